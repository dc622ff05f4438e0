/*
 * Base class of the API requests. applyHeaders adds the current session's cookies and fixed
 * headers to a connection before it is sent. readGzipBody reads the full response body as UTF-8
 * text and inflates it when the server marked it gzip. Subclasses hold each request's parameters
 * and results and share these two steps.
 */
package app.network;

import app.ads.AccountStore;

import com.lornevo.followers.tracker.activity.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * A request to the social network's API: the signed-in session's headers and the body reader.
 */
public class ApiRequest {

    /** Sends the stored sessionid and ds_user_id cookies, a user agent, and accepts gzip. */
    public void applyHeaders(HttpURLConnection connection) {
        // The session is read fresh for every request, so a switchAccount takes effect on the next
        // call.
        AccountStore store = AccountStore.getInstance(BaseApplication.appContext);
        connection.setRequestProperty("Cookie", "sessionid=" + store.preferences.getString("sessionid", null)
                + "; ds_user_id=" + store.preferences.getString("ds_user_id", null));
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) FollowersTracker");
        // Because gzip is requested explicitly, HttpURLConnection does not inflate the body
        // itself, so readers must go through readGzipBody.
        connection.setRequestProperty("Accept-Encoding", "gzip");
    }

    /** The answer's body, unzipped when it came gzipped; throws for an error status. */
    public String readGzipBody(HttpURLConnection connection) throws IOException {
        // getInputStream throws an IOException for error statuses, so such answers never reach the
        // reading loop.
        InputStream in = connection.getInputStream();
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        // try-with-resources closes the gzip wrapper, which also closes the connection's stream.
        try (InputStream body = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB blocks until the end of the stream.
            for (int n; (n = body.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
