// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

import d.a.m0.o;

/** Helpers for model objects. */
public final class y {
    private y() {
    }

    /**
     * Whether the object can be read: an unmanaged object always can; a managed one needs a row
     * that still exists and a realm that is not closed.
     */
    public static boolean a(x object) {
        if (!(object instanceof o)) {
            return object != null;
        }
        p<?> state = ((o) object).d();
        if (state == null || state.b == null || !state.b.isValid()) {
            return false;
        }
        return state.d == null || !state.d.isClosed();
    }
}
