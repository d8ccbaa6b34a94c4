package brasalia.photoanimationeffect.splashexit.fragment;

import android.support.v4.app.Fragment;

/**
 * Makes the home pager's pages from their names, "Switch ViewPager " followed by the tab title.
 */
public class FragmentFactory {

    private static final String PREFIX = "Switch ViewPager ";

    private FragmentFactory() {
    }

    /**
     * FEATURED gives HotFragment, TOP gives TopAppsFragment, CATEGORY gives CategoryFragment; any
     * other name throws IllegalArgumentException.
     */
    public static Fragment create(String name) {
        String title = name != null && name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
        if ("FEATURED".equals(title)) {
            return new HotFragment();
        } else if ("TOP".equals(title)) {
            return new TopAppsFragment();
        } else if ("CATEGORY".equals(title)) {
            return new CategoryFragment();
        }
        throw new IllegalArgumentException("No page named " + name);
    }
}
