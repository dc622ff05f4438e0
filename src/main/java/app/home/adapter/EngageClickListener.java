package app.home.adapter;

import android.view.View;

import app.model.Friendship;

/**
 * Sends a row tap to EngageAdapter.openInstagram, using the username of the Friendship bound to
 * that row.
 */
public class EngageClickListener implements View.OnClickListener {

    public final EngageAdapter adapter;
    public final Friendship item;

    public EngageClickListener(EngageAdapter adapter, Friendship item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.openInstagram(item.getUsername());
    }

}
