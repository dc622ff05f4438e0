/*
 * Loads an interstitial ad by trying three ad unit ids in turn. Each failure starts a fresh load
 * with the next id, and the first success hands the ad to the callback. Loading starts in the
 * constructor, so creating the object is the whole API.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial with the first unit id, falls back to the second and then the third, and
 * hands the loaded ad to the callback.
 */
public class InterstitialAdManager {

    public InterstitialAdManager(String id1, String id2, String id3, InterstitialLoadCallback callback, Context context) {
        load(new String[]{id1, id2, id3}, 0, callback, context);
    }

    private static void load(final String[] ids, final int index, final InterstitialLoadCallback callback, final Context context) {
        // A new ad object per attempt, so each listener only sees the result for its own id.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(ids[index]);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Example: id1 fails (index 0 to 1), id2 fails (1 to 2), then id3 fails and
                // index+1 is 3, not below 3, so the chain stops and the callback is never called.
                if (index + 1 < ids.length) {
                    load(ids, index + 1, callback, context);
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
