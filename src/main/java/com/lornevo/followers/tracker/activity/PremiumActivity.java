/*
 * Lets the user pick one of three purchase options, with the radio buttons kept mutually exclusive
 * by hand in onClick, then starts the matching BillingManager flow. The BillingListener passed to
 * BillingManager makes the continue button clickable once billing is ready, and on a successful
 * purchase calls onPurchaseSuccess through the static notifyPurchaseSuccess. onPurchaseSuccess
 * stores the "ispro" flag that HomeActivity reads into its initialized field, and restarts the app
 * unless HomeActivity reports a refresh in progress. Text links open PrivacyActivity with a
 * page_type extra, and onDestroy releases the billing client.
 */
package com.lornevo.followers.tracker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.ads.AccountStore;
import app.billing.BillingManager;
import app.home.listener.LocaleActivity;
import app.util.AppUtils;

import com.lornevo.followers.tracker.R;
import com.umeng.analytics.MobclickAgent;

/**
 * PremiumActivity:购买管理页面
 * 可选择月订阅、年订阅或终身购买,并可打开隐私政策、服务条款和帮助页面
 */
public class PremiumActivity extends LocaleActivity implements View.OnClickListener {

    public RadioButton monthRadio, yearRadio, lifetimeRadio; //pro购买页面三个选择
    public Button continueButton; //pro购买页面继续购买
    public LinearLayout yearTotalLayout; //年购买金额显示

    public BillingManager billing;

    /**
     * Static bridge called from the anonymous BillingListener below.
     */
    public static void notifyPurchaseSuccess(PremiumActivity activity) {
        activity.onPurchaseSuccess();
    }

    /**
     * 1 初始化控件和设置点击事件等其他监听器
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        ImageView quitButton = findViewById(R.id.iv_quit_pro);
        TextView privacyView = findViewById(R.id.pro_privacy);
        TextView serviceView = findViewById(R.id.pro_service);
        TextView helpView = findViewById(R.id.pro_help);

        yearTotalLayout = findViewById(R.id.pro_year_total);
        continueButton = findViewById(R.id.pro_continue);

        monthRadio = findViewById(R.id.pro_month);
        yearRadio = findViewById(R.id.pro_year);
        lifetimeRadio = findViewById(R.id.pro_lifetime);

        // The yearly option is selected by default, and the yearly total layout is shown only
        // while the yearly option is selected.
        monthRadio.setChecked(false);
        yearRadio.setChecked(true); //默认选中年
        yearTotalLayout.setVisibility(View.VISIBLE);
        lifetimeRadio.setChecked(false);

        /**
         * 2 点击事件
         */
        quitButton.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        helpView.setOnClickListener(this);

        monthRadio.setOnClickListener(this);
        yearRadio.setOnClickListener(this);
        lifetimeRadio.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        /**
         * 3 初始化billing
         */
        billing = new BillingManager(this, new BillingManager.BillingListener() {
            @Override
            public void onPurchaseSuccess() {
                notifyPurchaseSuccess(PremiumActivity.this);
            }

            @Override
            public void onBillingReady() {
                // Makes the continue button clickable once billing reports ready.
                continueButton.setClickable(true);


            }
        });

        /**
         * 4 进入pro页面统计
         */
        MobclickAgent.onEvent(this, "pro_page_show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quit_pro:
                finish();
                break;
            case R.id.pro_month:
                // Exclusivity is kept here rather than by a group: whichever other option is
                // checked gets unchecked, then the tapped one is checked; only one can be on at a
                // time, so an else-if is enough.
                if (yearRadio.isChecked()) {
                    yearRadio.setChecked(false);
                    yearTotalLayout.setVisibility(View.GONE);
                } else if (lifetimeRadio.isChecked()) {
                    lifetimeRadio.setChecked(false);
                }

                monthRadio.setChecked(true);
                break;
            case R.id.pro_year:
                if (monthRadio.isChecked()) {
                    monthRadio.setChecked(false);
                } else if (lifetimeRadio.isChecked()) {
                    lifetimeRadio.setChecked(false);
                }

                yearRadio.setChecked(true);
                yearTotalLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.pro_lifetime:
                if (monthRadio.isChecked()) {
                    monthRadio.setChecked(false);
                } else if (yearRadio.isChecked()) {
                    yearRadio.setChecked(false);
                    yearTotalLayout.setVisibility(View.GONE);
                }

                lifetimeRadio.setChecked(true);
                break;

            case R.id.pro_continue:
                // Checks the month and year options in turn; any other state falls through to the
                // one-time lifetime purchase, while month and year start subscription flows.
                if (monthRadio.isChecked()) {
                    billing.launchSubscriptionFlow("com.followers.tracker.monthly");
                    MobclickAgent.onEvent(this, "pro_monthly_click");
                } else if (yearRadio.isChecked()) {
                    billing.launchSubscriptionFlow("com.followers.tracker.yearly");
                    MobclickAgent.onEvent(this, "pro_yearly_click");
                } else {
                    billing.launchInAppFlow("com.followers.tracker.lifetime");
                    MobclickAgent.onEvent(this, "pro_yearly_click");
                }

                break;
            case R.id.pro_privacy:
                Intent privacyIntent = new Intent(this, PrivacyActivity.class);
                // page_type 1990 is sent for privacy and 1991 for service; the help link sends no
                // extra.
                privacyIntent.putExtra("page_type", 1990);
                startActivity(privacyIntent);
                break;
            case R.id.pro_service:
                Intent serviceIntent = new Intent(this, PrivacyActivity.class);
                serviceIntent.putExtra("page_type", 1991);
                startActivity(serviceIntent);
                break;
            case R.id.pro_help:
                Intent helpIntent = new Intent(this, PrivacyActivity.class);
                startActivity(helpIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same release rule as HomeActivity.onDestroy: the client is released only when isReady()
        // returns true, then set to null.
        if (billing != null && billing.billingClient != null && billing.billingClient.isReady()) {
            billing.billingClient.endConnection();
            billing.billingClient = null;
        }
    }

    /**
     * 购买成功:保存pro状态,未在刷新时立即更新数据,否则提示重启
     */
    public final void onPurchaseSuccess() {
        // apply() updates the in-memory preferences immediately, so the restart below already sees
        // "ispro" as true.
        AccountStore store = AccountStore.getInstance(this);
        SharedPreferences.Editor editor = store.preferences.edit();
        editor.putBoolean("ispro", true);
        editor.apply();

        // While HomeActivity reports a refresh in progress, restartWithUser is not called, and the user is
        // told to restart instead.
        if (!HomeActivity.isRefreshing) {
            // Restarts for the stored ds_user_id, which is null when no login was saved.
            AppUtils.restartWithUser(this, store.preferences.getString("ds_user_id", null));
            Toast.makeText(this, getResources().getString(R.string.toast_purchase_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.toast_purchase_restart), Toast.LENGTH_SHORT).show();
        }
    }
}
