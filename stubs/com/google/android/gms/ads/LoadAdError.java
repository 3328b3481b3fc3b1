// Stand-in for the Google Mobile Ads SDK, which is not served here in a usable form: a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
