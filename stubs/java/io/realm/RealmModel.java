// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm;

/** Marker for model classes that can be stored. */
public interface RealmModel {
}
