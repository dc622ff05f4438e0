/*
 * Writes the relations decided by UserInfoTask back onto the stored Friendship records inside one
 * Realm transaction. Each friendship is matched by its user id against the pk field, and ids with
 * no stored record are skipped.
 */
package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.common.query.helper.QueryUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class MarkRelationTransaction implements Realm.Transaction {
    public final List<Friendship> friendships;

    public MarkRelationTransaction(UserInfoTask task, List<Friendship> list) {
        this.friendships = list;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        for (int i = 0; i < this.friendships.size(); i++) {
            // Copied as UserInfoTask left it, which may be the relation it was loaded with when no
            // status code matched.
            String rel = this.friendships.get(i).getRelation();
            RealmQuery<Friendship> query = QueryUtils.createQuery(realm, realm, Friendship.class);
            query.equalTo("pk", this.friendships.get(i).getUserId());
            Friendship f = query.findFirst();
            if (f != null) {
                f.setRelation(rel);
                // Block time is set only the first time relation "14" is seen. A nonzero stored
                // time is kept.
                if ("14".equals(rel) && f.getBlockTime() == 0) {
                    f.setBlockTime(System.currentTimeMillis());
                }
            }
        }
    }
}
