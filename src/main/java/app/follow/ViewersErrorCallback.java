package app.follow;

import app.util.ViewUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * On success, passes 1705, the same code StalkersTask uses for an empty viewer list.
 */
public class ViewersErrorCallback implements Realm.Transaction.OnSuccess {
    public ViewersErrorCallback(StalkersTask task) {
    }

    @Override
    public void onSuccess() {
        ViewUtils.postEvent(1705, EventBus.getDefault());
    }
}
