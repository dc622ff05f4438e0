package app.realm;

/**
 * Marks the generated proxy of the "FollowBean" table.
 */
public interface FollowBeanInterface {
}
