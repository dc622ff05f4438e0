/*
 * Builds a screen of ten rows that share one onClick, which dispatches on view id. The rows open
 * premium, help, privacy and terms pages, rate, share, contact support, choose a language, reset
 * data, and log in or out. onCreateView must run first, since it fetches the AccountStore whose
 * preferences the language, reset and logout paths read. The language, reset and logout choices go
 * to separate dialog listeners that receive this fragment and read its context, userManager and
 * languageCodes. For a logged-in user, language change, reset and logout are refused with a toast
 * while HomeActivity.isRefreshing is set.
 */
package app.engage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.ads.AccountStore;

import app.util.AppUtils;

import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.lornevo.followers.tracker.activity.PremiumActivity;
import com.lornevo.followers.tracker.activity.PrivacyActivity;
import com.umeng.analytics.MobclickAgent;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only between them. The dialog
     * listeners read it, and LogoutClickListener casts it to Activity.
     */
    public Context context;
    /**
     * Kept so onDestroy can dismiss the language dialog if it is still showing.
     */
    public AlertDialog languageDialog;
    /**
     * Assigned in onCreateView; the click cases and the language, logout and reset listeners read
     * preferences through it.
     */
    public AccountStore userManager;
    /**
     * Display names for the language dialog. Each index must line up with languageCodes, because
     * the dialog reports a row index and LanguageClickListener saves the code at that index; both
     * arrays hold 17 entries.
     */
    public String[] languageNames = {"English", "Bahasa Indonesia", "Deutsch", "Español", "Français", "Italiano", "Nederlands", "Português", "Русский",
            "Türkçe", "اللغة العربية", "हिन्दी", "ไทย", "한국어", "日本語", "简体中文", "繁體中文"};
    /**
     * Codes saved under the language preference. Chinese uses cn and tw, matching the zh mapping
     * in the language case.
     */
    public String[] languageCodes = {"en", "in", "de", "es", "fr", "it", "nl", "pt", "ru",
            "tr", "ar", "hi", "th", "ko", "ja", "cn", "tw"};

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.ll_member_more:
                Intent intent = new Intent(context, PremiumActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "more_pro");
                break;

            case R.id.ll_rate_more:
                AppUtils.rateApp(context);
                MobclickAgent.onEvent(context, "more_rate");
                break;

            case R.id.ll_share_more:
                // intent was declared in the first case; the cases share the switch block's scope,
                // so later cases assign it without redeclaring.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\n" +
                        "https://play.google.com/store/apps/details?id=com.example.tracker");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // createChooser wraps the send intent so the user picks the target app.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title)));
                MobclickAgent.onEvent(context, "more_share");
                break;

            case R.id.ll_contact_more:
                AppUtils.contactSupport(context, "Sample App Feedback");
                MobclickAgent.onEvent(context, "more_contact");
                break;

            case R.id.ll_language_more:
                // A language change restarts the app, so it is refused with a toast while a
                // logged-in refresh runs. When logged out, the refresh flag is ignored.
                if (HomeActivity.isRefreshing && HomeActivity.isLoggedIn) {
                    Toast.makeText(context, getResources().getString(R.string.task_doing), Toast.LENGTH_SHORT).show();
                    break;
                }
                // With no saved choice, the device locale decides the preselected row. Chinese is
                // split by country, so zh with country TW gives "tw" and any other zh country
                // gives "cn".
                String savedLanguage = userManager.preferences.getString("language", null);
                if (savedLanguage == null) {
                    savedLanguage = AppUtils.getLocale().getLanguage();
                    if (savedLanguage.equalsIgnoreCase("zh")) {
                        savedLanguage = AppUtils.getLocale().getCountry().equalsIgnoreCase("tw") ? "tw" : "cn";
                    }
                }
                // Stays at row 0, English, when no code matches, for example a locale language of
                // "sv".
                int defaultValue = 0;
                // Linear scan over the codes. Since the codes are unique, at most one matches; for
                // example "tw" sets defaultValue to 16.
                for (int i=0; i<languageCodes.length; i++) {
                    if (languageCodes[i].equalsIgnoreCase(savedLanguage)) {
                        defaultValue = i;
                    }
                }
                // Built with show() so the dialog is on screen before getButton below, which
                // returns the neutral button only once the dialog has been shown.
                languageDialog = new AlertDialog.Builder(context)
                        .setSingleChoiceItems(languageNames, defaultValue, new LanguageClickListener(this))
                        .setNeutralButton(context.getResources().getString(R.string.more_translation), new TranslationClickListener(this))
                        .show();
                // The neutral translation button keeps its original case and gets a fixed color to
                // set it apart from the list.
                languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
                languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#388E3C"));
                break;

            // Help opens PrivacyActivity with no page_type, while privacy and terms pass 1990 and
            // 1991.
            case R.id.ll_help_more:
                intent = new Intent(context, PrivacyActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "more_help");
                break;

            case R.id.ll_privacy_more:
                intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("page_type", 1990);
                startActivity(intent);
                MobclickAgent.onEvent(context, "more_privacy");
                break;

            case R.id.ll_terms_more:
                intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("page_type", 1991);
                startActivity(intent);
                MobclickAgent.onEvent(context, "more_policy");
                break;

            case R.id.rl_reset_more:
                // For a logged-in user with no refresh running, reset asks for confirmation;
                // during a refresh it shows a toast. When logged out, the row acts as a login
                // entry.
                if (HomeActivity.isLoggedIn) {
                    if (!HomeActivity.isRefreshing) {
                        AlertDialog resetDialog = new AlertDialog.Builder(context)
                                .setTitle(getResources().getString(R.string.more_reset))
                                .setMessage(String.format(getResources().getString(R.string.dialog_reset_msg), userManager.preferences.getString("username",null)))
                                .setPositiveButton(getResources().getString(R.string.text_confirm), new ResetClickListener(this))
                                .setNegativeButton(getResources().getString(R.string.text_cancel), null)
                                .create();
                        // Outside touches do not cancel, so the user must pick a button or press
                        // back.
                        resetDialog.setCanceledOnTouchOutside(false);
                        resetDialog.show();
                    }
                    else {
                        Toast.makeText(context, getResources().getString(R.string.task_doing), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(context, "more_login");
                }
                break;

            case R.id.rl_sign_more:
                if (HomeActivity.isLoggedIn) {
                    if (!HomeActivity.isRefreshing) {
                        AlertDialog loginDialog = new AlertDialog.Builder(context)
                                .setTitle(getResources().getString(R.string.dialog_logout_title))
                                .setMessage(String.format(getResources().getString(R.string.dialog_logout_msg), userManager.preferences.getString("username", null)))
                                .setPositiveButton(getResources().getString(R.string.text_confirm), new LogoutClickListener(this))
                                .setNegativeButton(getResources().getString(R.string.text_cancel), null)
                                .create();
                        loginDialog.setCanceledOnTouchOutside(false);
                        loginDialog.show();
                    }
                    else {
                        Toast.makeText(context, getResources().getString(R.string.task_doing), Toast.LENGTH_SHORT).show();
                    }
                    // Logged whenever a logged-in user taps the row, even when the refresh toast
                    // is shown instead of the dialog.
                    MobclickAgent.onEvent(context, "more_logout");
                }
                else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(context, "more_login");
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        // 用户管理器
        userManager = AccountStore.getInstance(context);

        // 视图
        LinearLayout memberLayout = view.findViewById(R.id.ll_member_more);
        LinearLayout rateLayout = view.findViewById(R.id.ll_rate_more);
        LinearLayout shareLayout = view.findViewById(R.id.ll_share_more);
        LinearLayout contactLayout = view.findViewById(R.id.ll_contact_more);
        LinearLayout languageLayout = view.findViewById(R.id.ll_language_more);
        LinearLayout helpLayout = view.findViewById(R.id.ll_help_more);
        LinearLayout privacyLayout = view.findViewById(R.id.ll_privacy_more);
        LinearLayout termsLayout = view.findViewById(R.id.ll_terms_more);
        RelativeLayout resetLayout = view.findViewById(R.id.rl_reset_more);
        RelativeLayout signLayout = view.findViewById(R.id.rl_sign_more);

        TextView signText = view.findViewById(R.id.tv_sign_more);
        TextView resetUsernameText = view.findViewById(R.id.tv_username_reset);
        TextView signUsernameText = view.findViewById(R.id.tv_username_sign);

        // The sign row acts as login or logout depending on HomeActivity.isLoggedIn when the view
        // is created. The username labels are filled only when logged in.
        if (HomeActivity.isLoggedIn) {
            signText.setText(getResources().getString(R.string.dialog_logout_title));
            String currentAccount = userManager.preferences.getString("username", null);
            resetUsernameText.setText(currentAccount);
            signUsernameText.setText(currentAccount);
        }else {
            signText.setText(getResources().getString(R.string.login_title));
        }

        // 点击事件
        memberLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing language dialog so it does not outlive the fragment.
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
