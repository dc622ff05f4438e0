/*
 * Stored post of the account, with its time, like and comment counts, media type and URL, and
 * whether comments are off. total changes only through refreshCounts or setTotal, and equality
 * uses only the id.
 */
package app.model;

import io.realm.annotations.PrimaryKey;

/**
 * One post of the account, with its like and comment counts; total is their sum. Field names are
 * the ones the queries sort on.
 */
public class ProfileStats {

    /**
     * Saving a post whose id is already stored replaces that row.
     */
    @PrimaryKey
    public String id;
    /**
     * Queries sort by these exact field names, so renaming a field breaks those sort strings.
     */
    public int taken_at;
    public int like_count;
    public int comment_count;
    public int total;
    public int media_type;
    public String media_url;
    public boolean comments_disabled;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getTakenAt() { return taken_at; }
    public void setTakenAt(int takenAt) { this.taken_at = takenAt; }
    public int getLikeCount() { return like_count; }
    public void setLikeCount(int likeCount) { this.like_count = likeCount; }
    public int getCommentCount() { return comment_count; }
    public void setCommentCount(int commentCount) { this.comment_count = commentCount; }
    public void setTotal(int total) { this.total = total; }
    public void setMediaType(int mediaType) { this.media_type = mediaType; }
    /**
     * Returns media_url despite its name.
     */
    public String getImageUrl() { return media_url; }
    public void setMediaUrl(String mediaUrl) { this.media_url = mediaUrl; }
    public boolean isCommentsDisabled() { return comments_disabled; }
    public void setCommentsDisabled(boolean commentsDisabled) { this.comments_disabled = commentsDisabled; }

    /** total = like_count + comment_count */
    public void refreshCounts() {
        // Example: like_count 12 and comment_count 3 give total 15. The count setters leave total
        // unchanged, so call this after them.
        total = like_count + comment_count;
    }

    @Override
    public boolean equals(Object o) {
        // Posts with the same id are equal, whatever their counts.
        return o instanceof ProfileStats && java.util.Objects.equals(id, ((ProfileStats) o).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}
