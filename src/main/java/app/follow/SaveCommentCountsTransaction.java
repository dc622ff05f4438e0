package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.common.query.helper.QueryUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Saves per-user comment counts. Rows matched by "pk" are updated, and unknown users are inserted
 * with relation "19".
 */
public class SaveCommentCountsTransaction implements Realm.Transaction {
    public final HashMap counts;

    public SaveCommentCountsTransaction(CommentsFetchTask task, HashMap hashMap) {
        this.counts = hashMap;
    }

    @Override
    public void execute(@NonNull Realm instance) {
        for (Map.Entry entry : (Set<Map.Entry>) this.counts.entrySet()) {
            Friendship friendship = (Friendship) entry.getKey();
            Integer comments = (Integer) entry.getValue();
            RealmQuery query = QueryUtils.createQuery(instance, instance, Friendship.class);
            query.equalTo("pk", friendship.getUserId());
            Friendship friend = (Friendship) query.findFirst();
            if (friend != null) {
                // The fetched count replaces the stored count; it is not added to it. sumCounts
                // then runs on the updated row.
                friend.setComments(comments.intValue());
                friend.sumCounts();
            } else {
                friendship.setComments(comments.intValue());
                friendship.sumCounts();
                friendship.setRelation("19");
                // Inserts the detached object, or overwrites the row that has the same primary
                // key.
                instance.copyToRealmOrUpdate(friendship);
            }
        }
    }
}
