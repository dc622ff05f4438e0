/*
 * Signs the user in through a WebView on the Instagram login page after wiping all WebView
 * cookies, then checks each navigation in LoginWebViewClient. Once the cookie for a URL contains
 * both sessionid and ds_user_id, it parses the two values out, stores them in AccountStore
 * preferences (removing username) and restarts the app for that user through
 * AppUtils.restartWithUser. A WebChromeClient shows the progress bar and hides the page until
 * loading reaches 100.
 */
package com.lornevo.followers.tracker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ads.AccountStore;
import app.home.listener.LocaleActivity;
import app.util.AppUtils;

import com.lornevo.followers.tracker.R;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

/**
 * LoginActivity:用WebView登录,登录成功后从cookie中取出sessionid和ds_user_id保存到sharepreference,并清空username
 */
public class LoginActivity extends LocaleActivity {
    public ProgressBar progressBar;
    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressBar = findViewById(R.id.login_progressBar);
        webView = findViewById(R.id.login_webView);

        /**
         * 1 设置Toolbar和返回键
         */
        Toolbar toolbar = findViewById(R.id.tb_login);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); //actionBar提示可以返回
        }

        setTitle(getResources().getString(R.string.login_title));

        /**
         * 2 登录前清除所有cookies
         */
        CookieManager.getInstance().removeAllCookies(null);
        // Clearing first means an earlier account's session cookie cannot satisfy the login check
        // in LoginWebViewClient before the new login happens.
        CookieManager.getInstance().removeSessionCookies(null);
        CookieManager.getInstance().flush();

        /**
         * 3 设置URL,由WebViewClient拦截判断是否登录成功
         */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The page stays hidden until loading reaches 100; a value above 100 matches
                // neither branch and leaves visibility as it was.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else if (newProgress == 100 ) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl("https://www.instagram.com/accounts/login/");

        MobclickAgent.onEvent(this, "login_page_show");
    }

    /**
     * 销毁WebView
     */
    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy() and nulled, so a repeated call
        // skips this block; all of this runs before super.onDestroy.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    /**
     * 返回上个页面
     * @param item The menu item that was selected.
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so every menu selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    /**
     * An inner, non-static class, so it can call the activity's getApplicationContext; its fields
     * keep the last parsed values between calls.
     */
    public class LoginWebViewClient extends WebViewClient {
        public String sessionId, userId;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            CookieManager manager = CookieManager.getInstance();

            String cookie = manager.getCookie(url);
            // Detection is by substring only; when it fails, returning false lets the WebView load
            // the URL normally.
            boolean isLoggedIn = !TextUtils.isEmpty(cookie) && cookie.contains("sessionid") && cookie.contains("ds_user_id");

            if (!isLoggedIn) return false;

            // 1 取得所在的Activity,找不到时使用ApplicationContext
            Context context = null;
            if (view != null) {
                context = view.getContext();

                // Walks down the ContextWrapper chain until it reaches an Activity; if none is
                // found, the application context is used below.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        break;
                    }

                    context = ((ContextWrapper) context).getBaseContext();
                }
            }
            if (!(context instanceof Activity)) {
                context = getApplicationContext();
            }

            // 2 分割cookies,得到sessionid和ds_user_id进行保存
            String[] cookies = cookie.split(";");
            for (String s : cookies) {
                String trimmedCookie = s.trim();
                // "sessionid=abc" splits into two parts and is stored, but a value that itself
                // contains "=" yields more than two parts and is skipped, leaving the field at its
                // previous value or null.
                String[] cookiePair = trimmedCookie.split("=");

                if (trimmedCookie.startsWith("sessionid") && cookiePair.length == 2) {
                    sessionId = cookiePair[1];
                } else if (trimmedCookie.startsWith("ds_user_id") && cookiePair.length == 2) {
                    userId = cookiePair[1];
                }
            }

            // 3 清空username,保存sessionid和ds_user_id
            AccountStore prefs = AccountStore.getInstance(context);
            // Storing null for username removes the key, so HomeActivity falls back to its
            // home_trends title; each of the three editors applies separately.
            SharedPreferences.Editor usernameEditor = prefs.preferences.edit();
            usernameEditor.putString("username", null);
            usernameEditor.apply();
            SharedPreferences.Editor sessionEditor = prefs.preferences.edit();
            sessionEditor.putString("sessionid", sessionId);
            sessionEditor.apply();
            SharedPreferences.Editor userIdEditor = prefs.preferences.edit();
            userIdEditor.putString("ds_user_id", userId);
            userIdEditor.apply();

            // 失败时先初始化数据库再重试
            try {
                // On IllegalStateException, Realm is initialised and the restart is tried once
                // more; a second failure propagates.
                AppUtils.restartWithUser(context, userId);
            } catch (IllegalStateException ill) {
                Realm.init(getApplicationContext());
                AppUtils.restartWithUser(context, userId);
            }

            MobclickAgent.onEvent(view.getContext(), "login_success");

            // Returning true stops the WebView from loading this URL, since the app is restarting.
            return true;
        }
    }
}
