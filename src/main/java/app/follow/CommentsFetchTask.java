/*
 * Counts how often each user has commented on the newest stored posts and saves those counts. In
 * the background it copies up to 30 posts out of Realm, pages through the comments of each post
 * that has comments enabled over HTTP, and adds one per comment to the map held by a
 * UserIndexTask. On the main thread it hands that map to SaveCommentCountsTransaction, whose
 * success handler posts event 1707; an empty map posts 1707 directly instead.
 */
package app.follow;

import android.app.Activity;
import android.os.AsyncTask;

import app.model.ProfileStats;
import app.model.Friendship;
import app.network.UserIndexTask;
import app.util.ViewUtils;

import com.lornevo.followers.tracker.activity.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class CommentsFetchTask extends AsyncTask<Void, Void, HashMap> {

    /**
     * Weak, so a task that outlives its screen does not keep the Activity alive; each phase reads
     * it again and stops when it is gone or finishing.
     */
    public WeakReference<Activity> activityRef;

    public CommentsFetchTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public HashMap doInBackground(Void[] params) {
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        List mediaList;
        try {
            RealmQuery query = new RealmQuery(realm, ProfileStats.class);
            // Newest posts first by taken_at, capped at 30, so only the 30 latest stored posts are
            // scanned.
            query.sort("taken_at", Sort.DESCENDING);
            query.limit(30L);
            // copyFromRealm detaches the results so they stay readable after the realm is closed
            // below.
            mediaList = realm.copyFromRealm(query.findAll());
        } catch (Throwable th) {
            if (realm != null) {
                try {
                    realm.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        realm.close();
        // No stored posts means nothing to fetch; the empty map makes onPostExecute post 1707
        // without a transaction.
        if (mediaList.size() == 0) {
            return new HashMap();
        }
        // UserIndexTask supplies the entries walked below, the request headers, the gzip body
        // reader and the results map that collects the counts.
        UserIndexTask commentsFetcher = new UserIndexTask(mediaList);
        for (int i = 0; i < commentsFetcher.entries.size(); i++) {
            // Posts with comments disabled are not requested.
            if (!commentsFetcher.entries.get(i).isCommentsDisabled()) {
                // Null means the first page, which is requested without min_id.
                String endCursor = null;
                // Keep paging while the server hands out a cached comments cursor
                do {
                    String mediaId = commentsFetcher.entries.get(i).getId();
                    HttpURLConnection connection = null;
                    try {
                        String commentsUrl;
                        if (endCursor == null) {
                            commentsUrl = "https://i.instagram.com/api/v1/media/" + mediaId + "/comments/";
                        } else {
                            // Later pages pass the previous response's next_min_id back as min_id.
                            commentsUrl = "https://i.instagram.com/api/v1/media/" + mediaId + "/comments/?min_id=" + endCursor;
                        }
                        connection = (HttpURLConnection) new URL(commentsUrl).openConnection();
                        commentsFetcher.applyHeaders(connection);
                        JSONObject jsonResponse = new JSONObject(commentsFetcher.readGzipBody(connection));
                        JSONArray comments = jsonResponse.getJSONArray("comments");
                        for (int j = 0; j < comments.length(); j++) {
                            Friendship friendship = new Friendship();
                            JSONObject user = comments.getJSONObject(j).getJSONObject("user");
                            friendship.setUserId(user.optString("pk"));
                            friendship.setUsername(user.optString("username"));
                            friendship.setFullName(user.optString("full_name"));
                            friendship.setPrivate(user.optBoolean("is_private"));
                            friendship.setProfilePicUrl(user.optString("profile_pic_url"));
                            // A commenter already present as a key gets one more; a new one starts
                            // at 1. For example, one key matched by two comments on one post and
                            // one on another ends at 3.
                            if (commentsFetcher.results.containsKey(friendship)) {
                                Integer count = commentsFetcher.results.get(friendship);
                                if (count != null) {
                                    commentsFetcher.results.put(friendship, count + 1);
                                }
                            } else {
                                commentsFetcher.results.put(friendship, 1);
                            }
                        }
                        // optString returns an empty string when next_min_id is absent, which
                        // fails the loop test and ends paging for this post.
                        endCursor = jsonResponse.optString("next_min_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e instanceof JSONException) {
                            MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                        } else if (e instanceof ProtocolException) {
                            MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                        }
                        if (e.getMessage() != null) {
                            Map<String, String> errorParams = new HashMap<>();
                            errorParams.put("comments", e.getMessage());
                            MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", errorParams);
                        }
                        // Clearing the cursor ends paging for this post only; counts added from
                        // earlier pages stay, and the outer loop moves on to the next post.
                        endCursor = null;
                    } finally {
                        // Runs after every page, whether it succeeded or failed.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } while (endCursor != null && endCursor.contains("cached_comments_cursor"));
            }
        }
        // One map covering every commenter across all scanned posts.
        return commentsFetcher.results;
    }

    @Override
    public void onPostExecute(HashMap hashMap) {
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Also reached when no posts were stored; 1707 is posted without saving, the same event
        // the save's success handler posts.
        if (hashMap.size() == 0) {
            ViewUtils.postEvent(1707, EventBus.getDefault());
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            // The save runs on Realm's background thread and receives the map as is, Friendship
            // keys with their comment counts.
            realm.executeTransactionAsync(new SaveCommentCountsTransaction(this, hashMap), new SaveCommentCountsErrorHandler(this));
        } catch (Throwable th) {
            if (realm != null) {
                try {
                    realm.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        realm.close();
    }
}
