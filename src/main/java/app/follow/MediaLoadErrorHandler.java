package app.follow;

import io.realm.Realm;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when the media load transaction succeeds, and continues the refresh with 1703.
 */
public class MediaLoadErrorHandler implements Realm.Transaction.OnSuccess {
    public MediaLoadErrorHandler(FeedLoadTask task) {
    }

    @Override
    public void onSuccess() {
        ViewUtils.postEvent(1703, EventBus.getDefault());
    }
}
