/*
 * Runnable that requests the first followers page of request.userId with the session headers. It
 * keeps only the HTTP status and posts it on EventBus as an IndexEntry with key 1701. The body is
 * never read, and the connection is closed in every case.
 */
package app.network;

import app.ads.IndexEntry;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks the session with the first followers page and posts 1701 with the HTTP status (403 when
 * the session expired, 0 when no answer came).
 */
public class FollowersFetcher implements Runnable {

    public final FollowersRequest request;

    public FollowersFetcher(FollowersRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Stays 0 when opening or sending fails, which subscribers see as no answer.
        int status = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://i.instagram.com/api/v1/friendships/" + request.userId + "/followers/").openConnection();
            request.applyHeaders(connection);
            status = connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Posted even after an exception, so a waiting subscriber always gets a result.
        EventBus.getDefault().post(new IndexEntry(1701, status));
    }
}
