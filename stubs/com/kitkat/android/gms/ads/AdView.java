// Stand-in for the ad banner that the older GPS screen names under this package: the
// com.google.android.gms.ads stand-in under the older name.
package com.kitkat.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends com.google.android.gms.ads.AdView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
