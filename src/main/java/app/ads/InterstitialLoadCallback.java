/*
 * Callback invoked once, with the first interstitial that finished loading.
 */
package app.ads;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Receives the interstitial that InterstitialAdManager loaded.
 */
public interface InterstitialLoadCallback {
    void onLoaded(InterstitialAd interstitialAd);
}
