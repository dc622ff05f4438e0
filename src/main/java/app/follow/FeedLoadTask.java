/*
 * Pages through the media feed of the user whose id is HomeActivity.userId on a background thread,
 * turning each item into a ProfileStats record. doInBackground follows next_max_id cursors until
 * more_available is false or a page fails; one failure discards everything loaded and returns
 * null. Each parsed page posts an IndexEntry progress event with the running count. onPostExecute
 * runs only while the activity is alive: it posts event 1713 on failure, or sums likes and
 * comments and starts MediaLoadTransaction with MediaLoadErrorHandler.
 */
package app.follow;

import android.app.Activity;
import android.os.AsyncTask;

import app.ads.IndexEntry;
import app.engage.HomeFragment;
import app.model.ProfileStats;
import app.network.UserListTask;
import app.util.ViewUtils;

import com.lornevo.followers.tracker.activity.BaseApplication;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class FeedLoadTask extends AsyncTask<Void, Void, List<ProfileStats>> {

    /**
     * Held weakly so the task does not keep a destroyed activity alive; onPostExecute checks it
     * before posting anything.
     */
    public WeakReference<Activity> activityRef;

    public FeedLoadTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public List<ProfileStats> doInBackground(Void... voids) {
        // A zero post count skips the network and returns an empty list, which onPostExecute
        // treats as success with zero totals.
        if (HomeFragment.postsCount == 0) return new ArrayList<>();

        UserListTask connection = new UserListTask(HomeActivity.userId);
        // A null cursor means the first page; the loop runs again only while a cursor is set.
        String maxId = null;

        do {
            HttpURLConnection conn = null;
            try {
                String url;
                if (maxId == null) {
                    url = "https://i.instagram.com/api/v1/feed/user/" + connection.userId;
                } else {
                    url = "https://i.instagram.com/api/v1/feed/user/" + connection.userId + "?max_id=" + maxId;
                }

                conn = (HttpURLConnection) new URL(url).openConnection();
                // Headers must be applied before the body is read, since reading opens the
                // request.
                connection.applyHeaders(conn);

                JSONObject page = new JSONObject(connection.readGzipBody(conn));

                // getJSONArray throws JSONException when "items" is missing, which lands in the
                // catch block and fails the whole load.
                JSONArray items = page.getJSONArray("items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);

                    ProfileStats profileStats = new ProfileStats();
                    int mediaType = item.optInt("media_type");

                    String mediaURL = "";
                    // Types 1 and 2 take the first candidate of image_versions2, type 8 takes the
                    // first candidate of the first carousel child, and any other type keeps an
                    // empty URL; for a type 8 post with three children only child 0 is used.
                    if (mediaType == 1 || mediaType == 2) {
                        mediaURL = item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                    } else if (mediaType == 8) {
                        mediaURL = item.getJSONArray("carousel_media").getJSONObject(0).getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                    }

                    // The opt getters fall back to 0, "" or false for missing fields, so absent
                    // counts never fail a page, unlike the getters on the URL path above.
                    profileStats.setTakenAt(item.optInt("taken_at"));
                    profileStats.setCommentCount(item.optInt("comment_count"));
                    profileStats.setLikeCount(item.optInt("like_count"));
                    profileStats.setId(item.optString("id"));
                    profileStats.setCommentsDisabled(item.optBoolean("comments_disabled"));
                    profileStats.setMediaType(mediaType);
                    profileStats.setMediaUrl(mediaURL);

                    // Items from every page pile up in connection.posts, so the returned list
                    // covers the whole feed.
                    connection.posts.add(profileStats);
                }
                // Progress is the running total, e.g. 12 after the first page of 12 items and 24
                // after the second.
                EventBus.getDefault().post(new IndexEntry(1720, connection.posts.size()));

                // getBoolean throws if "more_available" is absent, which also counts as a failure.
                if (page.getBoolean("more_available")) {
                    maxId = page.getString("next_max_id");
                } else {
                    maxId = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof JSONException)
                    MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                else if (e instanceof ProtocolException)
                    MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                if (e.getMessage() != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("feedpost", e.getMessage());
                    MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", map);
                }
                // Any exception marks the load failed even if earlier pages succeeded, and
                // clearing the cursor ends the loop without a retry.
                connection.failed = true;
                maxId = null;
            } finally {
                // Each page's connection is disconnected in finally, whether the page parsed or
                // not.
                if (conn != null) conn.disconnect();
            }
        } while (maxId != null);

        // null tells onPostExecute the load failed; an empty list is a valid result.
        return connection.failed ? null : connection.posts;
    }

    @Override
    public void onPostExecute(List<ProfileStats> feed) {
        Activity activity = activityRef.get();
        // If the activity is gone or finishing, the result is dropped and no event is posted.
        if (activity != null && !activity.isFinishing()) {
            if (feed == null) {
                ViewUtils.postEvent(1713, EventBus.getDefault());
            } else {
                // Totals add every post's counts, e.g. posts with 10 and 5 likes give totalLikes
                // 15.
                int totalLikes = 0;
                int totalComments = 0;
                for (int i = 0; i < feed.size(); i++) {
                    totalLikes += feed.get(i).getLikeCount();
                    totalComments += feed.get(i).getCommentCount();
                }
                // try-with-resources closes this Realm instance; executeTransactionAsync runs the
                // transaction on its own background Realm.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.executeTransactionAsync(new MediaLoadTransaction(this, totalLikes, totalComments, feed), new MediaLoadErrorHandler(this));
                }
            }
        }
    }

    /**
     * Returns the items of one that are not equal to any item of two, keeping order and duplicates
     * from one; the HashSet makes each check constant time.
     */
    public final List<ProfileStats> subtractList(List<ProfileStats> one, List<ProfileStats> two) {
        List<ProfileStats> list = new ArrayList<>();
        Set<ProfileStats> set2 = new HashSet<>(two);
        for (ProfileStats item : one) {
            if (!set2.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
