package brasalia.photoanimationeffect.splashexit.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * getTabTitle() returns the title given to the constructor; the icons are always 0.
 */
public class TabItem implements CustomTabEntity {
    public String title;

    public TabItem(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }

}
