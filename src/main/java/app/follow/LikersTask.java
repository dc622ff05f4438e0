/*
 * Counts, for each user, how many recent media items they liked, and hands the counts to a Realm
 * write. doInBackground reads up to 30 ProfileStats rows, newest taken_at first, and wraps them in
 * a UserIndexTask. It then requests the likers list for each of that task's entries and tallies
 * users in task.results. onPostExecute either posts event 1706 for an empty tally or queues
 * PostCountTransaction with PostCountErrorHandler. Both phases stop early once the activity is
 * gone or finishing.
 */
package app.follow;

import android.app.Activity;
import android.os.AsyncTask;

import app.model.Friendship;
import app.model.ProfileStats;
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

public class LikersTask extends AsyncTask<Void, Void, Map<Friendship, Integer>> {
    public WeakReference<Activity> activityRef;

    public LikersTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public Map<Friendship, Integer> doInBackground(Void... params) {
        // Only a weak reference is held, so a destroyed activity can be collected while the
        // requests run.
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        List<ProfileStats> statsList = null;
        try {
            RealmQuery<ProfileStats> query = new RealmQuery<>(realm, ProfileStats.class);
            query.sort("taken_at", Sort.DESCENDING);
            query.limit(30L);
            // copyFromRealm returns unmanaged copies, which stay readable after the Realm is
            // closed below. If the query throws, the exception leaves doInBackground after the
            // close.
            statsList = realm.copyFromRealm(query.findAll());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        Map<Friendship, Integer> likers = new HashMap<>();
        // With no stored stats, no likers requests are made, and the empty map makes onPostExecute
        // post 1706.
        if (statsList.size() == 0) {
            return likers;
        }

        // Count how many of the recent posts each user liked
        UserIndexTask task = new UserIndexTask(statsList);
        for (int i = 0; i < task.entries.size(); i++) {
            String itemId = task.entries.get(i).getId();
            HttpURLConnection conn = null;
            try {
                String url = "https://i.instagram.com/api/v1/media/" + itemId + "/likers/";
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                task.applyHeaders(conn);

                // A body without a "users" array throws JSONException, which skips only this
                // entry.
                JSONObject responseJson = new JSONObject(task.readGzipBody(conn));
                JSONArray users = responseJson.getJSONArray("users");
                for (int j = 0; j < users.length(); j++) {
                    Friendship user = new Friendship();
                    JSONObject userJson = users.getJSONObject(j);
                    user.setUserId(userJson.optString("pk"));
                    user.setUsername(userJson.optString("username"));
                    user.setFullName(userJson.optString("full_name"));
                    user.setPrivate(userJson.optBoolean("is_private"));
                    user.setProfilePicUrl(userJson.optString("profile_pic_url"));
                    // Users are merged through the map lookup, so repeats are matched by
                    // Friendship's equals and hashCode. Example: a user listed on three entries is
                    // put as 1, then 2, then 3.
                    if (task.results.containsKey(user)) {
                        Integer c = task.results.get(user);
                        if (c != null) {
                            task.results.put(user, c + 1);
                        }
                    } else {
                        task.results.put(user, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof JSONException) {
                    MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                } else if (e instanceof ProtocolException) {
                    MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                }
                if (e.getMessage() != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("likes", e.getMessage());
                    MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", map);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // The tally lives in task.results; the local likers map is only returned when there are no
        // stats.
        return task.results;
    }

    @Override
    public void onPostExecute(Map<Friendship, Integer> userIndex) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // An empty result posts 1706 and returns before the store is opened, so nothing is
        // written.
        if (userIndex.size() == 0) {
            ViewUtils.postEvent(1706, EventBus.getDefault());
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        try {
            // The tally is copied into a new HashMap so the queued transaction has its own map,
            // separate from task.results. The local Realm instance is closed as soon as the write
            // is queued.
            realm.executeTransactionAsync(new PostCountTransaction(this, new HashMap<>(userIndex)), new PostCountErrorHandler(this));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
