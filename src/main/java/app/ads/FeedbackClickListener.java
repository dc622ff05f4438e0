/*
 * Handles the feedback button of a review dialog: opens a support mail through
 * AppUtils.contactSupport with a fixed subject and logs a "review_dialog_feedback" event.
 */
package app.ads;

import android.content.DialogInterface;

import app.util.AppUtils;

import com.lornevo.followers.tracker.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The review dialog's feedback button: opens a mail to support.
 */
public class FeedbackClickListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public FeedbackClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mail screen is started as a new task by contactSupport, and the dialog itself is not
        // dismissed here.
        AppUtils.contactSupport(activity, "Sample App Feedback");
        MobclickAgent.onEvent(activity, "review_dialog_feedback");
    }
}
