/*
 * Shows the signed-in account's follower statistics on a dashboard and steps a chain of background
 * loads forward as EventBus events arrive. onCreateView binds the views and fills them from the
 * ProfileDetails and Friendship rows stored in Realm. It keeps those counts as baselines, and when
 * a refresh is allowed it starts a follower fetch on a new thread. Each IndexEntry event handled
 * in onEvent rereads Realm, shows the new number with an up or down badge from updateDelta, and
 * starts the next task. Card clicks open detail screens carrying the last computed change, and
 * some of them show an interstitial ad. The static totals written in one event are used later to
 * turn per-stage progress into a percentage.
 */
package app.engage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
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
import app.ads.AccountStore;
import app.ads.InterstitialAdManager;
import app.ads.InterstitialLoadCallback;
import app.follow.CommentsFetchTask;
import app.follow.FeedLoadTask;
import app.follow.FollowersLoadTask;
import app.follow.LikersTask;
import app.follow.ProfileTask;
import app.follow.StalkersTask;
import app.follow.UserInfoTask;
import app.model.Friendship;
import app.model.ProfileEntry;
import app.model.ProfileDetails;
import app.network.FollowersFetcher;
import app.network.FollowersRequest;

import app.util.AppUtils;
import app.util.ViewUtils;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.BlockerActivity;
import com.lornevo.followers.tracker.activity.FollowerActivity;
import com.lornevo.followers.tracker.activity.HomeActivity;
import com.lornevo.followers.tracker.activity.LoginActivity;
import com.lornevo.followers.tracker.activity.PremiumActivity;
import com.lornevo.followers.tracker.activity.ViewerActivity;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements View.OnClickListener, InterstitialLoadCallback {

    /**
     * Static totals written in event 1702 and read by updatePercentText; being static, they are
     * shared by every instance of this fragment and start at 0.
     */
    public static int postsCount = 0;
    public static int followersCount = 0;
    public static int followingCount = 0;
    public ProgressBar followProgress;
    public ProgressBar blockerProgress;
    public ProgressBar stalkerProgress;
    public CircleImageView profileImage;
    public TextView progressPercentText;
    public TextView followersNumText;
    public TextView followingNumText;
    public TextView postsNumText;
    public TextView likesNumText;
    public TextView commentsNumText;
    public TextView newFollowersNumText;
    public TextView lostFollowersNumText;
    public TextView friendsNumText;
    public TextView fansNumText;
    public TextView unfollowersNumText;
    public TextView stalkerNumText;
    public TextView blockerNumText;
    public TextView postsParaText;
    public TextView likesParaText;
    public TextView commentsParaText;
    public TextView newFollowersParaText;
    public TextView lostFollowersParaText;
    public TextView blockerParaText;
    public TextView stalkerParaText;
    public TextView newFollowersTitleText;
    public TextView lostFollowersTitleText;
    public TextView blockerTitleText;
    public TextView stalkerTitleText;
    public TextView friendsTitleText;
    public TextView fansTitleText;
    public TextView unfollowersTitleText;
    public ImageView postsMaskImage;
    public ImageView likesMaskImage;
    public ImageView commentsMaskImage;
    public ImageView newFollowersMaskImage;
    public ImageView lostFollowersMaskImage;
    public ImageView blockerMaskImage;
    public ImageView stalkerMaskImage;
    /**
     * Baselines for updateDelta. All are read in onCreateView, but only the list, stalker and
     * blocker baselines move forward after a refresh. Posts, likes and comments keep the value
     * from view creation, so their badges always show the change since the view was made.
     */
    public int prevPostsCount;
    public int prevLikesCount;
    public int prevCommentsCount;
    public int prevNewFollowersCount;
    public int prevLostFollowersCount;
    public int prevBlockerCount;
    public int prevStalkerCount;
    public int prevUnfollowersCount;
    public int prevFansCount;
    public int prevFriendsCount;
    /**
     * Change since the previous refresh, computed in event 1704 as new count minus baseline; it
     * can be negative and is 0 until the first 1704. onClick passes it to FollowerActivity as
     * "page_args".
     */
    public int newFollowersDelta;
    public int lostFollowersDelta;
    public int friendsDelta;
    public int fansDelta;
    public int unfollowersDelta;
    public AccountStore userStore;
    /**
     * Opened in onCreateView only when logged in and closed in onDestroy; every event case that
     * queries it relies on that, since the bus is registered only in the same logged-in branch.
     */
    public Realm realm;
    /**
     * Set in onAttach and cleared in onDetach, so handlers that use them work only while the
     * fragment is attached.
     */
    public Activity activity;
    public Context context;
    public String avatarUrl;
    /**
     * Becomes true once event 1708 has been handled and is passed to BlockerActivity, so that
     * screen knows whether the blocker pass is done.
     */
    public boolean blockerFinished;
    /**
     * Set by events 1713 and 1714 and consumed by 1707, so the exception dialog appears at most
     * once per time the flag is set.
     */
    public boolean exceptionDialogPending;
    public InterstitialAd interstitialAd;
    /**
     * Card clicks counted over the fragment's life; onCardClicked uses it to pick when to show an
     * ad, and onLoaded uses it to decide whether to load another one. No shown code resets it.
     */
    public int adClickCount = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast assumes the Context handed in is the hosting Activity; tasks started later
        // receive this activity reference.
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ImageView blockerIcon = rootView.findViewById(R.id.iv_blocker_lock);
        // The blocker lock icon shows only for a logged-in user while HomeActivity.initialized is
        // false; logged-out users never see it.
        if (HomeActivity.isLoggedIn) {
            if (HomeActivity.initialized) {
                blockerIcon.setVisibility(View.GONE);
            } else {
                blockerIcon.setVisibility(View.VISIBLE);
            }
        } else {
            blockerIcon.setVisibility(View.GONE);
        }
        // Views are kept in fields because event handlers and style methods update them long after
        // this method returns.
        followProgress = rootView.findViewById(R.id.pb_follow);
        progressPercentText = rootView.findViewById(R.id.tv_progress_percent);
        profileImage = rootView.findViewById(R.id.civ_profile_main);
        followersNumText = rootView.findViewById(R.id.tv_followers_num);
        followingNumText = rootView.findViewById(R.id.tv_following_num);
        postsNumText = rootView.findViewById(R.id.tv_posts_num);
        postsParaText = rootView.findViewById(R.id.tv_posts_para);
        postsMaskImage = rootView.findViewById(R.id.iv_posts_mask);
        likesNumText = rootView.findViewById(R.id.tv_likes_num);
        likesParaText = rootView.findViewById(R.id.tv_likes_para);
        likesMaskImage = rootView.findViewById(R.id.iv_likes_mask);
        commentsNumText = rootView.findViewById(R.id.tv_comments_num);
        commentsParaText = rootView.findViewById(R.id.tv_comments_para);
        commentsMaskImage = rootView.findViewById(R.id.iv_comments_mask);
        CardView newFollowersCard = rootView.findViewById(R.id.cv_new_followers);
        newFollowersNumText = rootView.findViewById(R.id.tv_new_followers_num);
        newFollowersParaText = rootView.findViewById(R.id.tv_new_followers_para);
        newFollowersMaskImage = rootView.findViewById(R.id.iv_new_followers_mask);
        newFollowersTitleText = rootView.findViewById(R.id.tv_new_followers_title);
        CardView lostFollowersCard = rootView.findViewById(R.id.cv_lost_followers);
        lostFollowersNumText = rootView.findViewById(R.id.tv_lost_followers_num);
        lostFollowersParaText = rootView.findViewById(R.id.tv_lost_followers_para);
        lostFollowersMaskImage = rootView.findViewById(R.id.iv_lost_followers_mask);
        lostFollowersTitleText = rootView.findViewById(R.id.tv_lost_followers_title);
        CardView blockerCard = rootView.findViewById(R.id.cv_blocker);
        blockerNumText = rootView.findViewById(R.id.tv_blocker_num);
        blockerParaText = rootView.findViewById(R.id.tv_blocker_para);
        blockerMaskImage = rootView.findViewById(R.id.iv_blocker_mask);
        blockerTitleText = rootView.findViewById(R.id.tv_blocker_title);
        blockerProgress = rootView.findViewById(R.id.pb_blocker);
        CardView stalkerCard = rootView.findViewById(R.id.cv_stalker);
        stalkerNumText = rootView.findViewById(R.id.tv_stalker_num);
        stalkerParaText = rootView.findViewById(R.id.tv_stalker_para);
        stalkerMaskImage = rootView.findViewById(R.id.iv_stalker_mask);
        stalkerTitleText = rootView.findViewById(R.id.tv_stalker_title);
        stalkerProgress = rootView.findViewById(R.id.pb_stalker);
        CardView unfollowersCard = rootView.findViewById(R.id.cv_unfollowers);
        unfollowersNumText = rootView.findViewById(R.id.tv_unfollowers_num);
        unfollowersTitleText = rootView.findViewById(R.id.tv_unfollowers_title);
        CardView fansCard = rootView.findViewById(R.id.cv_fans);
        fansNumText = rootView.findViewById(R.id.tv_fans_num);
        fansTitleText = rootView.findViewById(R.id.tv_fans_title);
        CardView friendsCard = rootView.findViewById(R.id.cv_friends);
        friendsNumText = rootView.findViewById(R.id.tv_friends_num);
        friendsTitleText = rootView.findViewById(R.id.tv_friends_title);
        // All seven cards share this fragment as their listener, and onClick tells them apart by
        // view id.
        newFollowersCard.setOnClickListener(this);
        lostFollowersCard.setOnClickListener(this);
        blockerCard.setOnClickListener(this);
        stalkerCard.setOnClickListener(this);
        unfollowersCard.setOnClickListener(this);
        fansCard.setOnClickListener(this);
        friendsCard.setOnClickListener(this);
        this.userStore = AccountStore.getInstance(context);
        // The bus is registered only when logged in, which is why onDestroy checks isRegistered
        // before unregistering; a view made again while the fragment lives keeps the registration.
        if (HomeActivity.isLoggedIn) {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            // getDefaultInstance throws IllegalStateException if Realm has not been initialised.
            // Only when the message says so is Realm initialised with the application context,
            // configured for HomeActivity.userId and opened again. Any other IllegalStateException
            // is caught without opening realm.
            try {
                realm = Realm.getDefaultInstance();
            } catch (IllegalStateException exception) {
                if (exception.getMessage().contains("Call `Realm.init(Context)` before")) {
                    // init realm
                    Realm.init(context.getApplicationContext());
                    AppUtils.setupRealm(HomeActivity.userId);
                    realm = Realm.getDefaultInstance();
                }
            }
            // findFirst returns null when no ProfileDetails row is stored. The counter texts then
            // keep their layout values, and the post, like and comment baselines stay 0, which
            // makes updateDelta skip those badges.
            ProfileDetails userDetails = realm.where(ProfileDetails.class).findFirst();
            if (userDetails != null) {
                followersNumText.setText(String.valueOf(userDetails.getFollowersCount()));
                followingNumText.setText(String.valueOf(userDetails.getFollowingCount()));
                postsNumText.setText(String.valueOf(userDetails.getPostsCount()));
                likesNumText.setText(String.valueOf(userDetails.getLikesCount()));
                commentsNumText.setText(String.valueOf(userDetails.getCommentsCount()));
                avatarUrl = userDetails.getProfilePicUrl();
                prevPostsCount = userDetails.getPostsCount();
                prevLikesCount = userDetails.getLikesCount();
                prevCommentsCount = userDetails.getCommentsCount();
            }
            // Each list count comes from its own query. The value is also saved as a baseline, so
            // event 1704 can report the change since this moment; for example, 4 gained rows now
            // and 6 later gives a delta of 2.
            prevNewFollowersCount = realm.where(Friendship.class).equalTo("isGain", true).findAll().size();
            newFollowersNumText.setText(String.valueOf(prevNewFollowersCount));
            prevLostFollowersCount = realm.where(Friendship.class).equalTo("isLost", true).findAll().size();
            lostFollowersNumText.setText(String.valueOf(prevLostFollowersCount));
            // The view each relation string fills is set here and repeated in event 1704: "10"
            // friends, "12" fans, "11" unfollowers, "14" blocker.
            prevFriendsCount = realm.where(Friendship.class).equalTo("relation", "10").findAll().size();
            friendsNumText.setText(String.valueOf(prevFriendsCount));
            prevFansCount = realm.where(Friendship.class).equalTo("relation", "12").findAll().size();
            fansNumText.setText(String.valueOf(prevFansCount));
            prevUnfollowersCount = realm.where(Friendship.class).equalTo("relation", "11").findAll().size();
            unfollowersNumText.setText(String.valueOf(prevUnfollowersCount));
            // Stalker rows are those whose stalkTime equals the current AppUtils.getStalkTime()
            // value, so the count depends on that value matching what the stalker task stored.
            prevStalkerCount = realm.where(Friendship.class)
                    .equalTo("stalkTime", AppUtils.getStalkTime()).findAll().size();
            stalkerNumText.setText(String.valueOf(prevStalkerCount));
            // The blocker baseline is counted even when the number itself is hidden, so the badge
            // in event 1708 has something to compare against.
            prevBlockerCount = realm.where(Friendship.class).equalTo("relation", "14").findAll().size();
            if (HomeActivity.initialized) {
                blockerNumText.setText(String.valueOf(prevBlockerCount));
            } else {
                blockerNumText.setText(getResources().getString(
                        R.string.trends_number_null));
            }
            // When a refresh is allowed, the cards switch to their loading look and
            // FollowersFetcher runs on a plain new thread before 1301 is posted. The sticky 1801
            // and 1851 are also delivered to subscribers that register later. When a refresh is
            // not allowed, the refresh is closed at once and 1302 is posted instead.
            if (AppUtils.canRefresh(context)) {
                applyDarkStyles();
                FollowersRequest request = new FollowersRequest(HomeActivity.userId);
                new Thread(new FollowersFetcher(request)).start();
                ViewUtils.postEvent(1301, EventBus.getDefault());
                if (HomeActivity.initialized) {
                    EventBus.getDefault().postSticky(new IndexEntry(1801));
                    EventBus.getDefault().postSticky(new IndexEntry(1851));
                }
            } else {
                AppUtils.finishRefresh(context);
                ViewUtils.postEvent(1302, EventBus.getDefault());
            }
            // Interstitials are requested only while HomeActivity.initialized is false.
            if (!HomeActivity.initialized) {
                loadAds();
            }
        }
        return rootView;
    }

    public final void loadAds() {
        // The fragment passes itself as InterstitialLoadCallback, so a loaded ad reaches onLoaded
        // instead of being returned here.
        new InterstitialAdManager("<AD_UNIT_ID_1>",
                "<AD_UNIT_ID_2>", "<AD_UNIT_ID_3>", this, context);
    }

    @Override
    public void onClick(View view) {
        // Logged-in users are routed by card id; anyone else gets a login dialog whatever card
        // they tapped.
        if (HomeActivity.isLoggedIn) {
            switch (view.getId()) {
                case R.id.cv_new_followers:
                    Intent intentFollower = new Intent(
                            context, FollowerActivity.class);
                    // Each page_type (1201 to 1205) matches a key of the SparseIntArray posted in
                    // event 1704, pairing the screen type with its delta.
                    intentFollower.putExtra("page_args", newFollowersDelta);
                    intentFollower.putExtra("page_type",
                            1201);
                    startActivity(intentFollower);
                    onCardClicked();
                    MobclickAgent.onEvent(context,
                            "home_follower_gained");
                    break;
                case R.id.cv_lost_followers:
                    intentFollower = new Intent(
                            context, FollowerActivity.class);
                    intentFollower.putExtra("page_args", lostFollowersDelta);
                    intentFollower.putExtra("page_type",
                            1202);
                    startActivity(intentFollower);
                    onCardClicked();
                    MobclickAgent.onEvent(context,
                            "home_follower_lost");
                    break;
                case R.id.cv_blocker:
                    Intent intent;
                    // Only initialized users reach BlockerActivity; the rest go to
                    // PremiumActivity. The blocker card does not call onCardClicked, so it never
                    // counts towards an ad.
                    if (HomeActivity.initialized) {
                        intent = new Intent(context, BlockerActivity.class);
                        intent.putExtra("blocker_finished", blockerFinished);
                    } else {
                        intent = new Intent(context, PremiumActivity.class);
                    }
                    startActivity(intent);
                    MobclickAgent.onEvent(context, "home_blocker");
                    break;
                case R.id.cv_stalker:
                    // The stalker screen gets no extras, but the click still counts towards the ad
                    // schedule.
                    Intent intentStalker = new Intent(
                            context, ViewerActivity.class);
                    startActivity(intentStalker);
                    onCardClicked();
                    MobclickAgent.onEvent(context, "home_stalker");
                    break;
                case R.id.cv_unfollowers:
                    Intent intentUnfollowers = new Intent(
                            context, FollowerActivity.class);
                    intentUnfollowers.putExtra("page_args",
                            unfollowersDelta);
                    intentUnfollowers.putExtra("page_type",
                            1203);
                    startActivity(intentUnfollowers);
                    onCardClicked();
                    MobclickAgent.onEvent(context, "home_unfollowers");
                    break;
                case R.id.cv_fans:
                    Intent intentFans = new Intent(
                            context, FollowerActivity.class);
                    intentFans.putExtra("page_args", fansDelta);
                    intentFans.putExtra("page_type",
                            1204);
                    startActivity(intentFans);
                    onCardClicked();
                    MobclickAgent.onEvent(context, "home_fans");
                    break;
                case R.id.cv_friends:
                    Intent intentFriends = new Intent(
                            context, FollowerActivity.class);
                    intentFriends.putExtra("page_args", friendsDelta);
                    intentFriends.putExtra("page_type",
                            1205);
                    startActivity(intentFriends);
                    onCardClicked();
                    MobclickAgent.onEvent(context, "home_friends");
                    break;
            }
        } else {
            // The dialog cannot be dismissed by touching outside it. Its positive button opens
            // LoginActivity, and the negative button has a null listener, so it only closes the
            // dialog.
            Dialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(
                            R.string.login_title))
                    .setMessage(getResources().getString(
                            R.string.dialog_login_msg))
                    .setPositiveButton(getResources().getString(
                            R.string.login_title), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getResources().getString(
                            R.string.text_cancel), null)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    // Shows the change against the previous value, if there was one.
    public final void updateDelta(int newValue, int baseline, TextView numText, ImageView maskImage) {
        // A baseline of 0 or less counts as no earlier value, and the badge views are left as they
        // are; for example, a first load with baseline 0 and new value 5 changes nothing.
        if (baseline <= 0) {
            return;
        }
        // With baseline 10, a new value of 13 shows "3" in the up colour with ic_num_up, and a new
        // value of 7 shows "3" in the down colour because the down branch subtracts the other way.
        // An equal value hides both views.
        int delta = newValue - baseline;
        if (delta > 0) {
            numText.setVisibility(View.VISIBLE);
            maskImage.setVisibility(View.VISIBLE);
            numText.setText(String.valueOf(delta));
            numText.setTextColor(getResources().getColor(R.color.colorNumUp));
            maskImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_num_up));
        } else if (delta < 0) {
            numText.setVisibility(View.VISIBLE);
            maskImage.setVisibility(View.VISIBLE);
            numText.setText(String.valueOf(baseline - newValue));
            numText.setTextColor(getResources().getColor(R.color.colorNumDown));
            maskImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_num_down));
        } else {
            numText.setVisibility(View.GONE);
            maskImage.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the cards into their loading look: dark text on the counters, follow, blocker and
     * stalker progress bars visible, and the percent text reset to 0.
     */
    public final void applyDarkStyles() {
        ViewUtils.setTextColor(this, R.color.textDark,
                newFollowersNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                newFollowersTitleText);
        ViewUtils.setTextColor(this, R.color.textDark,
                lostFollowersNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                lostFollowersTitleText);
        ViewUtils.setTextColor(this, R.color.textDark,
                friendsNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                friendsTitleText);
        ViewUtils.setTextColor(this, R.color.textDark,
                fansNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                fansTitleText);
        ViewUtils.setTextColor(this, R.color.textDark,
                unfollowersNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                unfollowersTitleText);
        ViewUtils.setTextColor(this, R.color.textDark,
                blockerNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                blockerTitleText);
        blockerProgress.setVisibility(View.GONE);
        ViewUtils.setTextColor(this, R.color.textDark,
                stalkerNumText);
        ViewUtils.setTextColor(this, R.color.textDark,
                stalkerTitleText);
        stalkerProgress.setVisibility(View.GONE);
        followProgress.setVisibility(View.VISIBLE);
        blockerProgress.setVisibility(View.VISIBLE);
        stalkerProgress.setVisibility(View.VISIBLE);
        progressPercentText.setVisibility(View.VISIBLE);
        // text_progress_value is filled with an int, and updatePercentText later rewrites it with
        // the same format.
        progressPercentText.setText(String.format(getString(
                R.string.text_progress_value), 0));
    }

    /**
     * Restores the light colours only on the five list cards. The blocker and stalker cards get
     * theirs from separate methods because their results arrive in separate events (1708 and
     * 1705), and callers hide the follow progress bar themselves.
     */
    public final void applyAllLightStyles() {
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                newFollowersNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                newFollowersTitleText);
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                lostFollowersNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                lostFollowersTitleText);
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                friendsNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                friendsTitleText);
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                fansNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                fansTitleText);
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                unfollowersNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                unfollowersTitleText);
    }

    public final void applyBlockerLightStyle() {
        // Called when the blocker result is in, ending that card's loading look and hiding its
        // progress bar.
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                blockerNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                blockerTitleText);
        blockerProgress.setVisibility(View.GONE);
    }

    public final void applyStalkerLightStyle() {
        // Called when the stalker result is in, ending that card's loading look and hiding its
        // progress bar.
        ViewUtils.setTextColor(this, R.color.colorTextLight,
                stalkerNumText);
        ViewUtils.setTextColor(this, R.color.textWhite,
                stalkerTitleText);
        stalkerProgress.setVisibility(View.GONE);
    }

    // Shows the interstitial on the second and fourth card click.
    public final void onCardClicked() {
        // Only clicks 2 and 4 can show an ad, and only if one is loaded at that moment. If no ad
        // is ready on click 2, nothing is shown until click 4, and clicks after 4 never show one.
        adClickCount++;
        if (adClickCount == 2 || adClickCount == 4) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the Realm instance opened in onCreateView. The isRegistered check is needed
        // because registration happened only in the logged-in branch.
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        // Drops the references to the host so the fragment holds no activity after it leaves it.
        super.onDetach();
        context = null;
        activity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final IndexEntry entry) {
        switch (entry.key) {
            // Manual refresh uses the same gate as onCreateView and clears the avatar, but it
            // starts ProfileTask instead of the FollowersFetcher thread.
            case 1310:
                if (AppUtils.canRefresh(context)) {
                    applyDarkStyles();
                    profileImage.setImageDrawable(null);
                    ViewUtils.postEvent(1301, EventBus.getDefault());
                    if (HomeActivity.initialized) {
                        EventBus.getDefault().postSticky(new IndexEntry(1801));
                        EventBus.getDefault().postSticky(new IndexEntry(1851));
                    }
                    new ProfileTask(activity).execute();
                } else {
                    AppUtils.finishRefresh(context);
                    ViewUtils.postEvent(1302, EventBus.getDefault());
                }
                break;
            case 1901:
                // Resets only the displayed numbers; baselines and deltas are untouched, so the
                // next refresh still compares against the old counts.
                followersNumText.setText("0");
                followingNumText.setText("0");
                postsNumText.setText("0");
                likesNumText.setText("0");
                commentsNumText.setText("0");
                newFollowersNumText.setText("0");
                lostFollowersNumText.setText("0");
                unfollowersNumText.setText("0");
                friendsNumText.setText("0");
                fansNumText.setText("0");
                stalkerNumText.setText("0");
                blockerNumText.setText("0");
                break;
            case 1701: {
                // Any value other than 403 continues the load with ProfileTask. It also runs a
                // synchronous transaction that sets requested to false on every row flagged
                // isRequested, and breaks before reaching the 403 handling below.
                if (entry.value != 403) {
                    new ProfileTask(activity).execute();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm transactionRealm) {
                            RealmQuery<Friendship> requestedQuery = transactionRealm.where(Friendship.class);
                            requestedQuery.equalTo("isRequested", true);
                            RealmResults<Friendship> requested = requestedQuery.findAll();
                            if (requested.size() > 0) {
                                Iterator<Friendship> iterator = requested.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().setRequested(false);
                                }
                            }
                        }
                    });
                    break;
                }
                // Session expired: switch to another saved account or go back to login.
                List<ProfileEntry> accounts = userStore.getOtherAccounts(
                        userStore.preferences.getString("ds_user_id", null));
                if (accounts.size() > 0) {
                    ProfileEntry account = accounts.get(0);
                    AppUtils.switchAccount(account, userStore);
                    AppUtils.restartWithUser(context, account.userId);
                } else {
                    AppUtils.clearAccount(userStore);
                    startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finish();
                }
                MobclickAgent.onEvent(context, "session_expired");
                break;
            }
            case 1707:
                // The flag is cleared before the dialog is built, so a repeated 1707 shows
                // nothing. 1302 is posted whether or not a dialog appeared.
                if (exceptionDialogPending) {
                    exceptionDialogPending = false;
                    Dialog exceptionDialog = new AlertDialog.Builder(context)
                            .setTitle(context.getResources().getString(
                                    R.string.dialog_exception_title))
                            .setMessage(context.getResources().getString(
                                    R.string.dialog_exception_msg))
                            .setPositiveButton(context.getResources().getString(R.string.text_confirm), null)
                            .create();
                    exceptionDialog.setCanceledOnTouchOutside(false);
                    exceptionDialog.show();
                    MobclickAgent.onEvent(context, "dialog_exception");
                }
                ViewUtils.postEvent(1302, EventBus.getDefault());
                break;
            case 1702: {
                // Stores the new totals in the static fields so updatePercentText has a
                // denominator for the progress events. FeedLoadTask starts even when no
                // ProfileDetails row exists.
                ProfileDetails userDetails = realm.where(ProfileDetails.class).findFirst();
                if (userDetails != null) {
                    int updatedFollowers = userDetails.getFollowersCount();
                    int updatedFollowing = userDetails.getFollowingCount();
                    int updatedPosts = userDetails.getPostsCount();
                    followersNumText.setText(String.valueOf(updatedFollowers));
                    followingNumText.setText(String.valueOf(updatedFollowing));
                    postsNumText.setText(String.valueOf(updatedPosts));
                    avatarUrl = userDetails.getProfilePicUrl();
                    postsCount = updatedPosts;
                    followersCount = updatedFollowers;
                    followingCount = updatedFollowing;
                    // The posts badge compares against the count read when the view was created,
                    // since prevPostsCount is not moved forward here.
                    updateDelta(userDetails.getPostsCount(), prevPostsCount, postsParaText,
                            postsMaskImage);
                }
                new FeedLoadTask(activity).execute();
                break;
            }
            case 1703: {
                // Likes and comments badges compare against their view-creation baselines.
                // FollowersLoadTask then starts and 1802 is posted whether or not the row was
                // found.
                ProfileDetails userDetails = realm.where(ProfileDetails.class).findFirst();
                if (userDetails != null) {
                    likesNumText.setText(String.valueOf(userDetails.getLikesCount()));
                    commentsNumText.setText(String.valueOf(userDetails.getCommentsCount()));
                    updateDelta(userDetails.getLikesCount(), prevLikesCount, likesParaText,
                            likesMaskImage);
                    updateDelta(userDetails.getCommentsCount(), prevCommentsCount,
                            commentsParaText, commentsMaskImage);
                }
                new FollowersLoadTask(activity).execute();
                ViewUtils.postEvent(1802, EventBus.getDefault());
                break;
            }
            case 1704: {
                // For each list the count is read, shown and turned into a delta. The delta must
                // be computed before the baseline is overwritten: with a baseline of 4 and a count
                // of 6, the delta is 2 and the baseline becomes 6, so an unchanged next refresh
                // yields 0.
                applyAllLightStyles();
                RealmQuery<Friendship> friendQuery = realm.where(Friendship.class);
                friendQuery.equalTo("isGain", true);
                int newFollowersCount = friendQuery.findAll().size();
                newFollowersNumText.setText(String.valueOf(newFollowersCount));
                updateDelta(newFollowersCount, prevNewFollowersCount, newFollowersParaText, newFollowersMaskImage);
                newFollowersDelta = newFollowersCount - prevNewFollowersCount;
                prevNewFollowersCount = newFollowersCount;
                friendQuery = realm.where(Friendship.class);
                friendQuery.equalTo("isLost", true);
                int lostFollowersCount = friendQuery.findAll().size();
                lostFollowersNumText.setText(String.valueOf(lostFollowersCount));
                updateDelta(lostFollowersCount, prevLostFollowersCount, lostFollowersParaText, lostFollowersMaskImage);
                lostFollowersDelta = lostFollowersCount - prevLostFollowersCount;
                prevLostFollowersCount = lostFollowersCount;
                friendQuery = realm.where(Friendship.class);
                // Friends, fans and unfollowers get no badge here; only their deltas and baselines
                // change, for use by onClick and the 1208 event.
                friendQuery.equalTo("relation", "10");
                RealmResults<Friendship> results = friendQuery.findAll();
                friendsNumText.setText(String.valueOf(results.size()));
                friendsDelta = results.size() - prevFriendsCount;
                prevFriendsCount = results.size();
                friendQuery = realm.where(Friendship.class);
                friendQuery.equalTo("relation", "12");
                results = friendQuery.findAll();
                fansNumText.setText(String.valueOf(results.size()));
                fansDelta = results.size() - prevFansCount;
                prevFansCount = results.size();
                friendQuery = realm.where(Friendship.class);
                friendQuery.equalTo("relation", "11");
                results = friendQuery.findAll();
                unfollowersNumText.setText(String.valueOf(results.size()));
                unfollowersDelta = results.size() - prevUnfollowersCount;
                prevUnfollowersCount = results.size();
                // Keyed by the same page_type values that onClick sends, and posted without sticky
                // so only current subscribers receive the deltas.
                SparseIntArray listDeltas = new SparseIntArray();
                listDeltas.put(1201, newFollowersDelta);
                listDeltas.put(1202, lostFollowersDelta);
                listDeltas.put(1203, unfollowersDelta);
                listDeltas.put(1204, fansDelta);
                listDeltas.put(1205, friendsDelta);
                EventBus.getDefault().post(new IndexEntry(1208, listDeltas));
                // The follower stage ends here: the progress bar and percent text are hidden, the
                // avatar URL saved in event 1702 or onCreateView is loaded with a placeholder, and
                // StalkersTask is started next.
                followProgress.setVisibility(View.GONE);
                progressPercentText.setVisibility(View.GONE);
                AppUtils.glideWith(this).load(avatarUrl).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_holder_profile))
                        .into(profileImage);
                new StalkersTask(activity).execute();
                break;
            }
            case 1705: {
                // The stalker count uses the same getStalkTime() filter as onCreateView. The
                // baseline moves forward after the badge is drawn, and then 1501 is posted and
                // UserInfoTask starts.
                applyStalkerLightStyle();
                RealmQuery<Friendship> query = realm.where(Friendship.class);
                query.equalTo("stalkTime", AppUtils.getStalkTime());
                RealmResults<Friendship> stalkers = query.findAll();
                stalkerNumText.setText(String.valueOf(stalkers.size()));
                updateDelta(stalkers.size(), prevStalkerCount,
                        stalkerParaText, stalkerMaskImage);
                prevStalkerCount = stalkers.size();
                EventBus.getDefault().post(new IndexEntry(1501));
                new UserInfoTask(activity).execute();
                break;
            }
            case 1706:
                // Only starts CommentsFetchTask; no view changes here.
                new CommentsFetchTask(activity).execute();
                break;
            case 1708: {
                // The baseline moves forward and the badge is drawn even when the number text is
                // hidden behind trends_number_null.
                applyBlockerLightStyle();
                RealmQuery<Friendship> blockQuery = realm.where(Friendship.class);
                blockQuery.equalTo("relation", "14");
                RealmResults<Friendship> blockers = blockQuery.findAll();
                if (HomeActivity.initialized) {
                    blockerNumText.setText(String.valueOf(blockers.size()));
                } else {
                    blockerNumText.setText(getResources().getString(
                            R.string.trends_number_null));
                }
                updateDelta(blockers.size(), prevBlockerCount,
                        blockerParaText, blockerMaskImage);
                prevBlockerCount = blockers.size();
                // After posting 1101 and marking the blocker pass done, initialized users continue
                // to LikersTask, while others end the refresh by posting 1302.
                ViewUtils.postEvent(1101, EventBus.getDefault());
                blockerFinished = true;
                if (HomeActivity.initialized) {
                    new LikersTask(activity).execute();
                } else {
                    ViewUtils.postEvent(1302, EventBus.getDefault());
                }
                break;
            }
            case 1712:
                // Closes the whole refresh in one step: every card returns to its light look, the
                // progress is hidden, the avatar loads, and 1802 and 1302 are posted.
                AppUtils.finishRefresh(context);
                applyAllLightStyles();
                applyBlockerLightStyle();
                applyStalkerLightStyle();
                followProgress.setVisibility(View.GONE);
                progressPercentText.setVisibility(View.GONE);
                AppUtils.glideWith(this).load(avatarUrl).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_holder_profile))
                        .into(profileImage);
                EventBus.getDefault().post(new IndexEntry(1802));
                ViewUtils.postEvent(1302, EventBus.getDefault());
                break;
            case 1713:
                // Marks the pending exception so that a later 1707 shows its dialog, then goes on
                // to the followers step.
                exceptionDialogPending = true;
                new FollowersLoadTask(activity).execute();
                break;
            case 1714:
                // Marks the pending exception, ends the follower loading look as event 1704 does
                // but without recounting, and continues at StalkersTask.
                exceptionDialogPending = true;
                applyAllLightStyles();
                followProgress.setVisibility(View.GONE);
                progressPercentText.setVisibility(View.GONE);
                AppUtils.glideWith(this).load(avatarUrl).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_holder_profile))
                        .into(profileImage);
                new StalkersTask(activity).execute();
                break;
            case 1720:
                // Each key names the stage the progress value belongs to: posts only, then
                // followers, then following.
                updatePercentText(entry.value, true, false, false);
                break;
            case 1721:
                updatePercentText(entry.value, true, true, false);
                break;
            case 1722:
                updatePercentText(entry.value, true, true, true);
                break;
            default:
                break;
        }
    }

    // Progress over posts, then followers, then following.
    private void updatePercentText(int delta, boolean posts, boolean followers, boolean following) {
        // The percentage covers the sum of the three totals saved in event 1702, with earlier
        // stages counted as done. With 10 posts, 40 followers and 50 following (total 100), 1720
        // with value 5 gives 5%, 1721 with 20 gives (10+20)*100/100 = 30%, and 1722 with 25 gives
        // 75%. Integer division truncates the result.
        int total = postsCount + followersCount + followingCount;
        int percent = 0;
        if (posts && followers && following) {
            percent = (postsCount + followersCount
                    + delta) * 100 / total;
        } else if (posts && followers) {
            percent = (postsCount + delta) * 100 / total;
        } else if (posts) {
            percent = (delta) * 100 / total;
        }
        progressPercentText.setText(String.format(getString(
                R.string.text_progress_value), percent));
    }


    @Override
    public void onLoaded(InterstitialAd interstitialAd) {
        // Keeps the ad for onCardClicked. After each close another ad is requested only while
        // fewer than 4 clicks have happened, since no later click can show one.
        this.interstitialAd = interstitialAd;
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adClickCount < 4) {
                    loadAds();
                }
            }
        });
    }
}
