// Stand-in for Google's Mobile Ads request, which no registry here serves: an empty request and
// its builder, as the screens build them.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
