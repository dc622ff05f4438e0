/*
 * Holds the user id for the profile request.
 */
package app.network;

/**
 * The account's profile request.
 */
public class ProfileInfoTask extends ApiRequest {

    public String userId;

    public ProfileInfoTask(String userId) {
        this.userId = userId;
    }
}
