package app.home.adapter;

import android.view.View;

import app.model.Friendship;

/**
 * Forwards a row tap to BlockerAdapter.openInstagram with the username of the Friendship captured
 * when that row was bound.
 */
public class BlockerClickListener implements View.OnClickListener {

    public final BlockerAdapter adapter;
    public final Friendship item;

    public BlockerClickListener(BlockerAdapter adapter, Friendship item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.openInstagram(item.getUsername());
    }

}
