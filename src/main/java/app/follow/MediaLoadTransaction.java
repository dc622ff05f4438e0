package app.follow;

import androidx.annotation.NonNull;

import app.model.ProfileDetails;
import app.model.ProfileStats;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

/**
 * Writes the given totals onto the ProfileDetails row, then updates counts on the given
 * ProfileStats items against all stored ProfileStats.
 */
public class MediaLoadTransaction implements Realm.Transaction {
    public final int offset;
    public final int limit;
    public final List items;
    public final FeedLoadTask owner;

    /**
     * Arguments are stored in order into offset and limit. execute writes offset as the likes
     * total and limit as the comments total.
     */
    public MediaLoadTransaction(FeedLoadTask taskHost, int totalMedia, int followedBy, List works) {
        this.owner = taskHost;
        this.offset = totalMedia;
        this.limit = followedBy;
        this.items = works;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        ProfileDetails details = (ProfileDetails) new RealmQuery(realm, ProfileDetails.class).findFirst();
        // If no ProfileDetails row is stored, the totals are not written.
        if (details != null) {
            details.setLikesCount(this.offset);
            details.setCommentsCount(this.limit);
        }
        RealmResults results = realm.where(ProfileStats.class).findAll();
        // Entries returned by subtractList get refreshCounts before the items are saved.
        List minusEntries = this.owner.subtractList(results, this.items);
        if (minusEntries.size() > 0) {
            for (int i = 0; i < minusEntries.size(); i++) {
                ((ProfileStats) minusEntries.get(i)).refreshCounts();
            }
        }
        // Each item's total is its likes plus its comments before the update. For example, 10
        // likes and 3 comments are saved as 13.
        for (ProfileStats pro : (List<ProfileStats>) this.items) {
            pro.setTotal(pro.getLikeCount() + pro.getCommentCount());
            realm.copyToRealmOrUpdate(pro);
        }
    }
}
