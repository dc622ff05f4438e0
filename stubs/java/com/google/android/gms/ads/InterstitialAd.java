/*
 * Stand-in for the ads library's interstitial (ad services are not rebuilt here): loading gives a
 * blank ad at once, showing displays nothing and closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    /** How many times the ad was shown. */
    public int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Never checks the ad unit ID; the ads library throws IllegalStateException when loading
     * without one.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shownCount++;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
