/*
 * Shows up to 1000 ProfileStats rows from the default Realm in a RecyclerView, sorted by a field
 * and direction chosen from the "media_type" intent extra. The same six-way mapping runs in
 * onCreate, which also sets the title, and in onEvent for key 1802, which clears and refills the
 * shared mediaList and notifies the adapter. Rows are copied out of Realm, so the list holds
 * detached objects that change only when it is refilled. The Realm instance and the EventBus
 * registration both last from onCreate until onDestroy.
 */
package com.lornevo.followers.tracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.query.helper.QueryUtils;
import app.home.adapter.PostAdapter;
import app.ads.IndexEntry;
import app.home.listener.LocaleActivity;
import app.model.ProfileStats;

import com.lornevo.followers.tracker.R;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MediaActivity:按media_type排序显示帖子列表(总数、点赞数或评论数,升序或降序,最多1000条)
 */
public class MediaActivity extends LocaleActivity {

    /**
     * Opened with getDefaultInstance in onCreate and closed in onDestroy; every query in this
     * class runs on it.
     */
    public Realm database;

    public PostAdapter adapter;
    /**
     * Missing extra gives 0; any value outside 1401 to 1406 leaves the list empty, so only the
     * empty view is shown.
     */
    public int mediaType;
    public LinearLayout emptyView;
    /**
     * The same list instance is handed to PostAdapter, so refilling it in place and calling
     * notifyDataSetChanged updates the display; replacing the reference would leave the adapter on
     * the old list.
     */
    public List<ProfileStats> mediaList;

    /**
     * 数据改变时重新查询并刷新列表
     * @param entry
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEntry entry) {
        switch (entry.key) {
            // Key 1802 re-runs the query; other keys are ignored.
            case 1802:
                mediaList.clear();

                // Codes three apart share a field with opposite order: 1401 and 1404 sort by
                // total, 1402 and 1405 by like_count, 1403 and 1406 by comment_count, the lower
                // code descending.
                switch (mediaType) {
                    case 1401:
                        // copyFromRealm returns unmanaged copies that do not update live, which is
                        // why changes are picked up only by this event-driven refill.
                        mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                                ProfileStats.class),
                                "total", Sort.DESCENDING, 1000L)));
                        break;
                    case 1404:
                        mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                                ProfileStats.class),
                                "total", Sort.ASCENDING, 1000L)));
                        break;
                    case 1402:
                        mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                                ProfileStats.class),
                                "like_count", Sort.DESCENDING, 1000L)));
                        break;
                    case 1405:
                        mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                                ProfileStats.class),
                                "like_count", Sort.ASCENDING, 1000L)));
                        break;
                    case 1403:
                        mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                                ProfileStats.class),
                                "comment_count", Sort.DESCENDING, 1000L)));
                        break;
                    case 1406:
                        mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                                ProfileStats.class),
                                "comment_count", Sort.ASCENDING, 1000L)));
                        break;
                }

                // Notified after the refill, while mediaList is the same instance the adapter
                // holds.
                adapter.notifyDataSetChanged();
                if (mediaList == null || mediaList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        /**
         * 1 打开数据库并注册EventBus
         */
        database = Realm.getDefaultInstance();

        EventBus.getDefault().register(this);

        /**
         * 2 设置home键
         */
        Toolbar toolbar = findViewById(R.id.tb_media);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        /**
         * 3 根据传入的类型查询数据并设置标题
         */
        emptyView = findViewById(R.id.ll_empty_media);

        Intent intent = getIntent();
        // Selects both the sort and the title below; for example 1402 sorts by like_count
        // descending under media_best_liked.
        mediaType = intent.getIntExtra("media_type", 0);

        mediaList = new ArrayList<>();
        switch (mediaType) {
            case 1401:
                mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                        ProfileStats.class),
                        "total", Sort.DESCENDING, 1000L)));
                setTitle(getResources().getString(R.string.media_best_popular));
                break;
            case 1404:
                mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                        ProfileStats.class),
                        "total", Sort.ASCENDING, 1000L)));
                setTitle(getResources().getString(R.string.media_worst_popular));
                break;
            case 1402:
                mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                        ProfileStats.class),
                        "like_count", Sort.DESCENDING, 1000L)));
                setTitle(getResources().getString(R.string.media_best_liked));
                break;
            case 1405:
                mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                        ProfileStats.class),
                        "like_count", Sort.ASCENDING, 1000L)));
                setTitle(getResources().getString(R.string.media_worst_liked));
                break;
            case 1403:
                mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                        ProfileStats.class),
                        "comment_count", Sort.DESCENDING, 1000L)));
                setTitle(getResources().getString(R.string.media_best_commented));
                break;
            case 1406:
                mediaList.addAll(database.copyFromRealm(QueryUtils.sortedResults(QueryUtils.createQuery(database, database,
                        ProfileStats.class),
                        "comment_count", Sort.ASCENDING, 1000L)));
                setTitle(getResources().getString(R.string.media_worst_commented));
                break;
        }

        if (mediaList == null || mediaList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.media_recycler);
        // A LinearLayoutManager with default settings gives a vertical, single-column list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PostAdapter(this, mediaList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; the copied rows in mediaList stay usable after
        // this.
        database.close();


        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish(); //返回关闭当前页面
        }

        // Returns true for every item, so every menu selection counts as handled.
        return true;
    }
}
