/*
 * Holds the feed owner's id, the posts gathered across pages, and a failure flag.
 */
package app.network;

import app.model.ProfileStats;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's feed request: the posts of every page read so far.
 */
public class UserListTask extends ApiRequest {

    public String userId;
    public List<ProfileStats> posts = new ArrayList<>();
    public boolean failed;

    public UserListTask(String userId) {
        this.userId = userId;
    }
}
