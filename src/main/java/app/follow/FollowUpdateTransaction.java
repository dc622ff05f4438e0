package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;
import app.util.ViewUtils;

import app.realm.b0;
import app.realm.r;

import io.realm.RealmQuery;
import io.realm.internal.TableQuery;

import java.util.List;

/**
 * Reconciles stored Friendship rows with the fetched following list (fetchedUsers) and the
 * follower list (task.cachedUsers), setting the relation codes named below.
 */
public class FollowUpdateTransaction implements r.a_2 {

    public final List fetchedUsers;
    public final FollowersLoadTask.FollowingLoadTask task;

    public FollowUpdateTransaction(FollowersLoadTask.FollowingLoadTask task, List users) {
        this.task = task;
        this.fetchedUsers = users;
    }

    @Override
    public void a(@NonNull r realm) {
        realm.b();
        // Stored users whose relation is "10" or "12"
        RealmQuery query = new RealmQuery<>(realm, Friendship.class);
        query.a("relation", "10");
        query.b.b();
        TableQuery tableQuery = query.c;
        // Joins the two relation conditions with OR, so rows with either "10" or "12" match.
        tableQuery.nativeOr(tableQuery.b);
        tableQuery.c = false;
        query.a("relation", "12");
        b0 followerResults = query.a();
        List cachedUsers = realm.a(followerResults);
        // Stored rows with relation "10" or "12" that are missing from the fetched follower list
        // are flagged unfollowed. The current time in milliseconds is stored as text.
        List<Friendship> unfollowers = task.subtractList(followerResults, task.cachedUsers);
        for (int i = 0; i < unfollowers.size(); i++) {
            Friendship friendship = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", unfollowers.get(i).getPk()).b();
            if (friendship != null) {
                friendship.setUnfollowed(true);
                friendship.setUnfollowedTime(String.valueOf(System.currentTimeMillis()));
            }
        }
        // Relation "10": followed and following back
        List<Friendship> commonFollowings = task.intersectList(fetchedUsers, task.cachedUsers);
        for (int i = 0; i < commonFollowings.size(); i++) {
            Friendship friendship = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", commonFollowings.get(i).getPk()).b();
            if (friendship != null) {
                // An existing row gets a new timestamp only when its relation actually changes.
                // Unchanged rows keep their earlier time.
                if (!"10".equals(friendship.getRelation())) {
                    friendship.setRelation("10");
                    friendship.setMutualTime(System.currentTimeMillis());
                }
            } else {
                friendship = commonFollowings.get(i);
                friendship.setRelation("10");
                friendship.setMutualTime(System.currentTimeMillis());
                realm.a(friendship);
            }
        }
        // Relation "11": followed only
        List<Friendship> followers = task.subtractList(fetchedUsers, commonFollowings);
        for (int i = 0; i < followers.size(); i++) {
            Friendship friendship = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", followers.get(i).getPk()).b();
            if (friendship != null) {
                if (!"11".equals(friendship.getRelation())) {
                    friendship.setRelation("11");
                    friendship.setFollowingTime(System.currentTimeMillis());
                }
            } else {
                friendship = followers.get(i);
                friendship.setRelation("11");
                friendship.setFollowingTime(System.currentTimeMillis());
                realm.a(friendship);
            }
        }
        // Relation "12": follower only
        List<Friendship> following = task.subtractList(task.cachedUsers, commonFollowings);
        for (int i = 0; i < following.size(); i++) {
            Friendship friendship = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", following.get(i).getPk()).b();
            if (friendship != null) {
                if (!"12".equals(friendship.getRelation())) {
                    friendship.setRelation("12");
                    friendship.setFollowerTime(System.currentTimeMillis());
                }
            } else {
                friendship = following.get(i);
                friendship.setRelation("12");
                friendship.setFollowerTime(System.currentTimeMillis());
                realm.a(friendship);
            }
        }
        // Followers not among the stored "10"/"12" rows are flagged new, and their unfollow flag
        // is cleared.
        List<Friendship> unfollowed = task.subtractList(task.cachedUsers, cachedUsers);
        // Skipped when no rows were stored before, so a first run marks nobody as a new follower.
        if (cachedUsers.size() > 0) {
            for (int i = 0; i < unfollowed.size(); i++) {
                Friendship friendship = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", unfollowed.get(i).getPk()).b();
                if (friendship != null) {
                    friendship.setNewFollower(true);
                    friendship.setNewFollowerTime(String.valueOf(System.currentTimeMillis()));
                    friendship.setUnfollowed(false);
                    friendship.setUnfollowedTime(null);
                }
            }
        }
        // From here cachedUsers holds followers plus following and serves as the keep set for the
        // stale check. This also changes the list held by the task.
        task.cachedUsers.addAll(fetchedUsers);
        realm.b();
        // Queried after the updates above, so rows inserted or relabelled in this transaction are
        // included.
        b0 results = new RealmQuery(realm, Friendship.class).a("relation", new String[]{"10", "11", "12"}).a();
        // Stored users no longer in either list get relation "13"
        List<Friendship> staleUsers = task.subtractList(results, task.cachedUsers);
        for (int i = 0; i < staleUsers.size(); i++) {
            Friendship friendship = (Friendship) ViewUtils.newQuery(realm, realm, Friendship.class).a("pk", staleUsers.get(i).getPk()).b();
            if (friendship != null) {
                friendship.setRelation("13");
            }
        }
    }
}
