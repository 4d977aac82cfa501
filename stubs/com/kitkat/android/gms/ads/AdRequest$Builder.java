// Stand-in for the ad request builder that the older GPS screen names under this package: the
// com.google.android.gms.ads stand-in under the older name.
package com.kitkat.android.gms.ads;

import com.google.android.gms.ads.AdRequest;

public class AdRequest$Builder extends AdRequest.Builder {
}
