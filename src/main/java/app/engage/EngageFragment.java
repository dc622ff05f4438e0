/*
 * Engage tab showing eight ranking cards. onCreateView inflates the layout, shows the two lock
 * icons only for a logged-in user whose HomeActivity.initialized flag is false, wires every card
 * to this fragment and registers on EventBus. A sticky event with key 1851 makes the progress bar
 * visible and 1302 hides it. A click opens EngageActivity with an engage_type from 1001 to 1008,
 * opens PremiumActivity when not initialized, or asks the user to log in when no one is logged in.
 * The context field is held from onAttach to onDetach and is used by clicks and dialogs.
 */
package app.engage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.ads.IndexEntry;

import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.EngageActivity;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.lornevo.followers.tracker.activity.PremiumActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Engage tab with eight cards for the engagement rankings. Sticky 1851 shows its progress and
 * 1302 hides it; clicks are routed by login and HomeActivity.initialized as in MediaFragment.
 */
public class EngageFragment extends Fragment implements View.OnClickListener {

    /**
     * Order matters: the index in this array plus 1001 becomes engage_type in onClick, so
     * reordering or inserting a card changes which ranking each card opens.
     */
    private static final int[] CARDS = {R.id.engage_most_likes, R.id.engage_most_comments, R.id.engage_most_total,
            R.id.engage_least_likes, R.id.engage_least_comments, R.id.engage_least_total,
            R.id.engage_secret_admirers, R.id.engage_best_friends};

    public Context context;
    public ProgressBar progressBar;

    /**
     * Because the event is sticky, one posted before the view exists is delivered on register,
     * which happens after progressBar is assigned in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(IndexEntry event) {
        switch (event.key) {
            case 1851:
                progressBar.setVisibility(View.VISIBLE);
                // Removing the sticky 1851 stops it from showing the bar again on later
                // registrations.
                EventBus.getDefault().removeStickyEvent(event);
                break;
            case 1302:
                progressBar.setVisibility(View.GONE);
                // Other keys are ignored.
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (HomeActivity.isLoggedIn) {
            Intent intent;
            if (HomeActivity.initialized) {
                intent = new Intent(context, EngageActivity.class);
                // The cards are in engage_type order, 1001 to 1008.
                for (int i = 0; i < CARDS.length; i++) {
                    if (CARDS[i] == v.getId()) {
                        // Example: a click on R.id.engage_least_likes, at index 3, sends
                        // engage_type 1004; a view id not in CARDS sends no extra.
                        intent.putExtra("engage_type", 1001 + i);
                    }
                }
            } else {
                intent = new Intent(context, PremiumActivity.class);
            }
            startActivity(intent);
        } else {
            // Only the positive button acts; the negative button just closes the dialog.
            AlertDialog loginDialog = new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.login_title))
                    .setMessage(getResources().getString(R.string.dialog_login_msg))
                    .setPositiveButton(getResources().getString(R.string.login_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.text_cancel), null)
                    .create();
            // Touching outside does not dismiss the dialog, so the user must pick a button.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_engage, container, false);

        // Locks show only when logged in and not initialized, the state that opens PremiumActivity.
        int lockVisibility = HomeActivity.isLoggedIn && !HomeActivity.initialized ? View.VISIBLE : View.GONE;
        ImageView mostLock = view.findViewById(R.id.engage_most_lock);
        ImageView leastLock = view.findViewById(R.id.engage_least_lock);
        mostLock.setVisibility(lockVisibility);
        leastLock.setVisibility(lockVisibility);

        progressBar = view.findViewById(R.id.pb_engage);
        for (int card : CARDS) {
            view.findViewById(card).setOnClickListener(this);
        }

        // The isRegistered check avoids a second register when the view is recreated while the
        // fragment lives; EventBus throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        context = null;
    }
}
