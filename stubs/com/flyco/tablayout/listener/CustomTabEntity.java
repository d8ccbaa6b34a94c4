// Stand-in for FlycoTabLayout's tab entity: a tab's title and icons.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout. */
public interface CustomTabEntity {

    /** The title. */
    String a();

    /** The selected icon resource. */
    int b();

    /** The unselected icon resource. */
    int c();
}
