package brasalia.photoanimationeffect.splashexit.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * a() returns the title given to the constructor; b() and c() always return 0.
 */
public class TabItem implements CustomTabEntity {
    public String title;

    public TabItem(String title) {
        this.title = title;
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int c() {
        return 0;
    }

}
