// Stand-in for FlycoTabLayout's tab entity: a tab's title and icons.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout. */
public interface CustomTabEntity {

    /** The title. */
    String getTabTitle();

    /** The selected icon resource. */
    int getTabSelectedIcon();

    /** The unselected icon resource. */
    int getTabUnselectedIcon();
}
