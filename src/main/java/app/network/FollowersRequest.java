/*
 * Holds the user id that the followers session check asks about, using ApiRequest's headers.
 */
package app.network;

/**
 * The session check that opens a refresh: the user's first followers page.
 */
public class FollowersRequest extends ApiRequest {

    public String userId;

    public FollowersRequest(String userId) {
        this.userId = userId;
    }
}
