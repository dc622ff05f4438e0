/*
 * Success callback for PostCountTransaction; the constructor keeps nothing from its LikersTask
 * argument.
 */
package app.follow;

import app.util.ViewUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class PostCountErrorHandler implements Realm.Transaction.OnSuccess {

    public PostCountErrorHandler(LikersTask likersTask) {
    }

    /**
     * Runs when PostCountTransaction succeeds and posts event 1706.
     */
    @Override
    public void onSuccess() {
        ViewUtils.postEvent(1706, EventBus.getDefault());
    }
}
