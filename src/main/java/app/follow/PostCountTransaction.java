/*
 * Writes a like count for each user into Realm in one transaction: a stored row found by pk takes
 * the new count, while an unknown user is saved with relation "19". Every write then calls
 * sumCounts.
 */
package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.common.query.helper.QueryUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class PostCountTransaction implements Realm.Transaction {

    /**
     * Keys are Friendship objects; only their user ids are used to find rows.
     */
    public final HashMap<Friendship, Integer> counts;

    public PostCountTransaction(LikersTask likersTask, HashMap<Friendship, Integer> friendCounts) {
        this.counts = friendCounts;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        for (Map.Entry<Friendship, Integer> entry : counts.entrySet()) {
            Friendship friendship = entry.getKey();
            Integer count = entry.getValue();
            // The row is matched on its "pk" field against the key's user id.
            Friendship localFriend = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", friendship.getUserId()).findFirst();
            if (localFriend != null) {
                localFriend.setLikes(count);
                // sumCounts runs after setLikes in both branches, so it sees the new count.
                localFriend.sumCounts();
            } else {
                friendship.setLikes(count);
                friendship.sumCounts();
                // Users not yet stored are inserted with relation "19", apart from "10" to "13".
                friendship.setRelation("19");
                realm.copyToRealmOrUpdate(friendship);
            }
        }
    }
}
