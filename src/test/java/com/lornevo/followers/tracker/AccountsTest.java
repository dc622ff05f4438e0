/*
 * Robolectric tests of the account flows: the login page saving session cookies, moving to another
 * saved account or logging out when a session has expired, the account popup, logging out, reset,
 * the language choice, the More tab's rows and the dialogs counted by launches. Each test sets
 * state in the AccountStore preferences, starts activities through the AppTest helpers, drives
 * views by clicks, and then checks the preferences, the started intents, toasts and Realm. Tests
 * that need the network first call serveAccount; refreshAsPro also runs one full refresh as a pro
 * user.
 */
package com.lornevo.followers.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AccountStore;
import app.engage.MoreFragment;
import app.home.adapter.HomePagerAdapter;
import app.model.Friendship;
import app.model.ProfileEntry;
import app.util.AppUtils;

import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.lornevo.followers.tracker.activity.PrivacyActivity;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the account switcher, the More tab's rows and the launch dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

    private AccountStore store() {
        return AccountStore.getInstance(app);
    }

    /**
     * Builds a saved account whose id and userId hold the same string, for example account("3000",
     * "other", "s-3000").
     */
    private static ProfileEntry account(String userId, String username, String sessionId) {
        ProfileEntry entry = new ProfileEntry();
        entry.id = userId;
        entry.setUserId(userId);
        entry.setUsername(username);
        entry.setSessionId(sessionId);
        return entry;
    }

    @Test
    public void logInSavesTheSessionCookiesAndRestartsForTheUser() {
        // A username left by an earlier user, so the test can check that logging in removes it.
        store().preferences.edit().putString("username", "old").apply();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class)).get();
        // The shadow returns the WebViewClient the activity installed, so navigations can be
        // driven directly through shouldOverrideUrlLoading.
        WebViewClient client = shadowOf(login.webView).getWebViewClient();
        String url = "https://www.instagram.com/";
        // Without ds_user_id the page loads on.
        CookieManager.getInstance().setCookie(url, "sessionid=s-1000");
        assertFalse(client.shouldOverrideUrlLoading(login.webView, url));
        assertNull(store().preferences.getString("sessionid", null));
        // A pair whose value holds '=' is skipped; the next navigation's pair is taken.
        CookieManager.getInstance().setCookie(url, "ds_user_id=10=00");
        assertTrue(client.shouldOverrideUrlLoading(login.webView, url));
        assertNull(store().preferences.getString("ds_user_id", null));
        // CookieManager replaces a cookie that has the same name, so this navigation sees
        // ds_user_id=1000 alongside sessionid=s-1000.
        CookieManager.getInstance().setCookie(url, "ds_user_id=1000");
        assertTrue(client.shouldOverrideUrlLoading(login.webView, url));
        assertEquals("s-1000", store().preferences.getString("sessionid", null));
        assertEquals("1000", store().preferences.getString("ds_user_id", null));
        // The old cached username is gone once the new session is saved.
        assertNull(store().preferences.getString("username", null));
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK starts home as a new task, with the login page and earlier
        // screens removed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void expiredSessionSwitchesToAnotherSavedAccount() throws Exception {
        serveAccount();
        // The current session is "expired" and account 3000 is saved as well; the test waits, up
        // to idleUntil's 20 seconds, for the app to make 3000 current.
        signIn("1000", "expired");
        store().saveAccounts(Arrays.asList(account("1000", "me", "expired"), account("3000", "other", "s-3000")));
        launch();
        idleUntil(() -> "3000".equals(store().preferences.getString("ds_user_id", null)));
        assertEquals("s-3000", store().preferences.getString("sessionid", null));
        assertEquals("other", store().preferences.getString("username", null));
    }

    @Test
    public void expiredSessionWithoutOtherAccountsLogsOut() throws Exception {
        serveAccount();
        signIn("1000", "expired");
        HomeActivity home = launch().get();
        // Waits until HomeActivity finishes itself; by then the user id is cleared and the login
        // page is the next started activity.
        idleUntil(home::isFinishing);
        assertNull(store().preferences.getString("ds_user_id", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountSwitcherListsTheAccountsAndSwitches() throws Exception {
        // One saved account besides the current one, so the popup should list two rows, with the
        // current account first and its check mark visible.
        store().saveAccounts(Arrays.asList(account("3000", "other", "s-3000")));
        HomeActivity home = refreshAsPro();
        home.accountLayout.performClick();
        // The popup is shown on the home screen's own window.
        IBinder token = ((WindowManager.LayoutParams) home.popupWindow.getContentView().getRootView().getLayoutParams()).token;
        assertNotNull(token);
        assertEquals(home.getWindow().getDecorView().getWindowToken(), token);
        RecyclerView rows = home.popupWindow.getContentView().findViewById(R.id.rv_popup_account);
        // RecyclerView creates child rows only after measure and layout; an exact 1080 width and
        // at most 1920 height gives room for both rows as children 0 and 1.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.item_account_select).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.item_account_select).getVisibility());
        assertEquals(View.VISIBLE, home.popupWindow.getContentView().findViewById(R.id.ll_popup_account).getVisibility());

        // While a refresh runs, the switch is refused with the task_doing toast and the
        // preferences stay unchanged.
        HomeActivity.isRefreshing = true;
        rows.getChildAt(1).performClick();
        assertEquals(home.getString(R.string.task_doing), ShadowToast.getTextOfLatestToast());
        HomeActivity.isRefreshing = false;
        rows.getChildAt(1).performClick();
        assertEquals("3000", store().preferences.getString("ds_user_id", null));
        assertEquals("s-3000", store().preferences.getString("sessionid", null));
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The ll_popup_account row adds an account and opens the login page.
        home.popupWindow.getContentView().findViewById(R.id.ll_popup_account).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutMakesTheNextAccountCurrentOrLogsOut() throws Exception {
        store().saveAccounts(Arrays.asList(account("3000", "other", "s-3000")));
        HomeActivity home = refreshAsPro();
        // Logging out while another account is saved makes 3000 current, leaves only 3000 in the
        // saved list and restarts home.
        confirm(home, R.id.rl_sign_more);
        assertEquals("3000", store().preferences.getString("ds_user_id", null));
        assertEquals(Arrays.asList("3000"), Arrays.asList(store().loadAccounts().get(0).userId));
        assertEquals(1, store().loadAccounts().size());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second log-out leaves no account, so both session keys are removed, the login page
        // opens and home finishes.
        confirm(home, R.id.rl_sign_more);
        assertNull(store().preferences.getString("ds_user_id", null));
        assertNull(store().preferences.getString("sessionid", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void resetEmptiesTheStoreAndTheNumbers() throws Exception {
        HomeActivity home = refreshAsPro();
        // Reset is refused during a refresh with the same task_doing toast as the account switch.
        HomeActivity.isRefreshing = true;
        more(home).getView().findViewById(R.id.rl_reset_more).performClick();
        assertEquals(home.getString(R.string.task_doing), ShadowToast.getTextOfLatestToast());
        HomeActivity.isRefreshing = false;
        // Once confirmed, reset deletes every Friendship row in the default Realm and the home
        // cards show 0.
        confirm(home, R.id.rl_reset_more);
        assertEquals(0, Realm.getDefaultInstance().where(Friendship.class).findAll().size());
        assertEquals("0", text(home, R.id.tv_followers_num));
        assertEquals("0", text(home, R.id.tv_fans_num));
        assertEquals(home.getString(R.string.toast_reset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChoiceIsSavedAndTheAppRestartsInIt() throws Exception {
        HomeActivity home = refreshAsPro();
        MoreFragment more = more(home);
        more.getView().findViewById(R.id.ll_language_more).performClick();
        // While no language is stored, the dialog opens with position 0 checked.
        assertEquals(0, more.languageDialog.getListView().getCheckedItemPosition());
        // Picking position 2 stores "de" and starts a restart intent; a null view is enough for
        // the list's item click listener.
        more.languageDialog.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("de", store().preferences.getString("language", null));
        Intent restart = shadowOf(home).getNextStartedActivity();
        // The old activities are closed first, so the restarted home is the only live one, as
        // after a real restart.
        closeApp();
        HomeActivity german = start(HomeActivity.class, restart).get();
        awaitRefresh(german);
        assertEquals(Locale.GERMAN.getLanguage(), german.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The codes "tw" and "cn" are read straight from the preferences by AppUtils.wrapContext,
        // without any restart.
        store().preferences.edit().putString("language", "tw").apply();
        assertEquals(Locale.TRADITIONAL_CHINESE, AppUtils.wrapContext(app).getResources().getConfiguration().getLocales().get(0));
        store().preferences.edit().putString("language", "cn").apply();
        assertEquals(Locale.SIMPLIFIED_CHINESE, AppUtils.wrapContext(app).getResources().getConfiguration().getLocales().get(0));

        more(german).getView().findViewById(R.id.ll_language_more).performClick();
        // The neutral button of the language dialog opens a mail draft with a translation subject.
        more(german).languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent mail = shadowOf(german).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Sample App Translation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreRowsShareRateContactAndOpenThePages() {
        // Logged out and with no API served, because none of these rows needs an account.
        HomeActivity home = launch().get();
        View more = more(home).getView();
        more.findViewById(R.id.ll_share_more).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.share_text)));
        more.findViewById(R.id.ll_rate_more).performClick();
        // The rate row opens a store page whose link ends with the app's package id.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("details?id=com.lornevo.followers.tracker"));
        more.findViewById(R.id.ll_contact_more).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:" + home.getString(R.string.support_email), mail.getDataString());
        assertEquals("Sample App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Parallel arrays: row i should open PrivacyActivity with title i and text i, that is
        // privacy, terms and help in turn.
        int[] rows = {R.id.ll_privacy_more, R.id.ll_terms_more, R.id.ll_help_more};
        int[] titles = {R.string.privacy_title, R.string.terms_title, R.string.help_title};
        int[] texts = {R.string.privacy_text, R.string.terms_text, R.string.help_text};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            // Robolectric records the started intent but does not launch it, so start replays it
            // to create the page.
            PrivacyActivity page = start(PrivacyActivity.class, shadowOf(home).getNextStartedActivity()).get();
            assertEquals(home.getString(titles[i]), page.getTitle().toString());
            assertEquals(home.getString(texts[i]), text(page, R.id.tv_privacy));
        }
        // Logged out, the sign row opens the login page.
        more.findViewById(R.id.rl_sign_more).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchDialogsFollowTheLaunchCounter() throws Exception {
        serveAccount();
        signIn("1000", "s-1000");
        // hint[i] and review[i] record which dialog showed on launch i + 1; 21 launches cover the
        // whole review schedule.
        boolean[] hint = new boolean[21];
        boolean[] review = new boolean[21];
        for (int launch = 1; launch <= 21; launch++) {
            HomeActivity home = launch().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // The two dialogs are told apart by the neutral button: it is hidden on the hint
                // and visible on the review.
                hint[launch - 1] = dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() != View.VISIBLE;
                review[launch - 1] = !hint[launch - 1];
                // On launch 9 the negative button sends a mail; on launch 13 the positive button
                // opens the store page, which is expected to set the israted flag checked at the
                // end.
                if (launch == 9) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                    idle();
                    assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
                } else if (launch == 13) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idle();
                    assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("com.lornevo.followers.tracker"));
                }
                // getLatestDialog keeps returning this dialog on later launches that show none;
                // once it is dismissed, isShowing is false there and it is not counted twice.
                dialog.dismiss();
            }
            // Each launch waits for its refresh and closes the app, so the next pass is a fresh
            // launch that counts again.
            awaitRefresh(home);
            closeApp();
        }
        // The hint on the 3rd launch; the review on the 5th, 9th and 13th, then no more once rated.
        for (int i = 0; i < 21; i++) {
            assertEquals("hint " + (i + 1), i == 2, hint[i]);
            assertEquals("review " + (i + 1), i == 4 || i == 8 || i == 12, review[i]);
        }
        assertTrue(store().getFlag("israted"));
    }

    private static MoreFragment more(HomeActivity home) {
        // Page 3 of the pager holds the More fragment; the cast depends on that order of the
        // adapter's fragments.
        return (MoreFragment) ((HomePagerAdapter) home.viewPager.getAdapter()).fragments.get(3);
    }

    /** Clicks a More row and confirms its dialog. */
    private static void confirm(HomeActivity home, int row) {
        more(home).getView().findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive click posted to the main looper before the caller checks its
        // results.
        idle();
    }
}
