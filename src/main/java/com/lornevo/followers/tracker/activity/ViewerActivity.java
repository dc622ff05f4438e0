/*
 * Lists the Friendship rows whose stalkTime equals AppUtils.getStalkTime() in a RecyclerView
 * through BlockerAdapter, and shows an empty layout when none match. onCreate opens a Realm,
 * builds the list, loads it once, and then registers on the default EventBus. An IndexEntry with
 * key 1501 reloads the list on the main thread. onDestroy closes the Realm and unregisters, so the
 * realm field is usable only between those two calls.
 */
package com.lornevo.followers.tracker.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.IndexEntry;
import app.home.adapter.BlockerAdapter;
import app.home.listener.LocaleActivity;
import app.model.Friendship;
import app.util.AppUtils;

import com.lornevo.followers.tracker.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the story viewers of the latest save (stalkTime equal to AppUtils.getStalkTime()) and
 * reloads when an IndexEntry with key 1501 is posted.
 */
public class ViewerActivity extends LocaleActivity {

    public LinearLayout emptyLayout;
    /**
     * The adapter was built with this instance, so loadViewers refills it in place rather than
     * assigning a new list.
     */
    public List<Friendship> items;
    public BlockerAdapter adapter;
    public Realm realm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);

        realm = Realm.getDefaultInstance();

        Toolbar toolbar = findViewById(R.id.tb_viewer);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.trends_stalkers));

        emptyLayout = findViewById(R.id.ll_empty_viewer);
        RecyclerView recyclerView = findViewById(R.id.rv_viewer);
        items = new ArrayList<>();
        adapter = new BlockerAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load runs directly, before registering, so the screen is filled even if no
        // 1501 event ever arrives.
        loadViewers();

        // Registered last, once the views, list and realm exist, because onEvent uses all of them.
        EventBus.getDefault().register(this);
    }

    public final void loadViewers() {
        items.clear();
        // copyFromRealm detaches the results into plain objects, so the list changes only when
        // loadViewers runs again, not when the store changes.
        items.addAll(realm.copyFromRealm(realm.where(Friendship.class).equalTo("stalkTime", AppUtils.getStalkTime()).findAll()));
        adapter.notifyDataSetChanged();
        // Recomputed on every load: the empty layout shows when zero rows match and hides
        // otherwise.
        emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted, which the adapter and view
     * updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEntry event) {
        if (event.key == 1501) {
            loadViewers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
