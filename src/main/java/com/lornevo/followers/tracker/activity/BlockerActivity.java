/*
 * Shows the Friendship rows whose relation equals "14" in a RecyclerView through BlockerAdapter,
 * ordered by blockTime from highest to lowest. onCreate runs the query against the default Realm,
 * copies the results into a plain list and chooses between the list and an empty-state layout.
 * While the activity lives it stays registered with EventBus, and an IndexEntry with key 1101
 * reruns the same query into the same list. The Realm and the EventBus registration are both taken
 * in onCreate and released in onDestroy.
 */
package com.lornevo.followers.tracker.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.query.helper.QueryUtils;
import app.home.listener.LocaleActivity;
import app.home.adapter.BlockerAdapter;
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

public class BlockerActivity extends LocaleActivity {

    public LinearLayout emptyLayout;
    public TextView emptyText;
    /**
     * Holds detached copies made by realm.copyFromRealm, so it does not follow database changes by
     * itself. It is filled in onCreate and refilled in place on event 1101, and this same list
     * object is what the adapter is given.
     */
    public List<Friendship> items;
    public BlockerAdapter adapter;
    public Realm realm;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blocker);

        // Every query here, including the reload in onEvent, runs on this instance, which stays
        // open until onDestroy.
        realm = Realm.getDefaultInstance();

        Toolbar tbBlocker = findViewById(R.id.tb_blocker);
        setSupportActionBar(tbBlocker);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.trends_blocking));

        emptyText = findViewById(R.id.tv_empty_blocker);

        emptyLayout = findViewById(R.id.ll_empty_blocker);

        RecyclerView recyclerView = findViewById(R.id.rv_blocker);

        items = new ArrayList<>();
        RealmQuery query = realm.where(Friendship.class).equalTo("relation", "14");
        // Passes the relation filter, blockTime, descending order and 100L to
        // QueryUtils.sortedResults. The same call is repeated in onEvent, so both places must
        // change together.
        RealmResults results = QueryUtils.sortedResults(query,"blockTime",Sort.DESCENDING,100L);
        items.addAll(realm.copyFromRealm(results));
        if (items != null && items.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            // An empty list gets its text from the launching intent: blocker_finished set to true
            // shows blocker_empty, and a missing or false extra shows date_empty.
            if(getIntent().getBooleanExtra("blocker_finished",false)) {
                emptyText.setText(getResources().getString(R.string.blocker_empty));
            }else {
                emptyText.setText(getResources().getString(R.string.date_empty));
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockerAdapter(this,items);
        recyclerView.setAdapter(adapter);

        // Registering last means any delivered event finds the list and the adapter already set.
        EventBus.getDefault().register(this);
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEntry event) {
        // reload the list when event 1101 arrives
        switch (event.key){
            case 1101:
                items.clear();
                RealmQuery query = realm.where(Friendship.class).equalTo("relation","14");
                RealmResults results = QueryUtils.sortedResults(query,"blockTime",Sort.DESCENDING,100L);
                items.addAll(realm.copyFromRealm(results));
                adapter.notifyDataSetChanged();
                if (items != null && items.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // Unlike onCreate, a refresh that yields no rows always shows blocker_empty,
                    // whatever the intent extra says.
                    emptyText.setText(getResources().getString(R.string.blocker_empty));
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Realm opened in onCreate, and then the EventBus registration made there.
        realm.close();
        EventBus.getDefault().unregister(this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each selection counts as handled; only home also
        // finishes the activity.
        return true;
	}

}
