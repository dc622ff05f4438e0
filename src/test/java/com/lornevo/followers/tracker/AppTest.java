/*
 * Base class for the Robolectric tests. Before each test it takes the application, clears
 * EventBus's default instance and the billing state, and zeroes the static refresh flag and home
 * counters, which would otherwise carry over between tests in one JVM. After each test it destroys
 * every started activity and stops the API server. The helpers serve editable account JSON to an
 * ApiServer, store a session, start activities (recorded in started for closeApp), and drive the
 * main looper until a condition holds.
 */
package com.lornevo.followers.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.ads.AccountStore;
import app.engage.HomeFragment;
import app.home.adapter.HomePagerAdapter;

import com.android.billingclient.api.BillingClient;
import com.lornevo.followers.tracker.activity.HomeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;
import stubs.server.ApiUrlHandlerFactory;

/**
 * Shared set-up of the tests: a fresh event bus and billing stand-in, the API stand-in on the
 * test's data, a signed-in session, and the app started from its launcher intent.
 */
public abstract class AppTest {

    protected Application app;
    protected ApiServer server;
    protected File dataFile;
    protected JSONObject data;
    /**
     * Every controller that start created, in order, so closeApp can destroy them all; it is
     * cleared afterwards.
     */
    protected final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the private static defaultInstance makes the next EventBus.getDefault() build a
        // new bus, so subscribers left from an earlier test receive nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BillingClient.reset();
        HomeActivity.isRefreshing = false;
        HomeFragment.postsCount = HomeFragment.followersCount = HomeFragment.followingCount = 0;
    }

    @After
    public void stopServer() {
        closeApp();
        // server stays null in tests that never call serveAccount.
        if (server != null) {
            server.stop();
        }
    }

    /** Destroys every activity the test started, as leaving the task does. */
    protected void closeApp() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy run in lifecycle order, so each activity's onDestroy runs
            // before the next test.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Serves the test account data (src/test/resources/account.json), as changed by the test. */
    protected void serveAccount() throws Exception {
        // Reads account.json from the test classpath as UTF-8; a test may change data and call
        // writeData to alter what the server returns.
        data = new JSONObject(new String(Files.readAllBytes(new File(getClass().getResource("/account.json").toURI()).toPath()), StandardCharsets.UTF_8));
        // The JSON goes to a file in the app's files directory, and the ApiServer is built on that
        // file.
        dataFile = new File(app.getFilesDir(), "api-data.json");
        writeData();
        server = new ApiServer(dataFile);
        ApiUrlHandlerFactory.install(server.start());
    }

    protected void writeData() throws Exception {
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Saves the session that LoginActivity saves, for the account of the test data. */
    protected void signIn(String userId, String sessionId) {
        // apply updates the in-memory preferences at once, so reads later in the same test see
        // both values.
        AccountStore.getInstance(app).preferences.edit().putString("ds_user_id", userId).putString("sessionid", sessionId).apply();
    }

    /** Starts the app as the launcher does. */
    protected ActivityController<HomeActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(HomeActivity.class, intent);
    }

    /** Starts an activity of the app with the intent, kept until closeApp. */
    protected <T extends android.app.Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible, and idle
        // then runs what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        idle();
        return controller;
    }

    /** Signs in to the test account as a pro user and lets the first refresh run to its end. */
    protected HomeActivity refreshAsPro() throws Exception {
        serveAccount();
        signIn("1000", "s-1000");
        // Marks the yearly product as owned, so the app sees a pro user.
        BillingClient.markOwned("com.followers.tracker.yearly");
        HomeActivity home = launch().get();
        awaitRefresh(home);
        return home;
    }

    /** Waits until the refresh chain has ended (1302 enables the refresh button again). */
    protected static void awaitRefresh(HomeActivity home) throws InterruptedException {
        idleUntil(() -> home.refreshButton.isEnabled());
    }

    protected static HomeFragment homeFragment(HomeActivity home) {
        return (HomeFragment) ((HomePagerAdapter) home.viewPager.getAdapter()).fragments.get(0);
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The usernames of the rows a list screen holds, in order. */
    protected static java.util.List<String> usernames(java.util.List<app.model.Friendship> rows) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (app.model.Friendship row : rows) {
            names.add(row.getUsername());
        }
        return names;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds; each pass idles the main looper and then sleeps 5 ms, so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(5);
        }
    }
}
