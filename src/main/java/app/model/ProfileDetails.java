/*
 * Holder for the signed-in account's profile: the uid as primary key, the username and picture
 * URL, and the counts of posts, followers, following, likes and comments, with plain getters and
 * setters.
 */
package app.model;

import io.realm.annotations.PrimaryKey;

/**
 * The signed-in account: one row with its name, picture and counts.
 */
public class ProfileDetails {

    /**
     * With uid as the primary key, saving the profile again for the same account overwrites the
     * row rather than adding one.
     */
    @PrimaryKey
    public String uid;
    public String username;
    public String profilePicUrl;
    public int postsCount;
    public int followersCount;
    public int followingCount;
    /**
     * The likes and comments counts are only set through setters; nothing here derives them from
     * the posts.
     */
    public int likesCount;
    public int commentsCount;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public int getPostsCount() { return postsCount; }
    public void setPostsCount(int postsCount) { this.postsCount = postsCount; }
    public int getFollowersCount() { return followersCount; }
    public void setFollowersCount(int followersCount) { this.followersCount = followersCount; }
    public int getFollowingCount() { return followingCount; }
    public void setFollowingCount(int followingCount) { this.followingCount = followingCount; }
    public int getLikesCount() { return likesCount; }
    public void setLikesCount(int likesCount) { this.likesCount = likesCount; }
    public int getCommentsCount() { return commentsCount; }
    public void setCommentsCount(int commentsCount) { this.commentsCount = commentsCount; }
}
