package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.realm.RealmInstance;
import app.util.ViewUtils;

import io.realm.RealmQuery;

import java.util.List;

/**
 * Copies each detached Friendship's relation onto the stored row with the same "pk". Entries with
 * no stored row are skipped.
 */
public class MarkRelationTransaction implements RealmInstance.Transaction {
    public final List friendships;

    public MarkRelationTransaction(UserInfoTask task, List list) {
        this.friendships = list;
    }

    @Override
    public void execute(@NonNull RealmInstance realm) {
        for (int i = 0; i < this.friendships.size(); i++) {
            String rel = ((Friendship) this.friendships.get(i)).getRelation();
            RealmQuery query = ViewUtils.createQuery(realm, realm, Friendship.class);
            query.a("pk", ((Friendship) this.friendships.get(i)).getUserId());
            Friendship f = (Friendship) query.b();
            if (f != null) {
                f.setRelation(rel);
                // Unfollow time is set only the first time relation "14" is seen. A nonzero stored
                // time is kept.
                if ("14".equals(rel) && f.getUnfollowTime() == 0) {
                    f.setUnfollowTime(System.currentTimeMillis());
                }
            }
        }
    }
}
