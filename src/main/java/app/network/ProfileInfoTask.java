package app.network;

/**
 * The account's profile request.
 */
public class ProfileInfoTask extends ApiRequest {

    public String username;

    public ProfileInfoTask(String userId) {
        this.username = userId;
    }
}
