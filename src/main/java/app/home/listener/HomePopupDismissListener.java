/*
 * Restores the activity window to full alpha when the account popup closes, undoing the 0.5
 * dimming that HomeAccountClickListener applies when it opens the popup.
 */
package app.home.listener;

import android.widget.PopupWindow;

import com.lornevo.followers.tracker.activity.HomeActivity;

public class HomePopupDismissListener implements PopupWindow.OnDismissListener {

    public final HomeActivity activity;

    public HomePopupDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        HomeActivity.applyWindowAlpha(activity, 1.0f);
    }

}
