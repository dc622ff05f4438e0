package app.model;

import io.realm.annotations.PrimaryKey;

/**
 * The signed-in account: one row with its name, picture and counts.
 */
public class ProfileDetails {

    @PrimaryKey
    public String uid;
    public String username;
    public String profilePicUrl;
    public int postsCount;
    public int followersCount;
    public int followingCount;
    public int likesCount;
    public int commentsCount;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    /** The username. */
    public String getDisplayName() { return username; }
    public void setNickname(String username) { this.username = username; }
    /** The profile picture URL. */
    public String safeDisplayName() { return profilePicUrl; }
    public void setHeadline(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public int getPostsCount() { return postsCount; }
    public void setPostTotal(int postsCount) { this.postsCount = postsCount; }
    public int getFollowersCount() { return followersCount; }
    public void setFollowerTotal(int followersCount) { this.followersCount = followersCount; }
    public int getFollowingCount() { return followingCount; }
    public void setFollowingTotal(int followingCount) { this.followingCount = followingCount; }
    public int getLikesCount() { return likesCount; }
    public void setLikesCount(int likesCount) { this.likesCount = likesCount; }
    public int getCommentsCount() { return commentsCount; }
    public void setCommentsCount(int commentsCount) { this.commentsCount = commentsCount; }
}
