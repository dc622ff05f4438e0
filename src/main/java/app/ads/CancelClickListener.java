/*
 * Handles the cancel button of a review dialog by dismissing the dialog and logging a
 * "review_dialog_cancel" analytics event against the home activity.
 */
package app.ads;

import android.content.DialogInterface;

import com.lornevo.followers.tracker.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The review dialog's cancel button: closes it.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public CancelClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MobclickAgent.onEvent(activity, "review_dialog_cancel");
    }
}
