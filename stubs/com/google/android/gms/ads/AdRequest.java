// Stand-in for the Google Mobile Ads SDK, which is not served here in a usable form: an ad request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
