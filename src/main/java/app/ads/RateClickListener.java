/*
 * Handles the rate button of a review dialog: stores "israted" as true in the account preferences,
 * opens the app's store page and logs "review_dialog_rate".
 */
package app.ads;

import android.content.DialogInterface;

import app.util.AppUtils;

import com.lornevo.followers.tracker.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The review dialog's rate button: remembers the rating ("israted") and opens the store page.
 */
public class RateClickListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public RateClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is written before the store page opens, so it is set even if the user leaves
        // without rating; other code can read it through getFlag("israted").
        AccountStore.getInstance(activity).preferences.edit().putBoolean("israted", true).apply();
        AppUtils.rateApp(activity);
        MobclickAgent.onEvent(activity, "review_dialog_rate");
    }
}
