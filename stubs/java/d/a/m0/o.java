// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package d.a.m0;

import app.realm.ObjectContextHolder;
import app.realm.p;
import app.realm.x;

/** Implemented by managed proxies: gives access to the proxy state. */
public interface o {
    /** The proxy state (realm, row, flags). */
    p<?> d();

    /** Sets up the proxy state from the current thread's object context. */
    void g();

    /**
     * Cache entry for detached copies: the depth it was reached at and the copy made. It also
     * exposes ObjectContextHolder's i and c_2, because in classes implementing o the name a_2
     * means this class.
     */
    class a_2<E extends x> implements ObjectContextHolder {
        public int a;
        public E b;

        public a_2(int minDepth, E object) {
            this.a = minDepth;
            this.b = object;
        }
    }
}
