/*
 * Stores the language code picked in the language dialog and restarts the app for the current user
 * so the choice applies. It then logs the pick to analytics.
 */
package app.engage;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.util.AppUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** 切换语言 */
public class LanguageClickListener implements DialogInterface.OnClickListener {

    public final MoreFragment fragment;

    public LanguageClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 保存语言
        SharedPreferences.Editor editor = fragment.userManager.preferences.edit();
        // which is the picked row. It indexes languageCodes because the dialog lists languageNames
        // in the same order, so row 3 saves "es".
        editor.putString("language", fragment.languageCodes[which]);
        editor.apply();
        AppUtils.restartWithUser(fragment.context, fragment.userManager.preferences.getString("ds_user_id", null));
        Map<String, String> params = new HashMap<>();
        params.put("lang", fragment.languageCodes[which]);
        MobclickAgent.onEvent(fragment.context, "more_language", params);
    }
}
