/*
 * Reconciles the following list (fetchedUsers) and the follower list (task.cachedUsers) with
 * stored Friendship rows inside one Realm transaction. It first marks stored followers missing
 * from the current follower list as lost, then sets relation "10", "11" or "12" by membership in
 * the two lists, updating stored rows or inserting the fetched objects. It then flags new
 * followers as gained, but only if followers were stored before, and finally sets "13" on stored
 * rows found in neither list. List comparisons go through Friendship equality, while row lookups
 * use "pk" matched against getUserId.
 */
package app.follow;

import androidx.annotation.NonNull;

import app.common.query.helper.QueryUtils;
import app.model.Friendship;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class FollowUpdateTransaction implements Realm.Transaction {

    public final List<Friendship> fetchedUsers;
    public final FollowersLoadTask.FollowingLoadTask task;

    public FollowUpdateTransaction(FollowersLoadTask.FollowingLoadTask task, List<Friendship> users) {
        this.task = task;
        this.fetchedUsers = users;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        // Stored users whose relation is "10" or "12"
        RealmQuery<Friendship> query = new RealmQuery<>(realm, Friendship.class);
        query.equalTo("relation", "10");
        query.or();
        query.equalTo("relation", "12");
        RealmResults<Friendship> followerResults = query.findAll();
        // A detached snapshot taken before any relation changes; the live results would reflect
        // the updates below, and the gain check later needs the old followers.
        List<Friendship> storedFollowers = realm.copyFromRealm(followerResults);
        // Stored followers absent from the current follower list are marked lost, with the current
        // time in milliseconds stored as a string.
        List<Friendship> unfollowers = task.subtractList(followerResults, task.cachedUsers);
        for (int i = 0; i < unfollowers.size(); i++) {
            // Re-querying by pk yields the managed row, so setters here write straight into the
            // transaction.
            Friendship friendship = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", unfollowers.get(i).getUserId()).findFirst();
            if (friendship != null) {
                friendship.setLost(true);
                friendship.setLostTime(String.valueOf(System.currentTimeMillis()));
            }
        }
        // Relation "10": followed and following back
        List<Friendship> commonFollowings = task.intersectList(fetchedUsers, task.cachedUsers);
        for (int i = 0; i < commonFollowings.size(); i++) {
            Friendship friendship = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", commonFollowings.get(i).getUserId()).findFirst();
            if (friendship != null) {
                // The timestamp changes only when the relation changes, so repeated runs keep the
                // time a user first became mutual.
                if (!"10".equals(friendship.getRelation())) {
                    friendship.setRelation("10");
                    friendship.setFriendTime(System.currentTimeMillis());
                }
            } else {
                // With no stored row, the fetched object itself gets the relation and is copied
                // in.
                friendship = commonFollowings.get(i);
                friendship.setRelation("10");
                friendship.setFriendTime(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(friendship);
            }
        }
        // Relation "11": followed only
        List<Friendship> followedOnly = task.subtractList(fetchedUsers, commonFollowings);
        for (int i = 0; i < followedOnly.size(); i++) {
            Friendship friendship = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", followedOnly.get(i).getUserId()).findFirst();
            if (friendship != null) {
                if (!"11".equals(friendship.getRelation())) {
                    friendship.setRelation("11");
                    // Relation "11" stamps unfollowTime when a stored row switches to it.
                    friendship.setUnfollowTime(System.currentTimeMillis());
                }
            } else {
                friendship = followedOnly.get(i);
                friendship.setRelation("11");
                friendship.setUnfollowTime(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(friendship);
            }
        }
        // Relation "12": follower only
        List<Friendship> followersOnly = task.subtractList(task.cachedUsers, commonFollowings);
        for (int i = 0; i < followersOnly.size(); i++) {
            Friendship friendship = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", followersOnly.get(i).getUserId()).findFirst();
            if (friendship != null) {
                if (!"12".equals(friendship.getRelation())) {
                    friendship.setRelation("12");
                    friendship.setFollowTime(System.currentTimeMillis());
                }
            } else {
                friendship = followersOnly.get(i);
                friendship.setRelation("12");
                friendship.setFollowTime(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(friendship);
            }
        }
        // New followers are current followers not in the snapshot; with an empty snapshot, as on a
        // first run, none are flagged, even if 50 followers were fetched.
        List<Friendship> newFollowers = task.subtractList(task.cachedUsers, storedFollowers);
        if (storedFollowers.size() > 0) {
            for (int i = 0; i < newFollowers.size(); i++) {
                Friendship friendship = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", newFollowers.get(i).getUserId()).findFirst();
                // The loops above inserted any follower that had no row, so this lookup finds rows
                // for them too; gaining clears an earlier lost flag.
                if (friendship != null) {
                    friendship.setGain(true);
                    friendship.setGainTime(String.valueOf(System.currentTimeMillis()));
                    friendship.setLost(false);
                    friendship.setLostTime(null);
                }
            }
        }
        // This mutates the task's follower list in place, appending the following users so it
        // holds both lists, with mutual users twice.
        task.cachedUsers.addAll(fetchedUsers);
        // Rows in relation "10", "11" or "12", which now include the rows inserted above.
        RealmResults<Friendship> results = new RealmQuery<>(realm, Friendship.class).in("relation", new String[]{"10", "11", "12"}).findAll();
        // Stored users no longer in either list get relation "13"
        List<Friendship> staleUsers = task.subtractList(results, task.cachedUsers);
        for (int i = 0; i < staleUsers.size(); i++) {
            Friendship friendship = QueryUtils.createQuery(realm, realm, Friendship.class).equalTo("pk", staleUsers.get(i).getUserId()).findFirst();
            if (friendship != null) {
                friendship.setRelation("13");
            }
        }
    }
}
