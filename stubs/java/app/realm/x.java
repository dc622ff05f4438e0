// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

/** Marker for model classes that can be stored. */
public interface x {
}
