// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

import d.a.m0.q;

import java.util.List;

/**
 * Holds the per-thread object context. Both the base realm app.realm.a_2 and the cache entry
 * d.a.m0.o.a_2 implement it, so "a_2.i" and "a_2.c_2" mean the same thing whichever a_2 is in
 * scope (inside a class implementing o, the inherited member type o.a_2 shadows app.realm.a_2).
 */
public interface ObjectContextHolder {
    /** Per-thread context read by a proxy's g() when it sets itself up. */
    ThreadLocal<c_2> i = ThreadLocal.withInitial(c_2::new);

    /** What a proxy being set up reads: realm, row, column info, the creation flag and excluded fields. */
    class c_2 {
        public a_2 a;
        public q b;
        public d.a.m0.c_2 c;
        public boolean d;
        public List<String> e;
    }
}
