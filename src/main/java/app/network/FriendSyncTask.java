/*
 * Holds the story item ids to query and the viewers gathered so far; the list starts empty.
 */
package app.network;

import app.model.Friendship;

import java.util.ArrayList;
import java.util.List;

/**
 * The story viewers request: the story item ids and every viewer read so far.
 */
public class FriendSyncTask extends ApiRequest {

    public List<String> itemIds;
    public List<Friendship> friends = new ArrayList<>();

    public FriendSyncTask(List<String> itemIds) {
        this.itemIds = itemIds;
    }
}
