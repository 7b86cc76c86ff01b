// Stand-in for Google Mobile Ads (not rebuilt here): the listener that InterstitialAd tells of a closed ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
