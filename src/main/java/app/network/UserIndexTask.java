/*
 * Holds the posts to scan and a count per user; because Friendship keys compare by id, each user
 * gets a single entry.
 */
package app.network;

import app.model.Friendship;
import app.model.ProfileStats;

import java.util.HashMap;
import java.util.List;

/**
 * The likers or commenters request over the posts: the count per user.
 */
public class UserIndexTask extends ApiRequest {

    public List<ProfileStats> entries;
    public HashMap<Friendship, Integer> results = new HashMap<>();

    public UserIndexTask(List<ProfileStats> entries) {
        this.entries = entries;
    }
}
