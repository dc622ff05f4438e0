// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/** Implemented by managed proxies: gives access to the proxy state. */
public interface RealmObjectProxy {
    /** The proxy state (realm, row, flags). */
    ProxyState<?> realmGet$proxyState();

    /** Sets up the proxy state from the current thread's object context. */
    void realm$injectObjectContext();

    /** Cache entry for detached copies: the depth it was reached at and the copy made. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
