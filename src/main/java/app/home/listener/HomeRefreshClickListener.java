/*
 * Handles the refresh button. When logged in, it posts event code 1310 on the default EventBus
 * through ViewUtils.postEvent and logs "home_refresh_btn". Otherwise it opens LoginActivity and
 * logs "home_login_btn", so the same button acts as a login prompt.
 */
package app.home.listener;

import android.content.Intent;
import android.view.View;

import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class HomeRefreshClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeRefreshClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (HomeActivity.isLoggedIn) {
            ViewUtils.postEvent(1310, EventBus.getDefault());
            MobclickAgent.onEvent(activity, "home_refresh_btn");
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            MobclickAgent.onEvent(activity, "home_login_btn");
        }
    }

}
