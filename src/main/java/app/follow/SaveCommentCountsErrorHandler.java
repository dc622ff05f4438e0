package app.follow;

import io.realm.Realm;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when saving comment counts succeeds, and continues the refresh with 1707.
 */
public class SaveCommentCountsErrorHandler implements Realm.Transaction.OnSuccess {
    public SaveCommentCountsErrorHandler(CommentsFetchTask task) {
    }

    @Override
    public void onSuccess() {
        ViewUtils.postEvent(1707, EventBus.getDefault());
    }
}
