package app.home.listener;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Maps bottom navigation items to ViewPager pages 0 to 3. Each selection sets the title text,
 * using the display name for home and string resources for the other pages, and logs a named
 * MobclickAgent analytics event. The selected item is stored in activity.menuItem, which
 * HomePageChangeListener uses to uncheck it when the page changes.
 */
public class HomeNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final HomeActivity activity;

    public HomeNavigationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stored before the switch, so even an item that matches no case replaces
        // activity.menuItem.
        activity.menuItem = item;
        switch (item.getItemId()) {
            case R.id.nav_home:
                activity.viewPager.setCurrentItem(0);
                activity.titleView.setText(activity.displayName);
                MobclickAgent.onEvent(activity, "navigation_main");
                // Returning true tells BottomNavigationView to show the item as selected; the
                // default branch returns false so unknown items are not selected.
                return true;
            case R.id.nav_engage:
                activity.viewPager.setCurrentItem(1);
                activity.titleView.setText(activity.getResources().getString(R.string.home_engage));
                MobclickAgent.onEvent(activity, "navigation_engage");
                return true;
            case R.id.nav_insight:
                activity.viewPager.setCurrentItem(2);
                activity.titleView.setText(activity.getResources().getString(R.string.home_media));
                MobclickAgent.onEvent(activity, "navigation_insight");
                return true;
            case R.id.nav_more:
                activity.viewPager.setCurrentItem(3);
                activity.titleView.setText(activity.getResources().getString(R.string.home_more));
                MobclickAgent.onEvent(activity, "navigation_more");
                return true;
            default:
                return false;
        }
    }

}
