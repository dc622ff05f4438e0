/*
 * Holds a list request's user id, the users collected across pages, and a failure flag; the list
 * starts empty.
 */
package app.network;

import app.model.Friendship;

import java.util.ArrayList;
import java.util.List;

/**
 * A followers or following list request: the users of every page read so far.
 */
public class FollowingListTask extends ApiRequest {

    public String userId;
    public List<Friendship> friends = new ArrayList<>();
    public boolean failed;

    public FollowingListTask(String userId) {
        this.userId = userId;
    }
}
