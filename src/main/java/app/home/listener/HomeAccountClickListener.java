package app.home.listener;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.adapter.AccountAdapter;
import app.model.ProfileEntry;

import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;

import java.util.List;

/**
 * Handles a tap on the account area. When logged in, it dims the window to half alpha and opens a
 * bottom popup listing stored accounts through AccountAdapter. It registers
 * HomePopupDismissListener so closing the popup restores full alpha. When not logged in, it starts
 * LoginActivity instead. The popup is kept in activity.popupWindow, and its banner forwards to
 * HomeProClickListener.
 */
public class HomeAccountClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public HomeAccountClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (HomeActivity.isLoggedIn) {
            // Dimming happens before the popup is shown; the matching restore happens only in the
            // dismiss listener set below.
            activity.setWindowAlpha(0.5f);
            View contentView = View.inflate(activity, R.layout.view_popup_account, null);
            activity.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable together with outside-touchable lets a tap outside the popup or the back
            // key dismiss it, which then runs the dismiss listener.
            activity.popupWindow.setFocusable(true);
            activity.popupWindow.setOutsideTouchable(true);
            LinearLayout proBanner = contentView.findViewById(R.id.ll_popup_account);
            RecyclerView recyclerView = contentView.findViewById(R.id.rv_popup_account);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            List<ProfileEntry> accounts = activity.prefs.loadAccounts();
            AccountAdapter adapter = new AccountAdapter(activity, accounts);
            recyclerView.setAdapter(adapter);
            // With one or two stored accounts the banner is shown; from three accounts on it is
            // hidden.
            if (accounts.size() <= 2) {
                proBanner.setVisibility(View.VISIBLE);
            } else {
                proBanner.setVisibility(View.GONE);
            }
            proBanner.setOnClickListener(new HomeProClickListener(activity));
            activity.popupWindow.setOnDismissListener(new HomePopupDismissListener(activity));
            // A new activity_home view is inflated only to serve as the parent passed to
            // showAtLocation, with the popup placed at the bottom with no offset.
            View rootView = View.inflate(activity, R.layout.activity_home, null);
            activity.popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

}
