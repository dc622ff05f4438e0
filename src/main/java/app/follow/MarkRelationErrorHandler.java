package app.follow;

import app.realm.RealmInstance;
import app.util.ViewUtils;

import app.user.UserSession;

/**
 * Runs when saving relations fails, and shows message 1708 for the current session.
 */
public class MarkRelationErrorHandler implements RealmInstance.Transaction.OnError {
    public MarkRelationErrorHandler(UserInfoTask task) {
    }

    @Override
    public void onError() {
        ViewUtils.showError(1708, UserSession.getCurrent());
    }
}
