package app.follow;

import app.util.ViewUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class FollowUpdateErrorHandler implements Realm.Transaction.OnSuccess {

    public FollowUpdateErrorHandler(FollowersLoadTask.FollowingLoadTask followersLoadTask) {
    }

    /**
     * Runs when the reconciliation transaction succeeds. It posts 1704, the same event as the case
     * where both lists are empty.
     */
    @Override
    public void onSuccess() {
        ViewUtils.postEvent(1704, EventBus.getDefault());
    }
}
