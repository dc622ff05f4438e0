/*
 * Realm model of a user tied to the account, keyed by pk as the user id. Besides profile fields,
 * it carries the relation code, gain and loss flags with their time strings, the like, comment and
 * total counts used by the engagement rankings, and long stamps for follow, friend, unfollow,
 * viewer and block events. equals and hashCode use only the id, so copies of the same user from
 * different lists compare equal and count once in sets and as map keys.
 */
package app.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

/**
 * One user related to the account: a follower, a followed user, a viewer, a liker or a commenter.
 * Stored as "FollowBean"; relation holds the code the tasks give it ("10" friend, "11" followed
 * only, "12" follower only, "13" gone from both lists, "14" blocker, "15" deleted, "18" still
 * there, "19" engaged only).
 */
public class Friendship implements RealmModel {

    /**
     * The id is the primary key, so saving a user whose pk is already stored replaces that row.
     */
    @PrimaryKey
    public String pk;
    public String username;
    public String fullName;
    public String profilePicUrl;
    public String relation;
    public boolean isGain;
    public boolean isLost;
    public boolean isPrivate;
    /**
     * These two times are kept as strings, unlike the long stamps below.
     */
    public String gainTime;
    public String lostTime;
    public int likes;
    public int comments;
    public int total;
    public long followTime;
    public long friendTime;
    public long unfollowTime;
    /**
     * AppUtils.getStalkTime reads the largest value of this field to date the latest viewers save.
     */
    public long stalkTime;
    public long blockTime;
    public boolean isRequested;

    /**
     * The userId accessors read and write pk; queries must still use the field name pk.
     */
    public String getUserId() { return pk; }
    public void setUserId(String pk) { this.pk = pk; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public String getRelation() { return relation; }
    public void setRelation(String relation) { this.relation = relation; }
    public boolean isGain() { return isGain; }
    public void setGain(boolean gain) { isGain = gain; }
    public boolean isLost() { return isLost; }
    public void setLost(boolean lost) { isLost = lost; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }
    public String getGainTime() { return gainTime; }
    public void setGainTime(String gainTime) { this.gainTime = gainTime; }
    public String getLostTime() { return lostTime; }
    public void setLostTime(String lostTime) { this.lostTime = lostTime; }
    public int getLikes() { return likes; }
    public void setLikes(int likes) { this.likes = likes; }
    public int getComments() { return comments; }
    public void setComments(int comments) { this.comments = comments; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public long getFollowTime() { return followTime; }
    public void setFollowTime(long followTime) { this.followTime = followTime; }
    public long getFriendTime() { return friendTime; }
    public void setFriendTime(long friendTime) { this.friendTime = friendTime; }
    public long getUnfollowTime() { return unfollowTime; }
    public void setUnfollowTime(long unfollowTime) { this.unfollowTime = unfollowTime; }
    public long getStalkTime() { return stalkTime; }
    public void setStalkTime(long stalkTime) { this.stalkTime = stalkTime; }
    public long getBlockTime() { return blockTime; }
    public void setBlockTime(long blockTime) { this.blockTime = blockTime; }
    public boolean isRequested() { return isRequested; }
    public void setRequested(boolean requested) { isRequested = requested; }

    /** total = likes + comments */
    public void sumCounts() {
        // Example: likes 3 and comments 4 give total 7. The count setters do not update total, so
        // call this after changing either count.
        setTotal(getLikes() + getComments());
    }

    @Override
    public boolean equals(Object o) {
        // Two entries with null ids are also equal.
        return o instanceof Friendship && java.util.Objects.equals(getUserId(), ((Friendship) o).getUserId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so users with one id share one HashMap key, as in
        // UserIndexTask's results.
        return java.util.Objects.hashCode(getUserId());
    }
}
