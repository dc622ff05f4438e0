package app.home.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lornevo.followers.tracker.activity.HomeActivity;

/**
 * Keeps the bottom navigation in step with swipes on the ViewPager and shows the account switcher
 * and refresh controls only on page 0. Only onPageSelected does any work; the scroll callbacks are
 * empty.
 */
public class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    public final HomeActivity activity;

    public HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Before any navigation tap menuItem is still null, so the first menu item, which starts
        // out checked, is unchecked instead.
        if (activity.menuItem != null) {
            activity.menuItem.setCheckable(false);
        } else {
            activity.navigationView.getMenu().getItem(0).setCheckable(false);
        }
        // Takes the menu item at the same index as the page, so menu order must match the pager's
        // fragment order.
        activity.menuItem = activity.navigationView.getMenu().getItem(position);
        activity.menuItem.setCheckable(true);
        // When refreshContainer is null the header controls are left as they are; otherwise page 0
        // enables them and all other pages hide them.
        if (activity.refreshContainer != null) {
            if (position == 0) {
                activity.accountLayout.setClickable(true);
                activity.downArrow.setVisibility(View.VISIBLE);
                activity.refreshContainer.setVisibility(View.VISIBLE);
            } else {
                activity.accountLayout.setClickable(false);
                activity.downArrow.setVisibility(View.GONE);
                activity.refreshContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

}
