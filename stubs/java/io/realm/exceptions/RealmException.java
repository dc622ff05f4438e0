// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.exceptions;

/** Unchecked error raised by the database layer. */
public class RealmException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Lacks Realm's constructor that also takes a cause.
     */
    public RealmException(String message) {
        super(message);
    }
}
