// Stand-in for Google Play services (ads part): com.google.android.gms.ads.AdRequest.
// Carries nothing; it only exists so that AdView.loadAd has its usual argument.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
