/*
 * Handles the logout confirmation by removing the current user's account. If other accounts
 * remain, it switches to the first and restarts for it; otherwise it clears account data, opens
 * the login screen and finishes the hosting activity. Both paths end with the same analytics
 * event.
 */
package app.engage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.model.ProfileEntry;

import app.util.AppUtils;

import com.lornevo.followers.tracker.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 登出 */
public class LogoutClickListener implements DialogInterface.OnClickListener {

    public final MoreFragment fragment;

    public LogoutClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // 删除当前帐号
        List<ProfileEntry> remainingList = fragment.userManager.removeAccount(fragment.userManager.preferences.getString("ds_user_id", null));
        // 切换帐号
        if (remainingList.size() > 0) {
            // The first remaining account becomes current, and the app restarts for its user id.
            ProfileEntry toUser = remainingList.get(0);
            AppUtils.switchAccount(toUser, fragment.userManager);
            AppUtils.restartWithUser(fragment.context, toUser.userId);
        }
        // 没有可切换帐号，删除登录信息并退出
        else {
            AppUtils.clearAccount(fragment.userManager);
            // The fragment's context is cast to Activity below, so it must be the hosting activity
            // for finish to close the current screen.
            Intent intent = new Intent(fragment.context, LoginActivity.class);
            fragment.startActivity(intent);
            // 关闭当前页面
            ((Activity) fragment.context).finish();
        }
        MobclickAgent.onEvent(fragment.context, "dialog_logout_confirm");
    }
}
