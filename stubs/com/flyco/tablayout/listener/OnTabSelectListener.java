// Stand-in for FlycoTabLayout's tab listener: a tab selected, or the current one tapped again.
package com.flyco.tablayout.listener;

/** Listener of a CommonTabLayout. */
public interface OnTabSelectListener {

    /** A tab became the current one. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
