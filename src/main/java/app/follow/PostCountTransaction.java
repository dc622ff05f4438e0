package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.util.ViewUtils;

import app.realm.r;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Writes each user's count from the map into the stored row. Users with no stored row are inserted
 * with relation "19".
 */
public class PostCountTransaction implements r.a_2 {

    public final HashMap counts;

    public PostCountTransaction(LikersTask likersTask, HashMap friendCounts) {
        this.counts = friendCounts;
    }

    @Override
    public void a(@NonNull r realm) {
        for (Map.Entry<Friendship, Integer> entry : (Set<Map.Entry<Friendship, Integer>>) counts.entrySet()) {
            Friendship friendship = entry.getKey();
            Integer count = entry.getValue();
            Friendship localFriend = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", friendship.getPk()).b();
            if (localFriend != null) {
                localFriend.setCount(count.intValue());
                // sumCounts runs after setCount in both branches, so it sees the new count.
                localFriend.sumCounts();
            } else {
                friendship.setCount(count.intValue());
                friendship.sumCounts();
                // Only rows created here get relation "19". Existing rows keep their relation.
                friendship.setRelation("19");
                realm.a(friendship);
            }
        }
    }
}
