/*
 * Unlike the other tests it asserts nothing. Its result is the printed card values and the picture
 * file. Each step builds the next activity from the intent the previous one started.
 */
package com.lornevo.followers.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ApiServer;
import stubs.server.ApiUrlHandlerFactory;

/**
 * The start (mvn -B -Pstart test): the API stand-in on stubs/server/account.json, then the app
 * from its launcher intent, signed in through LoginActivity with the data file's cookies; the
 * refresh runs to its end and the home screen's numbers are printed and saved as a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        server = new ApiServer(new File("stubs/server/account.json"));
        ApiUrlHandlerFactory.install(server.start());

        HomeActivity loggedOut = launch().get();
        System.out.println("Started logged out: " + loggedOut.titleView.getText());
        // Logged out, the refresh button starts the login screen instead of a refresh.
        loggedOut.refreshButton.performClick();
        Intent loginIntent = shadowOf(loggedOut).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        String url = "https://www.instagram.com/accounts/onetap/";
        // Both cookies are set first so they exist when the web view client handles that address.
        CookieManager.getInstance().setCookie(url, "sessionid=abc123");
        CookieManager.getInstance().setCookie(url, "ds_user_id=1000");
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView, url);
        Intent restart = shadowOf(login).getNextStartedActivity();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        // Waits for the refresh to start before waiting for it to end; the second wait alone could
        // pass at once, before the refresh has begun.
        idleUntil(() -> HomeActivity.isRefreshing);
        idleUntil(() -> !HomeActivity.isRefreshing);
        View root = home.getWindow().getDecorView();
        String[] cards = {"tv_followers_num", "tv_following_num", "tv_posts_num", "tv_likes_num", "tv_comments_num",
                "tv_new_followers_num", "tv_lost_followers_num", "tv_friends_num", "tv_fans_num", "tv_unfollowers_num",
                "tv_stalker_num", "tv_blocker_num"};
        System.out.println("Home screen of " + home.titleView.getText() + ":");
        for (String card : cards) {
            // Ids are looked up by name at run time, so the loop can go over plain strings.
            TextView text = root.findViewById(home.getResources().getIdentifier(card, "id", home.getPackageName()));
            // Drops the tv_ prefix and _num suffix: tv_followers_num prints as followers.
            System.out.println("  " + card.substring(3, card.length() - 4) + " = " + text.getText());
        }

        // The decor view is not laid out under the test runner. So it is measured and laid out at
        // 720 by 1280 to match the bitmap. The native graphics mode on the class is what makes
        // draw put real pixels in it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
