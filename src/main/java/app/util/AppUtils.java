/*
 * Static helpers used across the app. wrapContext rebuilds a context in the saved language.
 * setupRealm and restartWithUser point the default Realm at a store named by the user id and
 * restart HomeActivity on a cleared task. switchAccount and clearAccount write or remove the three
 * session keys that ApiRequest reads, and switchAccount changes only those keys; the stored data
 * follows only once setupRealm or restartWithUser selects the user's store. The rest wrap Glide,
 * read the latest viewers stamp, check connectivity, and start the store page or a support mail.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ads.AccountStore;
import app.model.Friendship;
import app.model.ProfileEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

import java.util.Locale;

/**
 * App-wide helpers: the saved language, the per-user store, account switching, the restart, and
 * the store, mail and network calls.
 */
public class AppUtils {

    /** Applies the saved "language" (cn = zh-CN, tw = zh-TW, others the code); none saved leaves it. */
    public static Context wrapContext(Context base) {
        String language = AccountStore.getInstance(base).preferences.getString("language", null);
        // With no saved language the base context is returned unchanged, so the device locale
        // applies.
        if (language == null) {
            return base;
        }
        Locale locale;
        if (language.equals("cn")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("tw")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            // Any other value is used as a language code; for example, "fr" gives French with no
            // country.
            locale = new Locale(language);
        }
        // Copies the configuration so the base context's own configuration is left untouched.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /** The device's locale. */
    public static Locale getLocale() {
        // Reads the system resources, so the language applied by wrapContext does not affect the
        // result.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** Makes the user's own store the default one. */
    public static void setupRealm(String userId) {
        // Each user id names its own Realm file, so accounts never share rows, and later
        // Realm.getDefaultInstance calls open that user's store.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(userId).build());
    }

    /** Starts the app anew for the user, on the user's store. */
    public static void restartWithUser(Context context, String userId) {
        // A null id keeps the current default store.
        if (userId != null) {
            setupRealm(userId);
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // Clearing the task drops every open screen, so nothing from the old account stays on the
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Makes the saved account the current one. */
    public static void switchAccount(ProfileEntry account, AccountStore store) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate read sees the new session.
        store.preferences.edit()
                .putString("sessionid", account.sessionId)
                .putString("ds_user_id", account.userId)
                .putString("username", account.username)
                .apply();
    }

    /** Forgets the current session. */
    public static void clearAccount(AccountStore store) {
        // Only the session keys are removed; the saved accounts list stays.
        store.preferences.edit().remove("sessionid").remove("ds_user_id").remove("username").apply();
    }

    public static RequestManager glideWith(Context context) {
        return Glide.with(context);
    }

    public static RequestManager glideWith(Fragment fragment) {
        return Glide.with(fragment);
    }

    /** The stalkTime stamp of the latest viewers save, 0 when none. */
    public static long getStalkTime() {
        // try-with-resources closes the Realm instance on the same thread that opened it, as Realm
        // requires.
        try (Realm realm = Realm.getDefaultInstance()) {
            // Sorting descending and taking the first row gives the largest stamp; an empty table
            // gives null, and so 0.
            Friendship latest = realm.where(Friendship.class).sort("stalkTime", Sort.DESCENDING).findFirst();
            return latest == null ? 0 : latest.getStalkTime();
        }
    }

    /** Whether a network connection is up. */
    public static boolean canRefresh(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user the data could not be refreshed. */
    public static void finishRefresh(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.toast_refresh_failed), Toast.LENGTH_SHORT).show();
    }

    /** Opens this app's store page. */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // When no app handles market links, falls back to the web store page for the same package.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a mail to support with the subject. */
    public static void contactSupport(Context context, String subject) {
        // The address comes from the support_email string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getResources().getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
