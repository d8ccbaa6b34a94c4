// Stand-in for the Facebook Audience Network native ad listener.
package com.facebook.ads;

/** Callbacks of a NativeAd. */
public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
