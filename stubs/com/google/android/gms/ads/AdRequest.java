// Stand-in for the ad service's request: an ad service is not rebuilt here. The builder makes an
// empty request that the stand-in AdView takes.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
