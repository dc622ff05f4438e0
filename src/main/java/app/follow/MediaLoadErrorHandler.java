package app.follow;

import app.realm.RealmInstance;
import app.util.ViewUtils;

import app.user.UserSession;

/**
 * Runs when the media load transaction fails, and shows message 1703 for the current session.
 */
public class MediaLoadErrorHandler implements RealmInstance.Transaction.OnError {
    public MediaLoadErrorHandler(FeedLoadTask task) {
    }

    @Override
    public void onError() {
        ViewUtils.showError(1703, UserSession.getCurrent());
    }
}
