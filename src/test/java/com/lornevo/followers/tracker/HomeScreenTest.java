/*
 * Robolectric tests of the home screen. Logged out, the title reads Add account and each bottom
 * navigation item moves the pager to its page and title, with the refresh row shown only on page
 * 0. Logged in, a restart without network shows what an earlier refresh stored, and the page
 * fragments still get bus events after their views are recreated.
 */
package com.lornevo.followers.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.IndexEntry;

import com.lornevo.followers.tracker.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTest {

    @Test
    public void loggedOutStartShowsAddAccountAndFourTabs() {
        HomeActivity home = launch().get();
        assertTrue(app instanceof com.lornevo.followers.tracker.activity.BaseApplication);
        assertEquals("Add account", home.titleView.getText().toString());
        assertEquals(R.drawable.ic_home_login, shadowOf(home.refreshButton.getDrawable()).getCreatedFromResId());
        assertTrue(home.refreshButton.isEnabled());

        // Parallel arrays: item i should select page pages[i] with title titles[i]; the home item
        // comes last to check the return to page 0.
        int[] items = {R.id.nav_engage, R.id.nav_insight, R.id.nav_more, R.id.nav_home};
        String[] titles = {"Engagement", "Media", "More", "Add account"};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < items.length; i++) {
            home.navigationView.findViewById(items[i]).performClick();
            idle();
            assertEquals(pages[i], home.viewPager.getCurrentItem());
            assertEquals(titles[i], home.titleView.getText().toString());
            // The refresh container is visible on page 0 only and gone on every other page.
            assertEquals(pages[i] == 0 ? View.VISIBLE : View.GONE, home.refreshContainer.getVisibility());
        }
    }

    @Test
    public void loggedInStartShowsTheStoredUserAndNumbers() throws Exception {
        // One full refresh fills the store; then the server stops, so the second launch cannot
        // fetch anything and the cards show stored numbers: 4 followers, 6 likes and 3 stalkers.
        refreshAsPro();
        closeApp();
        server.stop();
        // The next start can't reach the network: the cards keep what the store holds.
        HomeActivity home = launch().get();
        awaitRefresh(home);
        assertEquals("me", home.titleView.getText().toString());
        assertEquals("4", text(home, R.id.tv_followers_num));
        assertEquals("6", text(home, R.id.tv_likes_num));
        assertEquals("3", text(home, R.id.tv_stalker_num));
        assertEquals(R.drawable.ic_refresh_enable, shadowOf(home.refreshButton.getDrawable()).getCreatedFromResId());

        // Each page's view made anew while its fragment lives: the fragment stays on the bus once.
        FragmentManager manager = home.getSupportFragmentManager();
        for (Fragment page : ((app.home.adapter.HomePagerAdapter) home.viewPager.getAdapter()).fragments) {
            // Detaching and attaching destroys and recreates each page's view while the fragment
            // itself lives on.
            manager.beginTransaction().detach(page).commitNow();
            manager.beginTransaction().attach(page).commitNow();
        }
        // Posting after the re-attach checks that the recreated view still gets the event: the
        // followers card goes from 4 to 0.
        EventBus.getDefault().post(new IndexEntry(1901));
        idle();
        assertEquals("0", text(home, R.id.tv_followers_num));
    }
}
