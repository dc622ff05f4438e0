/*
 * Plain holder for one saved account of the account switcher, read and written as JSON by
 * AccountStore. Equality and hashing use only id.
 */
package app.model;

/**
 * A saved account of the account switcher: its id, username, picture URL, session id and
 * ds_user_id (userId).
 */
public class ProfileEntry {

    public String id;
    public String username;
    public String userId;
    public String profilePicUrl;
    public String sessionId;

    public void setUsername(String username) { this.username = username; }
    public String getProfilePicUrl() { return profilePicUrl; }
    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setUserId(String userId) { this.userId = userId; }

    @Override
    public boolean equals(Object o) {
        // Entries with the same id are equal even when other fields differ; two null ids also
        // compare equal.
        return o instanceof ProfileEntry && java.util.Objects.equals(id, ((ProfileEntry) o).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}
