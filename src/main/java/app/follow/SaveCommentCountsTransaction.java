/*
 * Stores the per-user comment counts gathered by CommentsFetchTask in one Realm transaction. A
 * stored Friendship with the same pk gets the count and a sumCounts call; a commenter not yet
 * stored is saved from the map key itself with relation "19".
 */
package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.common.query.helper.QueryUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.Map;

public class SaveCommentCountsTransaction implements Realm.Transaction {
    public final HashMap<Friendship, Integer> counts;

    public SaveCommentCountsTransaction(CommentsFetchTask task, HashMap<Friendship, Integer> hashMap) {
        this.counts = hashMap;
    }

    @Override
    public void execute(@NonNull Realm instance) {
        for (Map.Entry<Friendship, Integer> entry : this.counts.entrySet()) {
            Friendship friendship = entry.getKey();
            Integer comments = entry.getValue();
            RealmQuery<Friendship> query = QueryUtils.createQuery(instance, instance, Friendship.class);
            query.equalTo("pk", friendship.getUserId());
            // Matched by user id only; a stored record keeps its other fields and only its comment
            // count and sum change.
            Friendship friend = query.findFirst();
            if (friend != null) {
                friend.setComments(comments);
                friend.sumCounts();
            } else {
                friendship.setComments(comments);
                friendship.sumCounts();
                friendship.setRelation("19");
                instance.copyToRealmOrUpdate(friendship);
            }
        }
    }
}
