package app.follow;

import app.util.ViewUtils;

import app.realm.r;

import e.a.a.c_2;

public class PostCountErrorHandler implements r.a_2.b_2 {

    public PostCountErrorHandler(LikersTask likersTask) {
    }

    /**
     * Runs when PostCountTransaction fails and posts event 1706.
     */
    @Override
    public void a() {
        ViewUtils.postEvent(1706, c_2.b());
    }
}
