/*
 * Lists Friendship rows ranked by likes, comments or total, using EngageAdapter in a RecyclerView.
 * The "engage_type" extra is read once into engageType, and that value picks both the Realm query
 * and the title. Results are copied out of Realm into a plain list, and an empty-state layout is
 * shown when the list is empty. While registered with EventBus, an IndexEntry with key 1302 reruns
 * the query for the stored engageType into the same list and redraws it. The title is set only in
 * onCreate.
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

import app.common.query.helper.QueryUtils;
import app.home.listener.LocaleActivity;
import app.home.adapter.EngageAdapter;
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

public class EngageActivity extends LocaleActivity  {

    public LinearLayout emptyLayout;
    public List<Friendship> items;
    /**
     * Read once from "engage_type" with 0 as the default. It selects the query in both onCreate
     * and onEvent, so a value outside 1001 to 1008 leaves the list empty.
     */
    public int engageType;
    public EngageAdapter adapter;
    public Realm realm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_engage);

        // Opened here and closed in onDestroy; onEvent relies on it staying open between the two.
        realm = Realm.getDefaultInstance();

        Toolbar mToolbar = findViewById(R.id.tb_engage);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        emptyLayout = findViewById(R.id.ll_empty_engage);

        engageType = getIntent().getIntExtra("engage_type", 0);

        items = new ArrayList<>();
        RealmQuery query;
        RealmResults results;
        // engage_type picks the query and the title
        switch (engageType) {
            // Cases 1001 to 1003 keep only rows whose counter is at least 1, highest first. With
            // likes of 5, 0, 3 and 1, for example, the list reads 5, 3, 1 and the row with 0 is
            // dropped.
            case 1001:
                query = realm.where(Friendship.class).greaterThanOrEqualTo("likes",1);
                results = QueryUtils.sortedResults(query,"likes",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_most_likes));
                break;
            case 1002:
                query = realm.where(Friendship.class).greaterThanOrEqualTo("comments",1);
                results = QueryUtils.sortedResults(query,"comments",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_most_comments));
                break;
            case 1003:
                query = realm.where(Friendship.class).greaterThanOrEqualTo("total",1);
                results = QueryUtils.sortedResults(query,"total",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_most_total));
                break;
            // Cases 1004 to 1006 keep relation "10" or "12" and sort ascending with no lower
            // bound. Rows with a counter of 0 are therefore included and come first; with likes 4,
            // 0 and 2 the order is 0, 2, 4.
            case 1004:
                query = QueryUtils.createQuery(realm,realm,Friendship.class).in("relation",new String[]{"10","12"});
                results = QueryUtils.sortedResults(query,"likes",Sort.ASCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_least_likes));
                break;
            case 1005:
                query = QueryUtils.createQuery(realm,realm,Friendship.class).in("relation",new String[]{"10","12"});
                results = QueryUtils.sortedResults(query,"comments",Sort.ASCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_least_comments));
                break;
            case 1006:
                query = QueryUtils.createQuery(realm,realm,Friendship.class).in("relation",new String[]{"10","12"});
                results = QueryUtils.sortedResults(query,"total",Sort.ASCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_least_total));
                break;
            // The not() applies only to the relation filter. Rows qualify when their relation is
            // neither "10" nor "12" and their total is at least 1.
            case 1007:
                query = realm.where(Friendship.class).not().in("relation",new String[]{"10","12"}).greaterThanOrEqualTo("total",1);
                results = QueryUtils.sortedResults(query,"total",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_secret_admirers));
                break;
            // Only relation "10" with a total of at least 1 qualifies, highest total first.
            case 1008:
                query = realm.where(Friendship.class).equalTo("relation","10").greaterThanOrEqualTo("total",1);
                results = QueryUtils.sortedResults(query,"total",Sort.DESCENDING,1000L);
                items.addAll(realm.copyFromRealm(results));
                setTitle(getResources().getString(R.string.engage_best_friends));
                break;
        }

        // When engageType matched no case, nothing was added and setTitle was never called, so
        // this branch shows the empty layout and the title is left unchanged.
        if (items != null && !items.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_engage_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EngageAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // Registered after the adapter exists, so onEvent always finds it set.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEntry event) {
        switch (event.key){
            // Rebuilds the list with the query that onCreate would use for the stored engageType,
            // case for case. A new type added above needs a matching case here, or refreshes will
            // empty its list.
            case 1302:
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter was built with this very list object.
                items.clear();
                RealmQuery query;
                RealmResults results;
                switch (engageType){
                    case 1001:
                        query = realm.where(Friendship.class).greaterThanOrEqualTo("likes",1);
                        results = QueryUtils.sortedResults(query,"likes",Sort.DESCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1002:
                        query = realm.where(Friendship.class).greaterThanOrEqualTo("comments",1);
                        results = QueryUtils.sortedResults(query,"comments",Sort.DESCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1003:
                        query = realm.where(Friendship.class).greaterThanOrEqualTo("total",1);
                        results = QueryUtils.sortedResults(query,"total",Sort.DESCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1004:
                        query = QueryUtils.createQuery(realm,realm,Friendship.class).in("relation",new String[]{"10","12"});
                        results = QueryUtils.sortedResults(query,"likes",Sort.ASCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1005:
                        query = QueryUtils.createQuery(realm,realm,Friendship.class).in("relation",new String[]{"10","12"});
                        results = QueryUtils.sortedResults(query,"comments",Sort.ASCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1006:
                        query = QueryUtils.createQuery(realm,realm,Friendship.class).in("relation",new String[]{"10","12"});
                        results = QueryUtils.sortedResults(query,"total",Sort.ASCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1007:
                        query = QueryUtils.createQuery(realm,realm,Friendship.class).not().in("relation",new String[]{"10","12"}).greaterThanOrEqualTo("total",1);
                        results = QueryUtils.sortedResults(query,"total",Sort.DESCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                    case 1008:
                        query = realm.where(Friendship.class).equalTo("relation","10").greaterThanOrEqualTo("total",1);
                        results = QueryUtils.sortedResults(query,"total",Sort.DESCENDING,1000L);
                        items.addAll(realm.copyFromRealm(results));
                        break;
                }
                // The adapter is notified before the empty check, so it is told about the change
                // even when the new list is empty.
                adapter.notifyDataSetChanged();
                if (items != null && items.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Realm opened in onCreate and the EventBus registration, both taken when the
        // activity was created.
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
