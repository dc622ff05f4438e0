/*
 * Saves a freshly loaded set of posts and the profile's summed likes and comments in one Realm
 * transaction. The first ProfileDetails record receives the totals, the stored posts returned by
 * subtractList are refreshed, and then every passed post is written with its total.
 */
package app.follow;

import androidx.annotation.NonNull;

import app.model.ProfileDetails;
import app.model.ProfileStats;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class MediaLoadTransaction implements Realm.Transaction {
    public final int totalLikes;
    public final int totalComments;
    public final List<ProfileStats> posts;
    public final FeedLoadTask owner;

    public MediaLoadTransaction(FeedLoadTask taskHost, int totalLikes, int totalComments, List<ProfileStats> posts) {
        this.owner = taskHost;
        this.totalLikes = totalLikes;
        this.totalComments = totalComments;
        this.posts = posts;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        ProfileDetails details = new RealmQuery<>(realm, ProfileDetails.class).findFirst();
        // With no ProfileDetails stored the totals are dropped, but the posts below are still
        // saved.
        if (details != null) {
            details.setLikesCount(this.totalLikes);
            details.setCommentsCount(this.totalComments);
        }
        RealmResults<ProfileStats> results = realm.where(ProfileStats.class).findAll();
        // Entries returned by subtractList get refreshCounts before the posts are saved.
        List<ProfileStats> minusEntries = this.owner.subtractList(results, this.posts);
        if (minusEntries.size() > 0) {
            for (int i = 0; i < minusEntries.size(); i++) {
                minusEntries.get(i).refreshCounts();
            }
        }
        // Each post's total is its likes plus its comments before the update. For example, 10
        // likes and 3 comments are saved as 13.
        for (ProfileStats pro : this.posts) {
            pro.setTotal(pro.getLikeCount() + pro.getCommentCount());
            // Inserts the post or overwrites the stored one with the same primary key, so loading
            // a post again updates it instead of adding a second copy.
            realm.copyToRealmOrUpdate(pro);
        }
    }
}
