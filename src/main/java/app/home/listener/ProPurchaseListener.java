/*
 * Billing callback for the home screen. onBillingReady sets the static HomeActivity.initialized
 * flag, which HomeProClickListener checks, and stores "ispro" as true in the account store's
 * preferences. apply writes that value to disk in the background. onPurchaseSuccess does nothing.
 */
package app.home.listener;

import android.content.SharedPreferences;

import app.billing.BillingManager;
import com.lornevo.followers.tracker.activity.HomeActivity;

public class ProPurchaseListener implements BillingManager.BillingListener {

    public final HomeActivity activity;

    public ProPurchaseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingReady() {
        HomeActivity.initialized = true;
        SharedPreferences.Editor editor = activity.prefs.preferences.edit();
        editor.putBoolean("ispro", true);
        editor.apply();
    }

    @Override
    public void onPurchaseSuccess() {
    }

}
