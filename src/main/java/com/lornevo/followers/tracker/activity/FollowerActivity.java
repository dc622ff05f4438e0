/*
 * Lists Friendship rows for one page type, such as unfollowers, fans, friends, gained or lost,
 * using FollowerAdapter in a RecyclerView. The intent supplies "page_type", which picks the query
 * and the title, and "page_args", a number handed to the adapter through a SparseIntArray. Results
 * are copied out of the default Realm into a plain list, and an empty-state layout covers the case
 * with no rows. An IndexEntry with key 1208 reruns the query for the stored page type and takes a
 * new pageArgs from the event's map. The Realm and the EventBus registration last from onCreate to
 * onDestroy.
 */
package com.lornevo.followers.tracker.activity;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.query.helper.QueryUtils;
import app.home.listener.LocaleActivity;
import app.home.adapter.FollowerAdapter;
import app.model.Friendship;
import app.ads.IndexEntry;

import com.lornevo.followers.tracker.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowerActivity extends LocaleActivity {

	/**
	 * Read once from "page_type" with 0 as the default, and used by onCreate and onEvent to choose
	 * the same query.
	 */
	public int pageType;
	public LinearLayout emptyLayout;
	public RecyclerView recyclerView;
	public List<Friendship> items;
	public FollowerAdapter adapter;
    /**
     * Starts as the "page_args" extra, with 0 as the default. On event 1208 it is replaced by the
     * map entry whose key equals pageType, and it reaches the adapter only through counts.
     */
    public int pageArgs;
    /**
     * Given to the adapter at construction and holds the single key 1241. onEvent rewrites it in
     * place, so the adapter sees the new value without being rebuilt.
     */
    public SparseIntArray counts;
    public Realm realm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_follower);

        realm = Realm.getDefaultInstance();

		Toolbar mToolbar = findViewById(R.id.tb_follower);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

		emptyLayout = findViewById(R.id.ll_empty_follower);

		recyclerView = findViewById(R.id.rv_follower);

		pageArgs = getIntent().getIntExtra("page_args", 0);

		pageType = getIntent().getIntExtra("page_type", 0);

		// the adapter reads pageArgs under key 1241
		counts = new SparseIntArray();
		counts.put(1241, pageArgs);

		items = new ArrayList<>();
        RealmQuery query;
        RealmResults results;
        // page_type picks the query and the title
		switch (pageType) {
            // Cases 1203 to 1205 filter on relation "11", "12" or "10" and sort by the matching
            // time field, highest first. Cases 1201 and 1202 filter on the isGain or isLost flag
            // instead.
            case 1203:
                query = realm.where(Friendship.class).equalTo("relation","11");
                results = QueryUtils.sortedResults(query,"unfollowTime",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.trends_unfollowers));
                break;
            case 1204:
                query = realm.where(Friendship.class).equalTo("relation","12");
                results = QueryUtils.sortedResults(query,"followTime",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.trends_fans));
                break;
            case 1205:
                query = realm.where(Friendship.class).equalTo("relation","10");
                results = QueryUtils.sortedResults(query,"friendTime",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.trends_friends));
                break;
            case 1201:
                query = realm.where(Friendship.class).equalTo("isGain",true);
                results = QueryUtils.sortedResults(query,"gainTime",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.trends_followers_gained));
                break;
            case 1202:
                query = realm.where(Friendship.class).equalTo("isLost",true);
                results = QueryUtils.sortedResults(query,"lostTime",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.trends_followers_lost));
                break;
        }

		// An unmatched pageType, such as the default 0, adds nothing, so the empty layout is shown
		// and no title is set.
		if (items.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowerAdapter(this,items,counts);
        recyclerView.setAdapter(adapter);

        EventBus.getDefault().register(this);
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEntry event) {
        switch (event.key) {
            // Reloads for the stored pageType. Each case also takes pageArgs from event.map at the
            // key equal to the page type; page 1204, for example, reads event.map.get(1204).
            case 1208:
                items.clear();
                RealmQuery query;
                RealmResults results;
                switch (pageType) {
                    case 1203:
                        pageArgs = event.map.get(1203);
                        query = realm.where(Friendship.class).equalTo("relation", "11");
                        results = QueryUtils.sortedResults(query, "unfollowTime", Sort.DESCENDING, 1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1204:
                        pageArgs = event.map.get(1204);
                        query = realm.where(Friendship.class).equalTo("relation", "12");
                        results = QueryUtils.sortedResults(query, "followTime", Sort.DESCENDING, 1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1205:
                        pageArgs = event.map.get(1205);
                        query = realm.where(Friendship.class).equalTo("relation", "10");
                        results = QueryUtils.sortedResults(query, "friendTime", Sort.DESCENDING, 1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1201:
                        pageArgs = event.map.get(1201);
                        query = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("isGain", true);
                        results = QueryUtils.sortedResults(query, "gainTime", Sort.DESCENDING, 1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1202:
                        pageArgs = event.map.get(1202);
                        query = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("isLost", true);
                        results = QueryUtils.sortedResults(query, "lostTime", Sort.DESCENDING, 1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                }
                // counts is reset only in this branch. Say the intent gave pageArgs 7 and a
                // refresh returns no rows with a map value of 0: pageArgs becomes 0, but key 1241
                // still holds 7.
                if (items != null && !items.isEmpty()) {
                    counts.clear();
                    counts.put(1241, pageArgs);
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // The adapter is still notified here so that rows removed by clear() disappear
                    // from the screen.
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate and ends the EventBus registration taken there.
        realm.close();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item counts as handled; only home also finishes the activity.
        return true;
    }

}
