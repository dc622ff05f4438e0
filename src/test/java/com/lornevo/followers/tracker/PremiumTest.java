/*
 * Checks the premium screen against the billing stub, and how the app behaves without premium. The
 * stub keeps owned products and the last launched product in static state. So tests read
 * BillingClient.lastLaunchedSku after each continue click, and a purchase ends only when
 * completeLaunchedFlow is called on the activity's own client. The last test signs in a user who
 * owns nothing. Locked cards send that user to the premium screen, and the home fragment's
 * interstitial shows on some clicks.
 */
package com.lornevo.followers.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.ads.AccountStore;
import app.engage.HomeFragment;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.InterstitialAd;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.PremiumActivity;
import com.lornevo.followers.tracker.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The premium screen on the billing stand-in, locked cards and interstitials for users without it. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends AppTest {

    /**
     * Signs in user 1000 with its session and opens the premium screen from a plain intent; no
     * product is marked owned here.
     */
    private PremiumActivity openPremium() {
        signIn("1000", "s-1000");
        return start(PremiumActivity.class, new Intent(app, PremiumActivity.class)).get();
    }

    @Test
    public void choicesStartTheMatchingFlowAndStayUnpaid() {
        PremiumActivity premium = openPremium();
        // The yearly choice is checked on open, and only it shows the year total.
        assertTrue(premium.yearRadio.isChecked());
        assertEquals(View.VISIBLE, premium.yearTotalLayout.getVisibility());
        premium.monthRadio.performClick();
        // The radios act as one group: each click unchecks the other two.
        assertTrue(premium.monthRadio.isChecked() && !premium.yearRadio.isChecked() && !premium.lifetimeRadio.isChecked());
        assertEquals(View.GONE, premium.yearTotalLayout.getVisibility());
        premium.continueButton.performClick();
        // Each continue launches the product of the checked radio; only the recorded id is
        // checked, as the stub opens no purchase screen.
        assertEquals("com.followers.tracker.monthly", BillingClient.lastLaunchedSku);
        premium.lifetimeRadio.performClick();
        assertTrue(premium.lifetimeRadio.isChecked() && !premium.monthRadio.isChecked() && !premium.yearRadio.isChecked());
        premium.continueButton.performClick();
        assertEquals("com.followers.tracker.lifetime", BillingClient.lastLaunchedSku);
        premium.yearRadio.performClick();
        assertTrue(premium.yearRadio.isChecked() && !premium.lifetimeRadio.isChecked());
        assertEquals(View.VISIBLE, premium.yearTotalLayout.getVisibility());
        premium.continueButton.performClick();
        assertEquals("com.followers.tracker.yearly", BillingClient.lastLaunchedSku);
        // Unpaid: nothing is saved and the app stays locked.
        assertFalse(AccountStore.getInstance(app).getFlag("ispro"));
        launch();
        assertFalse(HomeActivity.initialized);

        int[] links = {R.id.pro_privacy, R.id.pro_service, R.id.pro_help};
        // Help expects 0, which is also the getIntExtra default, so it passes whether the help
        // link puts 0 or no page_type at all.
        int[] types = {1990, 1991, 0};
        for (int i = 0; i < links.length; i++) {
            premium.findViewById(links[i]).performClick();
            Intent page = shadowOf(premium).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(types[i], page.getIntExtra("page_type", 0));
        }
        premium.findViewById(R.id.iv_quit_pro).performClick();
        // The close icon finishes the screen instead of starting another.
        assertTrue(premium.isFinishing());
    }

    @Test
    public void purchaseDoneSavesProAndRestartsOrAsksForARestart() {
        PremiumActivity premium = openPremium();
        // Continue with the default yearly choice, so completeLaunchedFlow below ends the yearly
        // product.
        premium.continueButton.performClick();
        // With a refresh marked running, a finished purchase saves the pro flag but only asks for
        // a restart by toast and starts nothing.
        HomeActivity.isRefreshing = true;
        premium.billing.billingClient.completeLaunchedFlow();
        assertTrue(AccountStore.getInstance(app).getFlag("ispro"));
        assertEquals(premium.getString(R.string.toast_purchase_restart), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(premium).getNextStartedActivity());
        // With no refresh running, completing the same flow again shows the success toast and
        // starts HomeActivity to restart the app.
        HomeActivity.isRefreshing = false;
        premium.billing.billingClient.completeLaunchedFlow();
        assertEquals(premium.getString(R.string.toast_purchase_success), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(premium).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // Building HomeActivity from that intent sets its static initialized flag, which the
        // unpaid path above left false.
        start(HomeActivity.class, restart);
        assertTrue(HomeActivity.initialized);
    }

    @Test
    public void withoutProCardsAreLockedAndAdsShowOnTheSecondAndFourthClick() throws Exception {
        // Serves the account without marking any product owned, so every pro card stays locked.
        serveAccount();
        signIn("1000", "s-1000");
        HomeActivity home = launch().get();
        awaitRefresh(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_blocker_lock).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.engage_most_lock).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.media_best_lock).getVisibility());
        // The locked blocker card shows the placeholder string instead of a count.
        assertEquals(home.getString(R.string.trends_number_null), text(home, R.id.tv_blocker_num));
        int[] locked = {R.id.cv_blocker, R.id.engage_best_friends, R.id.media_best_liked};
        for (int card : locked) {
            home.findViewById(card).performClick();
            assertEquals(PremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        HomeFragment fragment = homeFragment(home);
        boolean[] shown = new boolean[5];
        for (int click = 0; click < 5; click++) {
            // Reads the fragment's current ad before each click and compares that object's
            // shownCount after it. A show is then counted even if the fragment swaps in a new ad.
            InterstitialAd ad = fragment.interstitialAd;
            assertNotNull(ad);
            int before = ad.shownCount;
            home.findViewById(R.id.cv_fans).performClick();
            // Lets queued work run, so a show caused by the click has happened before the count is
            // read.
            idle();
            shown[click] = ad.shownCount > before;
        }
        // Five clicks on the same unlocked card show the ad on the second and fourth only.
        assertEquals("[false, true, false, true, false]", java.util.Arrays.toString(shown));
    }
}
