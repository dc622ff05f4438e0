/*
 * Collects the viewers of the current user's reel items and saves them to Realm. doInBackground
 * first reads the item pks from the user's reel_media feed into a NameListTask. For each pk it
 * then pages through the viewer list with a FriendSyncTask, appending every user to one list.
 * Nothing here merges duplicates, so a user listed on several items or pages is added once per
 * listing. onPostExecute posts event 1705 for an empty list. Otherwise it reverses the list and
 * queues SaveViewersTransaction, whose success callback also posts 1705.
 */
package app.follow;

import android.app.Activity;
import android.os.AsyncTask;

import app.network.FriendSyncTask;
import app.network.NameListTask;
import app.model.Friendship;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class StalkersTask extends AsyncTask<Void, Void, List<Friendship>> {
    public WeakReference<Activity> activityRef;

    public StalkersTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public List<Friendship> doInBackground(Void... params) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        NameListTask task = new NameListTask();
        HttpURLConnection conn = null;
        try {
            String url = "https://i.instagram.com/api/v1/feed/user/" + HomeActivity.userId + "/reel_media/";
            URL obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();
            task.applyHeaders(conn);

            JSONObject responseJson = new JSONObject(task.readGzipBody(conn));
            JSONArray items = responseJson.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // getString throws on an item without "pk", which ends the scan. Pks read before
                // that point are kept.
                String itemId = item.getString("pk");
                task.itemIds.add(itemId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        List<String> itemIds = task.itemIds;
        List<Friendship> friends = new ArrayList<>();
        if (itemIds.size() <= 0) {
            return friends;
        }
        FriendSyncTask viewersTask = new FriendSyncTask(itemIds);
        for (int i = 0; i < viewersTask.itemIds.size(); i++) {
            String maxId = null;
            // Page through the viewers until no next_max_id is returned
            do {
                String itemId = viewersTask.itemIds.get(i);
                HttpURLConnection connection = null;
                try {
                    // Example: the first request for an item has no max_id. If it returns
                    // next_max_id "X", the next request ends with ?max_id=X, and a page without
                    // next_max_id ends the loop.
                    String url = maxId == null ? "https://i.instagram.com/api/v1/media/" + itemId + "/list_reel_media_viewer/" :
                            "https://i.instagram.com/api/v1/media/" + itemId + "/list_reel_media_viewer/?max_id=" + maxId;
                    URL obj = new URL(url);
                    connection = (HttpURLConnection) obj.openConnection();
                    viewersTask.applyHeaders(connection);

                    JSONObject responseJson = new JSONObject(viewersTask.readGzipBody(connection));
                    JSONArray users = responseJson.getJSONArray("users");
                    for (int j = 0; j < users.length(); j++) {
                        Friendship user = new Friendship();
                        JSONObject userJson = users.getJSONObject(j);
                        user.setUserId(userJson.optString("pk"));
                        user.setUsername(userJson.optString("username"));
                        user.setFullName(userJson.optString("full_name"));
                        user.setPrivate(userJson.optBoolean("is_private"));
                        user.setProfilePicUrl(userJson.optString("profile_pic_url"));
                        viewersTask.friends.add(user);
                    }

                    // A JSON null comes back from optString as the string "null" and a missing key
                    // as null, both of which the loop condition checks for.
                    maxId = responseJson.optString("next_max_id", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof JSONException) {
                        MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                    } else if (e instanceof ProtocolException) {
                        MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                    }
                    if (e.getMessage() != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("stalker", e.getMessage());
                        MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", map);
                    }
                    // Clearing maxId stops paging this item after a failure. Viewers from earlier
                    // pages stay in the list, and the outer loop moves on to the next item.
                    maxId = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } while (maxId != null && !maxId.equals("null"));
        }

        // The result is viewersTask.friends; the local friends list is only returned when no items
        // were found.
        return viewersTask.friends;
    }

    @Override
    public void onPostExecute(List<Friendship> users) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (users.size() == 0) {
            ViewUtils.postEvent(1705, EventBus.getDefault());
            return;
        }

        // The list is reversed in place before it is handed over, so viewers are written in the
        // opposite order to how they were collected.
        Collections.reverse(users);
        Realm realm = Realm.getDefaultInstance();
        try {
            // The list itself is passed, not a copy. The local Realm instance is closed once the
            // write is queued, and ViewersErrorCallback posts 1705 on success.
            realm.executeTransactionAsync(new SaveViewersTransaction(this, users), new ViewersErrorCallback(this));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
