/*
 * Presents six media cards, three best and three worst, and decides where a tap leads from
 * HomeActivity's static isLoggedIn and initialized flags: MediaActivity with a media_type code,
 * PremiumActivity, or a login dialog. onCreateView binds the views, sets the lock icons, makes
 * this fragment each card's click listener and registers it on the default EventBus. Sticky
 * IndexEntry events then switch a loading look on the main thread: key 1801 shows the progress
 * bars with dark labels, and key 1802 hides them with white labels. onAttach and onDetach bound
 * the stored context, and onDestroy unregisters from the bus.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.ads.IndexEntry;

import app.util.ViewUtils;

import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.lornevo.followers.tracker.activity.MediaActivity;
import com.lornevo.followers.tracker.activity.PremiumActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; the event and click handlers use it for colors,
     * intents and dialogs.
     */
    public Context context;
    /**
     * The progress bars and the six labels are bound in onCreateView and then toggled by onEvent.
     */
    public ProgressBar bestProgressBar;
    public ProgressBar worstProgressBar;
    public TextView mostPopularText;
    public TextView mostLikedText;
    public TextView mostCommentedText;
    public TextView leastPopularText;
    public TextView leastLikedText;
    public TextView leastCommentedText;

    /**
     * Because delivery is sticky, an IndexEntry posted before this fragment registers is still
     * handled once it registers. It runs on the main thread because it touches views, and keys
     * other than 1801 and 1802 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(IndexEntry event){
        switch (event.key) {
            // Key 1801 shows both progress bars and sets every label to the dark text color.
            case 1801:
                bestProgressBar.setVisibility(View.VISIBLE);
                worstProgressBar.setVisibility(View.VISIBLE);

                ViewUtils.setTextColor(context, R.color.textDark, mostPopularText);

                ViewUtils.setTextColor(context, R.color.textDark, mostLikedText);

                ViewUtils.setTextColor(context, R.color.textDark, mostCommentedText);

                ViewUtils.setTextColor(context, R.color.textDark, leastPopularText);

                ViewUtils.setTextColor(context, R.color.textDark, leastLikedText);

                leastCommentedText.setTextColor(context.getResources().getColor(R.color.textDark));
                // Removing the sticky 1801 event means a fragment that registers later will not
                // replay it.
                EventBus.getDefault().removeStickyEvent(event);
                break;

            // Key 1802 hides both progress bars and sets every label to the white text color.
            case 1802:
                bestProgressBar.setVisibility(View.GONE);
                worstProgressBar.setVisibility(View.GONE);

                ViewUtils.setTextColor(context, R.color.textWhite, mostPopularText);

                ViewUtils.setTextColor(context, R.color.textWhite, mostLikedText);

                ViewUtils.setTextColor(context, R.color.textWhite, mostCommentedText);

                ViewUtils.setTextColor(context, R.color.textWhite, leastPopularText);

                ViewUtils.setTextColor(context, R.color.textWhite, leastLikedText);

                ViewUtils.setTextColor(context, R.color.textWhite, leastCommentedText);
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
            Intent intent = new Intent(context, MediaActivity.class);
            if (HomeActivity.initialized) {
                // Card ids map to media_type codes 1401 to 1406 in the order best popular, liked,
                // commented, then worst popular, liked, commented. Each card also has its own
                // analytics event.
                switch (v.getId()) {
                    case R.id.media_best_popular:
                        intent.putExtra("media_type", 1401);
                        MobclickAgent.onEvent(context, "media_most_popular");
                        break;

                    case R.id.media_best_liked:
                        intent.putExtra("media_type", 1402);
                        MobclickAgent.onEvent(context, "media_most_liked");
                        break;

                    case R.id.media_best_commented:
                        intent.putExtra("media_type", 1403);
                        MobclickAgent.onEvent(context, "media_most_commented");
                        break;

                    case R.id.media_worst_popular:
                        intent.putExtra("media_type", 1404);
                        MobclickAgent.onEvent(context, "media_worst_popular");
                        break;

                    case R.id.media_worst_liked:
                        intent.putExtra("media_type", 1405);
                        MobclickAgent.onEvent(context, "media_worst_liked");
                        break;

                    case R.id.media_worst_commented:
                        intent.putExtra("media_type", 1406);
                        MobclickAgent.onEvent(context, "media_worst_commented");
                        break;
                }
                // Reached for any view id; the extra is set only for the six card ids.
                startActivity(intent);
            }
            else {
                // The MediaActivity intent built above is replaced, so a logged-in user who is not
                // initialized goes to PremiumActivity instead. This is the same state in which the
                // lock icons are shown.
                intent = new Intent(context, PremiumActivity.class);
                startActivity(intent);
            }
        }
        else {
            // Logged-out users get a dialog whose positive button opens LoginActivity; Cancel has
            // no listener and only dismisses.
            AlertDialog loginDialog = new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.login_title))
                    .setMessage(getResources().getString(R.string.dialog_login_msg))
                    .setPositiveButton(getResources().getString(R.string.login_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.text_cancel), null)
                    .create();
            // Outside touches do not dismiss the dialog, so it closes through a button or back.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_media, container, false);

        // 锁图标
        ImageView bestLockIcon = view.findViewById(R.id.media_best_lock);
        ImageView worstLockIcon = view.findViewById(R.id.media_worst_lock);

        // Lock icons show only for a logged-in user whose HomeActivity.initialized is false, the
        // case in which a card tap leads to PremiumActivity. Logged-out users see no lock because
        // their taps lead to the login dialog instead.
        if (!HomeActivity.isLoggedIn) {
            bestLockIcon.setVisibility(View.GONE);
            worstLockIcon.setVisibility(View.GONE);
        }
        else if (HomeActivity.initialized) {
            bestLockIcon.setVisibility(View.GONE);
            worstLockIcon.setVisibility(View.GONE);
        }
        else {
            bestLockIcon.setVisibility(View.VISIBLE);
            worstLockIcon.setVisibility(View.VISIBLE);
        }

        // 进度条
        bestProgressBar = view.findViewById(R.id.pb_best_media);
        worstProgressBar = view.findViewById(R.id.pb_worst_media);

        mostPopularText = view.findViewById(R.id.tv_most_popular_media);
        mostLikedText = view.findViewById(R.id.tv_most_liked_media);
        mostCommentedText = view.findViewById(R.id.tv_most_commented_media);
        leastPopularText = view.findViewById(R.id.tv_least_popular_media);
        leastLikedText = view.findViewById(R.id.tv_least_liked_media);
        leastCommentedText = view.findViewById(R.id.tv_least_commented_media);

        // 视图
        CardView bestPopularLayout = view.findViewById(R.id.media_best_popular);
        CardView bestLikedLayout = view.findViewById(R.id.media_best_liked);
        CardView bestCommentedLayout = view.findViewById(R.id.media_best_commented);
        CardView worstPopularLayout = view.findViewById(R.id.media_worst_popular);
        CardView worstLikedLayout = view.findViewById(R.id.media_worst_liked);
        CardView worstCommentedLayout = view.findViewById(R.id.media_worst_commented);

        // Every card routes to the single onClick above, which tells them apart by view id.
        bestPopularLayout.setOnClickListener(this);
        bestLikedLayout.setOnClickListener(this);
        bestCommentedLayout.setOnClickListener(this);
        worstPopularLayout.setOnClickListener(this);
        worstLikedLayout.setOnClickListener(this);
        worstCommentedLayout.setOnClickListener(this);

        //注册
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Registration is guarded by isRegistered because onCreateView can run again for a
        // fragment that is still registered, while unregister happens only in onDestroy.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds the activity context.
        context = null;
    }
}
