/*
 * Refreshes the signed-in account's profile from the users info endpoint and records it in three
 * places. doInBackground builds a ProfileInfoTask from HomeActivity.userId, requests the info, and
 * maps the "user" object into ProfileDetails, returning null on any failure. onPostExecute posts
 * event 1712 for null. Otherwise it saves the username to preferences and moves a ProfileEntry for
 * the account to the head of the AccountStore list. It then writes the details to Realm through
 * SaveProfileTransaction.
 */
package app.follow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.model.ProfileDetails;
import app.model.ProfileEntry;
import app.ads.AccountStore;
import app.network.ProfileInfoTask;
import app.util.ViewUtils;

import com.lornevo.followers.tracker.activity.BaseApplication;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class ProfileTask extends AsyncTask<Void, Void, ProfileDetails> {
    public WeakReference<Activity> activityRef;

    public ProfileTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public ProfileDetails doInBackground(Void... params) {
        ProfileInfoTask task = new ProfileInfoTask(HomeActivity.userId);
        HttpURLConnection conn = null;
        try {
            // The path uses task.userId from ProfileInfoTask, which is built from
            // HomeActivity.userId.
            String url = "https://i.instagram.com/api/v1/users/" + task.userId + "/info/";
            URL obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();
            task.applyHeaders(conn);
            // optString gives an empty string for a missing field and optInt gives 0, so a partial
            // user object still yields details. Only a body that isn't JSON or lacks "user" fails
            // here.
            JSONObject responseJson = new JSONObject(task.readGzipBody(conn));
            JSONObject user = responseJson.getJSONObject("user");
            ProfileDetails details = new ProfileDetails();
            details.setUid(user.optString("pk"));
            details.setUsername(user.optString("username"));
            details.setProfilePicUrl(user.optString("profile_pic_url"));
            details.setPostsCount(user.optInt("media_count"));
            details.setFollowersCount(user.optInt("follower_count"));
            details.setFollowingCount(user.optInt("following_count"));
            return details;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof JSONException) {
                MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
            } else if (e instanceof ProtocolException) {
                MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
            }
            if (e.getMessage() != null) {
                Map<String, String> map = new HashMap<>();
                map.put("profile", e.getMessage());
                MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", map);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(ProfileDetails profileDetails) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (profileDetails == null) {
            ViewUtils.postEvent(1712, EventBus.getDefault());
        } else {
            AccountStore store = AccountStore.getInstance(activity);
            String name = profileDetails.getUsername();
            SharedPreferences.Editor editor = store.preferences.edit();
            editor.putString("username", name);
            // apply writes the preference in the background, so the main thread does not wait on
            // disk.
            editor.apply();
            ProfileEntry profile = new ProfileEntry();
            profile.id = profileDetails.getUid();
            profile.setUsername(profileDetails.getUsername());
            profile.setProfilePicUrl(profileDetails.getProfilePicUrl());
            // The sessionId and userId fields carry the stored "sessionid" and "ds_user_id" values.
            // Both are null when unset.
            profile.setSessionId(store.preferences.getString("sessionid", null));
            profile.setUserId(store.preferences.getString("ds_user_id", null));
            List<ProfileEntry> entries = store.loadAccounts();
            // Move the current account to the front of the saved list
            if (!entries.contains(profile)) {
                entries.add(0, profile);
            } else {
                // Equality is decided by ProfileEntry's equals. Removing the stored match first
                // keeps one entry per account and replaces it with the fresh values. Example: [A,
                // B, old current] becomes [current, A, B].
                entries.remove(profile);
                entries.add(0, profile);
            }
            // The reordered list is written before the Realm save, so it is kept even if that
            // transaction throws.
            store.saveAccounts(entries);

            Realm realm = Realm.getDefaultInstance();
            try {
                // executeTransaction runs on the calling main thread and blocks until it commits.
                // SaveProfileTransaction posts event 1702 from inside it.
                realm.executeTransaction(new SaveProfileTransaction(this, profileDetails));
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }
}
