package app.follow;

import app.util.ViewUtils;

import app.realm.r;

import e.a.a.c_2;

public class FollowUpdateErrorHandler implements r.a_2.b_2 {

    public FollowUpdateErrorHandler(FollowersLoadTask.FollowingLoadTask followersLoadTask) {
    }

    /**
     * Runs when the reconciliation transaction fails. It posts the same event as the case where
     * both lists are empty.
     */
    @Override
    public void a() {
        ViewUtils.postEvent(1704, c_2.b());
    }
}
