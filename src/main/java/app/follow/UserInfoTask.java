/*
 * Rechecks the stored friendships whose relation is "13" or "14" and updates each relation from a
 * lookup of that user's profile. The background step copies those records out of Realm, requests
 * each user's info endpoint through a FriendshipStatusTask and sets a relation on the copy from
 * the outcome. The main-thread step saves the copies with MarkRelationTransaction, whose success
 * handler posts 1708; when no record matched, 1708 is posted directly.
 */
package app.follow;

import android.app.Activity;
import android.os.AsyncTask;

import app.model.Friendship;
import app.network.FriendshipStatusTask;
import app.util.ViewUtils;

import com.lornevo.followers.tracker.activity.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;

public class UserInfoTask extends AsyncTask<Void, Void, List> {
    public WeakReference<Activity> activityRef;

    public UserInfoTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public List doInBackground(Void[] params) {
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        List allFriends;
        try {
            RealmQuery query = new RealmQuery(realm, Friendship.class);
            query.in("relation", new String[]{"13", "14"});
            // Copied so the records can be changed here and handed to another thread after the
            // realm is closed.
            allFriends = realm.copyFromRealm(query.findAll());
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
        // Null rather than an empty list marks nothing to check, which onPostExecute turns into
        // 1708 without a transaction.
        if (allFriends.size() == 0) {
            return null;
        }
        FriendshipStatusTask fetcher = new FriendshipStatusTask(allFriends);
        for (int i = 0; i < fetcher.friends.size(); i++) {
            Friendship friendship = fetcher.friends.get(i);
            String infoUrl = "https://i.instagram.com/api/v1/users/" + friendship.getUserId() + "/info/";
            HttpURLConnection connection = null;
            // Folded into one code: 1 for a found profile, whatever fetchFriendshipStatus returns
            // after a 404, else 0. A failure keeps the last value assigned, 0 or 404, and neither
            // changes the relation.
            int successCode = 0;
            try {
                URL url = new URL(infoUrl);
                connection = (HttpURLConnection) url.openConnection();
                fetcher.applyHeaders(connection);
                successCode = connection.getResponseCode();
                // A missing profile is resolved through the friendship status
                if (successCode == 404) {
                    successCode = fetcher.fetchFriendshipStatus(friendship.getUserId());
                } else {
                    // A found profile (200) is code 1; any other status leaves the code at 0.
                    successCode = successCode == 200 ? 1 : 0;
                }
            } catch (Exception e) {
                // Reported to analytics under the blocker key; the loop carries on with the next
                // friend.
                e.printStackTrace();
                if (e instanceof JSONException) {
                    MobclickAgent.onEvent(BaseApplication.appContext, "json_exception");
                } else if (e instanceof ProtocolException) {
                    MobclickAgent.onEvent(BaseApplication.appContext, "protocol_exception");
                }
                if (e.getMessage() != null) {
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("blocker", e.getMessage());
                    MobclickAgent.onEvent(BaseApplication.appContext, "task_exception", errorParams);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Code 1 sets "18", 4 sets "14" and 8 sets "15"; any other code leaves the relation as
            // loaded. For example, a 200 response gives 1 and "18", while a 404 whose status
            // lookup returns 4 gives "14".
            if (successCode != 1) {
                if (successCode != 4) {
                    if (successCode == 8) {
                        friendship.setRelation("15");
                    }
                } else {
                    friendship.setRelation("14");
                }
            } else {
                friendship.setRelation("18");
            }
        }
        // Every checked friend is returned, changed or not, so the save rewrites each one's
        // relation.
        return fetcher.friends;
    }

    @Override
    public void onPostExecute(List list) {
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (list == null) {
            ViewUtils.postEvent(1708, EventBus.getDefault());
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            // Runs on Realm's background thread; 1708 is posted only after the transaction
            // succeeds.
            realm.executeTransactionAsync(new MarkRelationTransaction(this, list), new MarkRelationErrorHandler(this));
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
