package app.home.adapter;

import android.view.View;

import app.model.Friendship;

/**
 * Passes a row tap to FollowerAdapter.openInstagram with the username of the Friendship that was
 * bound to the row.
 */
public class FollowerClickListener implements View.OnClickListener {

    public final FollowerAdapter adapter;
    public final Friendship item;

    public FollowerClickListener(FollowerAdapter adapter, Friendship item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.openInstagram(item.getUsername());
    }

}
