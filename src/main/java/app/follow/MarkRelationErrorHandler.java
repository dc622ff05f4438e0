package app.follow;

import io.realm.Realm;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when saving relations succeeds, and continues the refresh with 1708.
 */
public class MarkRelationErrorHandler implements Realm.Transaction.OnSuccess {
    public MarkRelationErrorHandler(UserInfoTask task) {
    }

    @Override
    public void onSuccess() {
        ViewUtils.postEvent(1708, EventBus.getDefault());
    }
}
