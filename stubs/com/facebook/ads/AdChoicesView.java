// Stand-in for the Facebook Audience Network AdChoices icon: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The AdChoices marker of a native ad. */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
