/*
 * Shows one text page chosen by the integer page_type extra of the starting intent: the privacy
 * policy for 1990, the terms for 1991, and the help for any other value or for no extra at all.
 * The layout's toolbar becomes the action bar with an up arrow, and pressing that arrow closes the
 * activity.
 */
package com.lornevo.followers.tracker.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.home.listener.LocaleActivity;

import com.lornevo.followers.tracker.R;

/**
 * Shows the privacy policy (page_type 1990), the terms (1991) or, without a page_type, the help.
 */
public class PrivacyActivity extends LocaleActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        Toolbar toolbar = findViewById(R.id.tb_privacy);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can be null, for example under a theme that gives no action bar, so
        // the up arrow is set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView textView = findViewById(R.id.tv_privacy);
        // getIntExtra returns 0 when page_type is absent, which falls to default; any other
        // number, such as 5, shows the help too.
        switch (getIntent().getIntExtra("page_type", 0)) {
            case 1990:
                setTitle(getResources().getString(R.string.privacy_title));
                textView.setText(getResources().getString(R.string.privacy_text));
                break;
            case 1991:
                setTitle(getResources().getString(R.string.terms_title));
                textView.setText(getResources().getString(R.string.terms_text));
                break;
            default:
                setTitle(getResources().getString(R.string.help_title));
                textView.setText(getResources().getString(R.string.help_text));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each selection counts as handled, including items other
        // than home that do nothing here.
        return true;
    }
}
