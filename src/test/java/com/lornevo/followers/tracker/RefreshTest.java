/*
 * Runs the whole refresh against the served account and checks what it leaves behind. That covers
 * the home card numbers and their change badges, the saved account list, and the Friendship rows
 * in Realm. Tests change the served JSON and write it, then launch or press refresh. They wait for
 * the refresh to end before reading views, so each check sees a finished run. Two tests break one
 * served record. They show that a failed feed page still lets the followers step run, and a failed
 * followers page still lets the viewers step run. The last test moves the progress label by
 * posting events to EventBus.
 */
package com.lornevo.followers.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.ads.AccountStore;
import app.ads.IndexEntry;
import app.engage.HomeFragment;
import app.model.Friendship;

import com.android.billingclient.api.BillingClient;
import com.lornevo.followers.tracker.activity.HomeActivity;

import io.realm.Realm;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The refresh chain against the API stand-in, from the app's first open to 1302. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends AppTest {

    @Test
    public void firstRefreshFillsTheHomeCards() throws Exception {
        HomeActivity home = refreshAsPro();
        assertEquals("4", text(home, R.id.tv_followers_num));
        assertEquals("3", text(home, R.id.tv_following_num));
        assertEquals("3", text(home, R.id.tv_posts_num));
        assertEquals("6", text(home, R.id.tv_likes_num));
        assertEquals("4", text(home, R.id.tv_comments_num));
        assertEquals("1", text(home, R.id.tv_friends_num));
        assertEquals("3", text(home, R.id.tv_fans_num));
        assertEquals("2", text(home, R.id.tv_unfollowers_num));
        assertEquals("3", text(home, R.id.tv_stalker_num));
        assertEquals("0", text(home, R.id.tv_blocker_num));
        assertEquals("0", text(home, R.id.tv_new_followers_num));
        // Once the refresh ends, the percent label hides and the refresh icon is back to its
        // enabled drawable.
        assertEquals(View.GONE, home.findViewById(R.id.tv_progress_percent).getVisibility());
        assertEquals(R.drawable.ic_refresh_enable, shadowOf(home.refreshButton.getDrawable()).getCreatedFromResId());
        // ProfileTask saved the account first in the switcher's list
        AccountStore store = AccountStore.getInstance(app);
        assertEquals("me", store.preferences.getString("username", null));
        assertEquals("1000", store.loadAccounts().get(0).userId);
        assertEquals("s-1000", store.loadAccounts().get(0).sessionId);
        // LikersTask and CommentsFetchTask wrote the engagement of each user
        Friendship anna = Realm.getDefaultInstance().where(Friendship.class).equalTo("pk", "2001").findFirst();
        // Total is likes plus comments: 3 + 2 = 5 for user 2001.
        assertEquals(Arrays.asList(3, 2, 5), Arrays.asList(anna.getLikes(), anna.getComments(), anna.getTotal()));
    }

    @Test
    public void laterRefreshesShowGainedLostBlockersAndBadges() throws Exception {
        refreshAsPro();
        changeFollowers();
        JSONArray posts = data.getJSONArray("posts");
        // The copy is parsed from the third post's text. Giving it id p0 and taken_at 50 therefore
        // leaves the third post unchanged. It becomes a fourth served post.
        posts.put(new JSONObject(posts.getJSONObject(2).toString()).put("id", "p0").put("taken_at", 50));
        writeData();
        // Closing and launching again makes the stored numbers the baselines the badges compare
        // against.
        closeApp();
        // Started again: the cards open with the stored numbers as the badges' baselines.
        HomeActivity home = launch().get();
        awaitRefresh(home);
        assertEquals("4", text(home, R.id.tv_posts_num));
        // Posts went from the stored 3 to 4, so the badge shows a change of 1.
        assertEquals("1", text(home, R.id.tv_posts_para));
        assertEquals("3", text(home, R.id.tv_likes_para));
        // From changeFollowers, 2004 is the one new follower and 2003 and 2006 are lost. 2001 and
        // 2004 are now friends, 2002 is the only fan, and nobody followed fails to follow back.
        assertEquals("1", text(home, R.id.tv_new_followers_num));
        assertEquals("2", text(home, R.id.tv_lost_followers_num));
        assertEquals("2", text(home, R.id.tv_friends_num));
        assertEquals("1", text(home, R.id.tv_fans_num));
        assertEquals("0", text(home, R.id.tv_unfollowers_num));
        assertEquals("1", text(home, R.id.tv_blocker_num));
        Realm realm = Realm.getDefaultInstance();
        assertEquals("14", realm.where(Friendship.class).equalTo("pk", "2006").findFirst().getRelation());
        assertEquals("15", realm.where(Friendship.class).equalTo("pk", "2007").findFirst().getRelation());
        assertEquals("18", realm.where(Friendship.class).equalTo("pk", "2003").findFirst().getRelation());

        // Anna stops following too: one more lost follower, shown as a change of 1.
        data.put("followers", new JSONArray(Arrays.asList("2004", "2002")));
        writeData();
        home.refreshButton.performClick();
        // The button is disabled as soon as the refresh starts.
        assertFalse(home.refreshButton.isEnabled());
        awaitRefresh(home);
        // Lost rises from 2 to 3, and the badge shows that change of 1 against the number shown
        // before this refresh.
        assertEquals("3", text(home, R.id.tv_lost_followers_num));
        assertEquals("1", text(home, R.id.tv_lost_followers_para));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_lost_followers_mask).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_new_followers_para).getVisibility());

        // Farid is no longer blocked, but his info request fails with a server error: he stays a blocker.
        data.put("blocked", new JSONArray());
        // The sixth served user loses its username, which is what fails the info request. The
        // relation then stays the earlier 14 instead of changing with the emptied blocked list.
        data.getJSONArray("users").getJSONObject(5).remove("username");
        writeData();
        home.refreshButton.performClick();
        awaitRefresh(home);
        assertEquals("14", realm.where(Friendship.class).equalTo("pk", "2006").findFirst().getRelation());
        assertEquals("1", text(home, R.id.tv_blocker_num));
    }

    @Test
    public void failedFeedPageGoesOnFromTheFollowersAndEndsWithTheErrorDialog() throws Exception {
        serveAccount();
        // Removing image_url from the third post is what fails the feed page.
        data.getJSONArray("posts").getJSONObject(2).remove("image_url");
        writeData();
        signIn("1000", "s-1000");
        // The stub's queryPurchases then reports the lifetime product as purchased from the first
        // query on.
        BillingClient.markOwned("com.followers.tracker.lifetime");
        HomeActivity home = launch().get();
        awaitRefresh(home);
        assertEquals("3", text(home, R.id.tv_posts_num));
        // Likes show the placeholder since the feed step failed, while friends and stalkers from
        // the later steps still fill in.
        assertEquals(home.getString(R.string.trends_number_null), text(home, R.id.tv_likes_num));
        assertEquals("1", text(home, R.id.tv_friends_num));
        assertEquals("3", text(home, R.id.tv_stalker_num));
        // The failure is reported once the refresh ends, as the latest dialog with the exception
        // message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.dialog_exception_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void failedFollowersPageSkipsTheListsAndGoesOnWithTheViewers() throws Exception {
        serveAccount();
        // The extra follower id 9999 is what fails the followers page.
        data.getJSONArray("followers").put("9999");
        writeData();
        signIn("1000", "s-1000");
        HomeActivity home = launch().get();
        awaitRefresh(home);
        assertEquals("6", text(home, R.id.tv_likes_num));
        // No friends are computed and no Friendship row gets relation 10, while likes from the
        // feed and viewers from the later step are kept.
        assertEquals("0", text(home, R.id.tv_friends_num));
        assertEquals("3", text(home, R.id.tv_stalker_num));
        assertEquals(View.GONE, home.findViewById(R.id.pb_follow).getVisibility());
        assertEquals(0, Realm.getDefaultInstance().where(Friendship.class).equalTo("relation", "10").findAll().size());
    }

    @Test
    public void progressPercentCountsPostsThenFollowersThenFollowing() throws Exception {
        HomeActivity home = refreshAsPro();
        // The three counts sum to 100, and the expected text counts finished stages plus the
        // current progress. Key 1720 with 5 gives 5 of 100. Key 1721 with 5 adds all 10 posts for
        // 15. Key 1722 with 5 adds 10 + 80 for 95.
        HomeFragment.postsCount = 10;
        HomeFragment.followersCount = 80;
        HomeFragment.followingCount = 10;
        String[] percents = new String[3];
        int[] keys = {1720, 1721, 1722};
        for (int i = 0; i < keys.length; i++) {
            EventBus.getDefault().post(new IndexEntry(keys[i], 5));
            // Lets any queued UI update run before the label is read.
            idle();
            percents[i] = text(home, R.id.tv_progress_percent);
        }
        assertEquals(Arrays.asList("5%", "15%", "95%"), Arrays.asList(percents));
    }

    /** Carla (2003) and the blocker Farid (2006) stop following, Dmitri (2004) follows back, Greta (2007) is gone. */
    protected void changeFollowers() throws Exception {
        // Writes the data but starts no refresh; callers launch or press refresh afterwards.
        data.put("followers", new JSONArray(Arrays.asList("2004", "2001", "2002")));
        data.put("following", new JSONArray(Arrays.asList("2001", "2004")));
        writeData();
    }
}
