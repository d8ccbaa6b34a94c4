// Stand-in for the Facebook Audience Network ad type: the common type of the ads below.
package com.facebook.ads;

/** An ad that can be requested. */
public interface Ad {

    void loadAd();

    boolean isAdLoaded();
}
