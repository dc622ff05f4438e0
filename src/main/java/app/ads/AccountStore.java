/*
 * Wraps the private "account" preferences file, which holds the current session keys and a JSON
 * array of saved accounts. loadAccounts parses that array into ProfileEntry objects and moves the
 * entry whose userId matches the stored ds_user_id to the front. saveAccounts writes a list back
 * under the same keys. getOtherAccounts and removeAccount filter by userId on top of loadAccounts.
 * Every call reads the preferences afresh, so an instance holds no state beyond the preferences
 * handle.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.ProfileEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's preferences: the current session (sessionid, ds_user_id, username), settings and
 * flags, and the list of saved accounts, kept as JSON under "accounts".
 */
public class AccountStore {

    public SharedPreferences preferences;

    public AccountStore(Context context) {
        // Every instance opens the same file by name, so a fresh instance per call sees the same
        // data.
        preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(Context context) {
        // Builds a new store on each call rather than caching one.
        return new AccountStore(context);
    }

    public boolean getFlag(String key) {
        // An absent key reads as false.
        return preferences.getBoolean(key, false);
    }

    /** The saved accounts, the current one (ds_user_id) first. */
    public List<ProfileEntry> loadAccounts() {
        List<ProfileEntry> accounts = new ArrayList<>();
        try {
            // An absent "accounts" key parses as an empty array, so the result is an empty list.
            JSONArray array = new JSONArray(preferences.getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ProfileEntry account = new ProfileEntry();
                account.id = json.optString("id", null);
                account.username = json.optString("username", null);
                account.userId = json.optString("userId", null);
                // These key names must stay paired with the ones saveAccounts writes, or saved
                // accounts lose these fields on the next load.
                account.profilePicUrl = json.optString("displayName", null);
                account.sessionId = json.optString("avatarUrl", null);
                // Entries matching the current ds_user_id are inserted at index 0, so with several
                // matches the last one read ends up first; a null userId never matches.
                if (account.userId != null && account.userId.equals(preferences.getString("ds_user_id", null))) {
                    accounts.add(0, account);
                } else {
                    accounts.add(account);
                }
            }
        } catch (JSONException e) {
            // A malformed array or entry stops parsing at that point, and the entries read so far
            // are still returned.
            e.printStackTrace();
        }
        return accounts;
    }

    public void saveAccounts(List<ProfileEntry> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (ProfileEntry account : accounts) {
                array.put(new JSONObject().put("id", account.id).put("username", account.username)
                        .put("userId", account.userId).put("displayName", account.profilePicUrl)
                        .put("avatarUrl", account.sessionId));
            }
        } catch (JSONException e) {
            // If an entry fails to serialize, the loop stops and only the entries put before it
            // are saved, replacing the old list.
            e.printStackTrace();
        }
        preferences.edit().putString("accounts", array.toString()).apply();
    }

    /** The saved accounts other than the one with this user id. */
    public List<ProfileEntry> getOtherAccounts(String userId) {
        List<ProfileEntry> accounts = loadAccounts();
        // Walking backwards lets remove(i) shift later elements without skipping any. Example: for
        // [A, B, B] and id B, i=2 removes, i=1 removes, leaving [A].
        for (int i = accounts.size() - 1; i >= 0; i--) {
            // Entries with a null userId are always kept.
            if (accounts.get(i).userId != null && accounts.get(i).userId.equals(userId)) {
                accounts.remove(i);
            }
        }
        return accounts;
    }

    /** Removes the account with this user id and returns the rest. */
    public List<ProfileEntry> removeAccount(String userId) {
        // The stored list is overwritten with the filtered one; when nothing matches it is still
        // rewritten, now with the current account first.
        List<ProfileEntry> accounts = getOtherAccounts(userId);
        saveAccounts(accounts);
        return accounts;
    }
}
