package app.follow;

import app.realm.RealmInstance;
import app.util.ViewUtils;

import app.user.UserSession;

/**
 * Runs when saving comment counts fails, and shows message 1707 for the current session.
 */
public class SaveCommentCountsErrorHandler implements RealmInstance.Transaction.OnError {
    public SaveCommentCountsErrorHandler(CommentsFetchTask task) {
    }

    @Override
    public void onError() {
        ViewUtils.showError(1707, UserSession.getCurrent());
    }
}
