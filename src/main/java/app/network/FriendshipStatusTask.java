/*
 * Holds the users to re-check, and turns one friendship lookup per id into a small status code.
 */
package app.network;

import app.model.Friendship;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Re-checks stored users that left both lists.
 */
public class FriendshipStatusTask extends ApiRequest {

    public List<Friendship> friends;

    public FriendshipStatusTask(List<Friendship> friends) {
        this.friends = friends;
    }

    /** 4 when the account is there and blocks the user (200), 8 when it is gone (404), else 0. */
    public int fetchFriendshipStatus(String id) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://i.instagram.com/api/v1/friendships/show/" + id + "/").openConnection();
        try {
            applyHeaders(connection);
            int status = connection.getResponseCode();
            // Example: 200 gives 4, 404 gives 8, and any other status, such as 403 or 500, gives
            // 0. A connection failure throws instead of returning 0.
            return status == 200 ? 4 : status == 404 ? 8 : 0;
        } finally {
            // Disconnects even when getResponseCode throws.
            connection.disconnect();
        }
    }
}
