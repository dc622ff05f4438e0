package com.lornevo.followers.tracker.activity;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.util.AppUtils;
import app.ads.AccountStore;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.realm.Realm;

/**
 * Application entry point: every context passes through AppUtils.wrapContext, and Realm and analytics are
 * set up once here, before any activity runs.
 */
public class BaseApplication extends Application {

    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        // The base is wrapped before the framework attaches it, so contexts taken from this
        // application start from the wrapped one.
        super.attachBaseContext(AppUtils.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.wrapContext(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // This must run before any Realm.getDefaultInstance() call, because each activity opens
        // its realm in onCreate.
        Realm.init(this);
        String userId = AccountStore.getInstance(this).preferences.getString("ds_user_id", null);
        // When no id is stored under "ds_user_id", AppUtils.setupRealm is never called.
        if (userId != null) {
           AppUtils.setupRealm(userId);
        }
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

}
