package app.model;

/**
 * A saved account of the account switcher: its id, username, picture URL (displayName), session
 * id (avatarUrl) and ds_user_id (userId).
 */
public class ProfileEntry {

    public String id;
    public String username;
    public String userId;
    public String displayName;
    public String avatarUrl;

    public void setUsername(String username) { this.username = username; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public void setUserId(String userId) { this.userId = userId; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileEntry && java.util.Objects.equals(id, ((ProfileEntry) o).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}
