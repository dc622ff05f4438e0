/*
 * Drives the list screens opened from the home page and its engage and media pages. Each test
 * refreshes over the served data, clicks a card, and takes the intent that click started. It
 * builds that activity from the intent and checks the rows it holds. Several tests keep a list
 * open, change the served lists or stories, and press refresh again. They then check that the open
 * list reloaded, so lists follow later refreshes instead of loading once. The helpers
 * refreshAgain, clickCard and row carry that cycle.
 */
package com.lornevo.followers.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ProfileStats;

import com.lornevo.followers.tracker.activity.BlockerActivity;
import com.lornevo.followers.tracker.activity.EngageActivity;
import com.lornevo.followers.tracker.activity.FollowerActivity;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.MediaActivity;
import com.lornevo.followers.tracker.activity.ViewerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list screens the home, engage and media cards open, filled from the refreshed store. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    @Test
    public void followerListsShowTheirRowsNewestFirstWithHeaders() throws Exception {
        HomeActivity home = refreshAsPro();
        // With followers 2004, 2001, 2002 and following 2001, 2004, the expected lists follow by
        // id. 2004 is the one new follower. 2002 is followed by no one back, giving the fans. 2001
        // and 2004 are in both lists, giving the friends. Every followed id follows back, so the
        // unfollowers list is empty.
        refreshAgain(home, Arrays.asList("2004", "2001", "2002"), Arrays.asList("2001", "2004"));

        Intent gained = clickCard(home, R.id.cv_new_followers);
        // The new-followers card must carry page_type 1201; a missing extra would read 0, the
        // default passed to getIntExtra.
        assertEquals(1201, gained.getIntExtra("page_type", 0));
        FollowerActivity list = start(FollowerActivity.class, gained).get();
        assertEquals(Arrays.asList("dmitri"), usernames(list.items));
        // The group title sits inside the first row of each group and counts that group, so row 0
        // reads New (1) for the single gained follower.
        assertEquals("New (1)", ((TextView) row(list.recyclerView, 0).findViewById(R.id.item_follower_title)).getText().toString());
        assertEquals(Arrays.asList("ben"), usernames(start(FollowerActivity.class, clickCard(home, R.id.cv_fans)).get().items));
        // Newest first: 2004, made a friend by the refresh above, comes ahead of 2001.
        assertEquals(Arrays.asList("dmitri", "anna"), usernames(start(FollowerActivity.class, clickCard(home, R.id.cv_friends)).get().items));
        FollowerActivity notBack = start(FollowerActivity.class, clickCard(home, R.id.cv_unfollowers)).get();
        assertEquals(View.VISIBLE, notBack.emptyLayout.getVisibility());
        FollowerActivity lost = start(FollowerActivity.class, clickCard(home, R.id.cv_lost_followers)).get();
        // Both lost rows left in the same refresh, so they are compared as a set and their order
        // between them is not checked.
        assertEquals(new HashSet<>(Arrays.asList("carla", "farid")), new HashSet<>(usernames(lost.items)));

        // The next refresh (1208) reloads the open list: Anna is lost too, the one new row above the two earlier ones.
        refreshAgain(home, Arrays.asList("2004", "2002"), Arrays.asList("2001", "2004"));
        assertEquals("anna", lost.items.get(0).getUsername());
        assertEquals(3, lost.items.size());
        // Row 0 is the new loss; row 1 is the first of the two earlier rows, so it carries the
        // Earlier title with their count.
        assertEquals("Earlier (2)", ((TextView) row(lost.recyclerView, 1).findViewById(R.id.item_follower_title)).getText().toString());
    }

    @Test
    public void blockerListShowsBlockersAfterTheRefreshFindsThem() throws Exception {
        HomeActivity home = refreshAsPro();
        Intent intent = clickCard(home, R.id.cv_blocker);
        // The blocker card opens its own list here, not the premium screen that locked cards open.
        assertEquals(BlockerActivity.class.getName(), intent.getComponent().getClassName());
        BlockerActivity blockers = start(BlockerActivity.class, intent).get();
        // Right after the first refresh no blocker is known, so the empty layout and its text
        // show.
        assertEquals(View.VISIBLE, blockers.emptyLayout.getVisibility());
        assertEquals(home.getString(R.string.blocker_empty), blockers.emptyText.getText().toString());
        // Only the two lists change; the refresh is what finds the blocker, and the already open
        // list reloads and hides its empty layout.
        refreshAgain(home, Arrays.asList("2001", "2002", "2003"), Arrays.asList("2001", "2004", "2007"));
        assertEquals(Arrays.asList("farid"), usernames(blockers.items));
        assertEquals(View.GONE, blockers.emptyLayout.getVisibility());
    }

    @Test
    public void viewerListShowsTheViewersOfTheLatestSave() throws Exception {
        HomeActivity home = refreshAsPro();
        ViewerActivity viewers = start(ViewerActivity.class, clickCard(home, R.id.cv_stalker)).get();
        assertEquals(new HashSet<>(Arrays.asList("ben", "dmitri", "emma")), new HashSet<>(usernames(viewers.items)));
        // Each story's viewers are replaced whole. The expected viewers after the refresh are 2001
        // and 2002 from the two stories together, and the stalker count follows to 2.
        data.getJSONArray("stories").getJSONObject(0).put("viewers", new JSONArray(Arrays.asList("2001")));
        data.getJSONArray("stories").getJSONObject(1).put("viewers", new JSONArray(Arrays.asList("2002")));
        writeData();
        home.refreshButton.performClick();
        awaitRefresh(home);
        assertEquals(new HashSet<>(Arrays.asList("anna", "ben")), new HashSet<>(usernames(viewers.items)));
        assertEquals("2", text(home, R.id.tv_stalker_num));
    }

    @Test
    public void engageCardsOpenTheEightRankings() throws Exception {
        HomeActivity home = refreshAsPro();
        // Switching pages keeps the engage cards in the same activity, so the findViewById in
        // clickCard reaches them.
        home.navigationView.findViewById(R.id.nav_engage).performClick();
        int[] cards = {R.id.engage_most_likes, R.id.engage_most_comments, R.id.engage_most_total, R.id.engage_least_likes,
                R.id.engage_least_comments, R.id.engage_least_total, R.id.engage_secret_admirers, R.id.engage_best_friends};
        List<List<String>> expected = Arrays.asList(Arrays.asList("anna", "ben", "emma"), Arrays.asList("anna", "carla", "emma"),
                Arrays.asList("anna", "ben", "emma", "carla"), Arrays.asList("carla", "farid", "ben", "anna"),
                Arrays.asList("ben", "farid", "carla", "anna"), Arrays.asList("farid", "carla", "ben", "anna"),
                Arrays.asList("emma"), Arrays.asList("anna"));
        EngageActivity mostLikes = null;
        for (int i = 0; i < cards.length; i++) {
            Intent intent = clickCard(home, cards[i]);
            // Cards map to engage_type 1001 to 1008 in array order, so reordering either array
            // breaks the match with expected.
            assertEquals(1001 + i, intent.getIntExtra("engage_type", 0));
            EngageActivity ranking = start(EngageActivity.class, intent).get();
            assertEquals(expected.get(i), usernames(ranking.items));
            // Keeps the first ranking, most likes, open to check its reload after the refresh
            // below.
            mostLikes = i == 0 ? ranking : mostLikes;
        }
        // The open ranking reloads when the next refresh ends (1302): Dmitri liked a post.
        data.getJSONArray("posts").getJSONObject(2).getJSONArray("likers").put("2004");
        writeData();
        home.refreshButton.performClick();
        awaitRefresh(home);
        assertEquals(Arrays.asList("anna", "ben", "dmitri", "emma"), usernames(mostLikes.items));
    }

    @Test
    public void mediaCardsOpenTheSixPostRankings() throws Exception {
        HomeActivity home = refreshAsPro();
        // The insight page holds the six media cards.
        home.navigationView.findViewById(R.id.nav_insight).performClick();
        int[] cards = {R.id.media_best_popular, R.id.media_best_liked, R.id.media_best_commented,
                R.id.media_worst_popular, R.id.media_worst_liked, R.id.media_worst_commented};
        List<List<String>> expected = Arrays.asList(Arrays.asList("p3", "p1", "p2"), Arrays.asList("p1", "p3", "p2"),
                Arrays.asList("p3", "p1", "p2"), Arrays.asList("p2", "p1", "p3"), Arrays.asList("p2", "p3", "p1"),
                Arrays.asList("p2", "p1", "p3"));
        for (int i = 0; i < cards.length; i++) {
            MediaActivity ranking = start(MediaActivity.class, clickCard(home, cards[i])).get();
            List<String> ids = new ArrayList<>();
            // This screen lists posts, not users, so post ids are compared in the order shown.
            for (ProfileStats post : ranking.mediaList) {
                ids.add(post.getId());
            }
            assertEquals(expected.get(i), ids);
        }
    }

    @Test
    public void tappingARowOpensTheProfile() throws Exception {
        HomeActivity home = refreshAsPro();
        // Gives the profile VIEW intent a resolving activity in Robolectric's package manager,
        // where nothing handles it by default.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/anna/"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        FollowerActivity friends = start(FollowerActivity.class, clickCard(home, R.id.cv_friends)).get();
        // Row 0 of the friends list is user 2001, so the started intent views that user's profile
        // address.
        row(friends.recyclerView, 0).performClick();
        Intent profile = shadowOf(friends).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("https://www.instagram.com/anna/", profile.getDataString());
    }

    /** Changes the two lists and refreshes with the refresh button. */
    private void refreshAgain(HomeActivity home, List<String> followers, List<String> following) throws Exception {
        // Both lists are replaced whole and written before the click, so the refresh reads the new
        // lists.
        data.put("followers", new JSONArray(followers));
        data.put("following", new JSONArray(following));
        writeData();
        home.refreshButton.performClick();
        awaitRefresh(home);
    }

    /** Clicks a card of the home, engage or media page and returns the intent it started. */
    private static Intent clickCard(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the oldest started intent from the shadow's queue. This
        // gives the one this click started only if earlier starts were already taken.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Returns the row view at a position, or null when the layout manager has not laid it out.
     * Under the test runner the recycler has no size until measured. So it is measured and laid
     * out at 1080 by 1920 first, which adds its rows. A position beyond what fits that height
     * still gives null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
