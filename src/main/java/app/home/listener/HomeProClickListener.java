/*
 * Handles the banner in the account popup. When HomeActivity.initialized is true, as set by
 * ProPurchaseListener, it opens LoginActivity to add an account, or shows the task_doing toast
 * while a refresh runs. When initialized is still false, it opens PremiumActivity instead.
 */
package app.home.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.lornevo.followers.tracker.activity.PremiumActivity;

public class HomeProClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeProClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (HomeActivity.initialized) {
            if (!HomeActivity.isRefreshing) {
                Intent accountIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(accountIntent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.task_doing), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(activity, PremiumActivity.class);
            activity.startActivity(intent);
        }
    }

}
