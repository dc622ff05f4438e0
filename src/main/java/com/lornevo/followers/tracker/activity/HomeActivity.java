/*
 * Builds the main screen. onCreate reads login and pro state from AccountStore preferences into
 * static fields, counts logged-in launches to decide whether to show a security hint or a review
 * dialog, sets up the account title and refresh button, and wires a four-page pager to the bottom
 * navigation through listener classes that each receive this activity. Refresh progress is driven
 * by EventBus IndexEntry events with keys 1301 and 1302, which swap the refresh button and spinner
 * and update the static isRefreshing flag that PremiumActivity reads. onDestroy unregisters from
 * EventBus, dismisses the popup and releases the billing client.
 */
package com.lornevo.followers.tracker.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.home.adapter.HomePagerAdapter;
import app.ads.AccountStore;
import app.ads.CancelClickListener;
import app.ads.FeedbackClickListener;
import app.ads.IndexEntry;
import app.ads.RateClickListener;
import app.billing.BillingManager;
import app.engage.EngageFragment;
import app.engage.HomeFragment;
import app.engage.MediaFragment;
import app.engage.MoreFragment;
import app.home.listener.HomeAccountClickListener;
import app.home.listener.HomeNavigationListener;
import app.home.listener.HomePageChangeListener;
import app.home.listener.HomeRefreshClickListener;
import app.home.listener.LocaleActivity;
import app.home.listener.ProPurchaseListener;

import com.bubalex88.dialog.dlg;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.util.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * HomeActivity:首页,显示账号标题、刷新按钮,以及底部导航切换的四个Fragment
 */
public class HomeActivity extends LocaleActivity {

    public AccountStore prefs;
    public BillingManager billing;

    public MenuItem menuItem;
    public TextView titleView;
    /**
     * Holds the stored "ispro" flag, copied from preferences in onCreate.
     */
    public static boolean initialized = false;
    /**
     * Static, so other classes can read the login state without a reference to this activity; true
     * only when both sessionid and ds_user_id were stored non-null.
     */
    public static boolean isLoggedIn = false;
    public static String userId = null, sessionId = null;
    /**
     * Written only in onEvent, and only while both refresh views are bound;
     * PremiumActivity.onPurchaseSuccess reads it to decide whether to restart the app.
     */
    public static boolean isRefreshing = false; //刷新状态全局变量
    /**
     * Falls back to the home_trends string when no username is stored, and is overwritten with
     * text_add_account when the user is not logged in.
     */
    public String displayName;

    public ImageView downArrow;
    public PopupWindow popupWindow;
    public LinearLayout accountLayout; //账号的整体布局
    public NoScrollViewPager viewPager;
    public BottomNavigationView navigationView;
    public ImageButton refreshButton;
    public ProgressBar refreshProgress;
    public FrameLayout refreshContainer;

    /**
     * Static entry point that forwards to setWindowAlpha for callers holding a reference to the
     * activity.
     */
    public static void applyWindowAlpha(HomeActivity activity, float alpha) {
        activity.setWindowAlpha(alpha);
    }

    @Override
    public void onBackPressed() { //返回键时退到后台
        moveTaskToBack(true);
    }

    /**
     * EventBus,根据事件显示或隐藏刷新进度
     * @param entry
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEntry entry) {
        // Keys other than 1301 and 1302 are ignored, and if either refresh view is null the event
        // changes nothing, not even isRefreshing.
        switch (entry.key) {
            case 1301: //开始刷新
                if (refreshButton != null && refreshProgress != null) {
                    isRefreshing = true;
                    refreshButton.setEnabled(false);
                    refreshButton.setVisibility(View.GONE);
                    refreshProgress.setVisibility(View.VISIBLE);
                }

                break;
            case 1302: //刷新结束
                if (refreshButton != null && refreshProgress != null) {
                    isRefreshing = false;
                    refreshButton.setEnabled(true);
                    refreshButton.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);
                }

                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        dlg.Show(this);

        /**
         * 1 读取账号信息
         */
        prefs = AccountStore.getInstance(this);
        // These are the same keys LoginActivity writes after a WebView login succeeds.
        userId = prefs.preferences.getString("ds_user_id", null);
        sessionId = prefs.preferences.getString("sessionid", null);

        initialized = prefs.getFlag("ispro");
        isLoggedIn = sessionId != null && userId != null;
        displayName = prefs.preferences.getString("username", null);
        if (displayName == null) {
            displayName = getResources().getString(R.string.home_trends);
        }

        /**
         * 2 0 初始化billing
         */
        billing = new BillingManager(this, new ProPurchaseListener(this));

        /**
         * 2 1 按启动次数弹出账号安全提示和好评对话框
         */
        if (isLoggedIn) {

            AccountStore store = AccountStore.getInstance(this);
            // The count is read before it is incremented, so the first logged-in launch sees 0 and
            // stores 1; the security hint therefore shows on the third logged-in launch (read
            // value 2), and the review dialog on the fifth, ninth, thirteenth and twenty-first,
            // unless "israted" is set.
            int runtimes = store.preferences.getInt("runtimes", 0);
            SharedPreferences.Editor editor = store.preferences.edit();
            editor.putInt("runtimes", runtimes + 1);
            editor.apply();

            boolean ratedBefore = store.getFlag("israted");

            if (runtimes == 2) {
                 // Cannot be dismissed by back or outside touch; the confirm button has a null
                 // listener, so it only closes the dialog.
                 new AlertDialog.Builder(this )
                        .setTitle(getResources().getString(R.string.secure_title))
                        .setMessage(getResources().getString(R.string.secure_msg))
                        .setPositiveButton(getResources().getString(R.string.text_confirm), null)
                        .setView(R.layout.view_login_hint)
                        .setCancelable(false)
                        .show();
                MobclickAgent.onEvent(this, "home_login_hint");
            }
            if ((runtimes == 4 || runtimes == 8 || runtimes == 12 || runtimes == 20) && !ratedBefore && isLoggedIn) {
                MobclickAgent.onEvent(this, "review_dialog_show");
                final AlertDialog reviewDialog = new AlertDialog.Builder(this )
                        .setView(R.layout.view_review_stars)
                        .setMessage(getResources().getString(R.string.review_text))
                        .setNeutralButton(getResources().getString(R.string.text_cancel), new CancelClickListener(this ))
                        .setNegativeButton(getResources().getString(R.string.text_feedback), new FeedbackClickListener(this ))
                        .setPositiveButton(getResources().getString(R.string.review_rate), new RateClickListener(this ))
                        .show();

                reviewDialog.setCanceledOnTouchOutside(false); // 点击外部区域不关闭
                // getButton returns the dialog's buttons only after show() has created them, which
                // is why the colors are set after the builder chain.
                reviewDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#6F6F6F"));
                reviewDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#6F6F6F"));
                reviewDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#388E3C"));
            }
        }

        /**
         * 3 账号标题和刷新按钮
         */
        titleView = findViewById(R.id.home_title);
        downArrow = findViewById(R.id.home_down);
        accountLayout = findViewById(R.id.home_account);

        refreshProgress = findViewById(R.id.pb_refresh_home);
        refreshButton = findViewById(R.id.ib_refresh_home);
        refreshContainer = findViewById(R.id.fl_refresh_home);


        // When logged in the button starts disabled with the refresh icon; when not logged in it
        // is enabled with the login icon, and its click is handled by the same
        // HomeRefreshClickListener in both states.
        if (isLoggedIn) {
            titleView.setText(displayName);
            refreshButton.setEnabled(false);
            refreshProgress.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_enable));
        } else {
            displayName = getResources().getString(R.string.text_add_account);
            titleView.setText(getResources().getString(R.string.text_add_account));
            refreshButton.setEnabled(true);
            refreshProgress.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_login));
        }

        refreshButton.setOnClickListener(new HomeRefreshClickListener(this));
        accountLayout.setOnClickListener(new HomeAccountClickListener(this));

        /**
         * 4 设置Fragment的顺序和底部导航
         */
        viewPager = findViewById(R.id.home_viewpager);
        // The list order fixes each fragment's page index, 0 to 3, in the pager.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new EngageFragment());
        fragmentList.add(new MediaFragment());
        fragmentList.add(new MoreFragment());
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page's fragment alive while another page is
        // shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));

        navigationView = findViewById(R.id.home_navigation);
        navigationView.setOnNavigationItemSelectedListener(new HomeNavigationListener(this));



        // Registration comes last, after every view the event handler touches is bound. onDestroy
        // calls unregister(this) on the same object, and the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Null-checked because nothing in this class creates the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // The client is released only when isReady() returns true. Setting it to null afterwards means a
        // second onDestroy skips the release.
        if (billing != null && billing.billingClient != null && billing.billingClient.isReady()) {
            billing.billingClient.endConnection();
            billing.billingClient = null;
        }
    }

    /**
     * 设置窗口透明度,并让窗口后面变暗
     * @param alpha
     */
    public final void setWindowAlpha(float alpha) {
        // alpha affects the whole window, and FLAG_DIM_BEHIND dims what lies behind it;
        // setAttributes pushes the changed alpha to the window, so 0.5f shows it half transparent
        // and 1f restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
