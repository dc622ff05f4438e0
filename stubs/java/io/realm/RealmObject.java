// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm;

import io.realm.internal.RealmObjectProxy;

/** Helpers for model objects. */
public final class RealmObject {
    /**
     * Realm's RealmObject is an abstract class models can extend; this one cannot be.
     */
    private RealmObject() {
    }

    /**
     * Whether the object can be read: an unmanaged object always can; a managed one needs a row
     * that still exists and a realm that is not closed.
     */
    public static boolean isValid(RealmModel object) {
        if (!(object instanceof RealmObjectProxy)) {
            return object != null;
        }
        ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
        if (state == null || state.b == null || !state.b.isValid()) {
            return false;
        }
        return state.d == null || !state.d.isClosed();
    }
}
