/*
 * Loads the followers list and then the following list of the user whose id is
 * HomeActivity.userId, as two chained AsyncTasks. The outer task pages through followers and, on
 * success, starts the inner FollowingLoadTask with that list. The inner task pages through
 * following and runs FollowUpdateTransaction, with FollowUpdateErrorHandler as its success
 * callback. A failure in either stage posts event 1714, and two empty lists post 1704 without
 * touching Realm.
 */
package app.follow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import app.ads.IndexEntry;
import app.engage.HomeFragment;
import app.model.Friendship;
import app.network.FollowingListTask;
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

public class FollowersLoadTask extends AsyncTask<Void, Void, List<Friendship>> {

    /**
     * Held weakly so the task does not keep a destroyed activity alive; it is checked both before
     * loading and before posting results.
     */
    public WeakReference<Activity> activityRef;

    public FollowersLoadTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public List<Friendship> doInBackground(Void... voids) {
        Activity activity = activityRef.get();
        // A missing or finishing activity returns null without loading; onPostExecute then finds
        // the same activity state and does nothing.
        if (activity == null || activity.isFinishing()) return null;

        // A zero follower count skips the network and passes an empty list to the following stage.
        if (HomeFragment.followersCount == 0) return new ArrayList<>();

        FollowingListTask connection = new FollowingListTask(HomeActivity.userId);
        // A null cursor means the first page.
        String maxId = null;

        do {
            HttpURLConnection conn = null;
            try {
                String url;
                if (maxId == null) {
                    url = "https://i.instagram.com/api/v1/friendships/" + connection.userId + "/followers/";
                } else {
                    url = "https://i.instagram.com/api/v1/friendships/" + connection.userId + "/followers/?max_id=" + maxId;
                }

                conn = (HttpURLConnection) new URL(url).openConnection();
                // Headers must be applied before the body is read.
                connection.applyHeaders(conn);

                JSONObject users = new JSONObject(connection.readGzipBody(conn));

                // A missing "users" array throws JSONException and fails the whole load.
                JSONArray userList = users.getJSONArray("users");
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject userObj = userList.getJSONObject(i);

                    Friendship friendship = new Friendship();
                    // pk becomes the user id that FollowUpdateTransaction later matches against
                    // the "pk" field; a missing pk yields "".
                    friendship.setUserId(userObj.optString("pk"));
                    friendship.setUsername(userObj.optString("username"));
                    friendship.setFullName(userObj.optString("full_name"));
                    friendship.setPrivate(userObj.optBoolean("is_private"));
                    friendship.setProfilePicUrl(userObj.optString("profile_pic_url"));

                    // Users from every page pile up in connection.friends.
                    connection.friends.add(friendship);
                }
                // A JSON null cursor comes back from optString as the text "null" and a missing one
                // as null, both of which the loop condition treats as the last page.
                maxId = users.optString("next_max_id", null);
                // Progress is the running follower total after each page.
                EventBus.getDefault().post(new IndexEntry(1721, connection.friends.size()));
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof JSONException)
                    MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                else if (e instanceof ProtocolException)
                    MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                if (e.getMessage() != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("follower", e.getMessage());
                    MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", map);
                }
                // One failed page discards all pages, and clearing the cursor stops the loop.
                connection.failed = true;
                maxId = null;
            } finally {
                // Each page's connection is disconnected in finally.
                if (conn != null) conn.disconnect();
            }
        } while (maxId != null && !maxId.equals("null"));

        // null marks failure; an empty list is a valid result.
        return connection.failed ? null : connection.friends;
    }

    @Override
    public void onPostExecute(List<Friendship> result) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // On success the follower list moves on to the following stage, so the two lists
            // always load one after the other.
            if (result != null) {
                new FollowingLoadTask(activity, result).execute();
            } else {
                // Event 1714 is shared with a failure of the following stage.
                ViewUtils.postEvent(1714, EventBus.getDefault());
            }
        }
    }

    /**
     * A non-static inner class, so each instance also refers to the outer task that created it.
     */
    @SuppressLint("StaticFieldLeak")
    public class FollowingLoadTask extends AsyncTask<Void, Void, List<Friendship>> {

        /**
         * The follower list from the outer task; FollowUpdateTransaction reads it and then appends
         * the following users to it.
         */
        public List<Friendship> cachedUsers;
        public WeakReference<Activity> activityRef;

        public FollowingLoadTask(Activity activity, List<Friendship> followersCached) {
            activityRef = new WeakReference<>(activity);
            this.cachedUsers = followersCached;
        }

        @Override
        public List<Friendship> doInBackground(Void... voids) {
            Activity activity = activityRef.get();
            // Same lifecycle guard as the outer task.
            if (activity == null || activity.isFinishing()) return null;

            // A zero following count skips the network and returns an empty list.
            if (HomeFragment.followingCount == 0) return new ArrayList<>();

            FollowingListTask connection = new FollowingListTask(HomeActivity.userId);
            // A null cursor means the first page.
            String maxId = null;

            do {
                HttpURLConnection conn = null;
                try {
                    String url;
                    if (maxId == null) {
                        url = "https://i.instagram.com/api/v1/friendships/" + connection.userId + "/following/";
                    } else {
                        url = "https://i.instagram.com/api/v1/friendships/" + connection.userId + "/following/?max_id=" + maxId;
                    }

                    conn = (HttpURLConnection) new URL(url).openConnection();
                    connection.applyHeaders(conn);

                    JSONObject users = new JSONObject(connection.readGzipBody(conn));

                    // A missing "users" array throws and fails the load.
                    JSONArray userList = users.getJSONArray("users");
                    for (int i = 0; i < userList.length(); i++) {
                        Friendship friendship = new Friendship();
                        JSONObject userObj = userList.getJSONObject(i);

                        // pk is stored as the user id used for Realm lookups.
                        friendship.setUserId(userObj.optString("pk"));
                        friendship.setUsername(userObj.optString("username"));
                        friendship.setFullName(userObj.optString("full_name"));
                        friendship.setPrivate(userObj.optBoolean("is_private"));
                        friendship.setProfilePicUrl(userObj.optString("profile_pic_url"));

                        // Users from every page pile up in connection.friends.
                        connection.friends.add(friendship);
                    }
                    // As in the follower stage, a missing cursor becomes null and a JSON null
                    // becomes "null"; the loop condition treats both as the last page.
                    maxId = users.optString("next_max_id", null);
                    // Progress is the running following total after each page.
                    EventBus.getDefault().post(new IndexEntry(1722, connection.friends.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof JSONException)
                        MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                    else if (e instanceof ProtocolException)
                        MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                    if (e.getMessage() != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("following", e.getMessage());
                        MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", map);
                    }
                    // One failed page discards all pages.
                    connection.failed = true;
                    maxId = null;
                } finally {
                    if (conn != null) conn.disconnect();
                }
            } while (maxId != null && !maxId.equals("null"));

            // null marks failure to onPostExecute.
            return connection.failed ? null : connection.friends;
        }

        @Override
        public void onPostExecute(List<Friendship> friendships) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (friendships == null) {
                    ViewUtils.postEvent(1714, EventBus.getDefault());
                } else if (cachedUsers.size() == 0 && friendships.size() == 0) {
                    ViewUtils.postEvent(1704, EventBus.getDefault());
                } else {
                    // try-with-resources closes this instance; the transaction runs asynchronously
                    // on its own Realm.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransactionAsync(new FollowUpdateTransaction(this, friendships), new FollowUpdateErrorHandler(this));
                    }
                }
            }
        }

        /**
         * Keeps the items of one that equal no item of two, in one's order and with its
         * duplicates: [A, B, C] minus [B] gives [A, C].
         */
        public final List<Friendship> subtractList(List<Friendship> one, List<Friendship> two) {
            List<Friendship> list = new ArrayList<>();
            Set<Friendship> set2 = new HashSet<>(two);
            for (Friendship item : one) {
                if (!set2.contains(item)) {
                    list.add(item);
                }
            }
            return list;
        }

        /**
         * Keeps the items of one that equal some item of two, in one's order: [A, B, C] with [B,
         * D] gives [B].
         */
        public final List<Friendship> intersectList(List<Friendship> one, List<Friendship> two) {
            List<Friendship> list = new ArrayList<>();
            Set<Friendship> set2 = new HashSet<>(two);
            for (Friendship item : one) {
                if (set2.contains(item)) {
                    list.add(item);
                }
            }
            return list;
        }
    }

}
