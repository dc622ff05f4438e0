// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

import d.a.m0.q;

import java.util.ArrayList;
import java.util.List;

/** State of one proxy object: its realm, its row and a few flags. */
public class p<E extends x> {
    /** True while the object is being created (writes then go through the table directly). */
    public boolean a;
    /** The row that backs the object. */
    public q b;
    /** The realm the object belongs to. */
    public a_2 d;
    /** Whether writes during creation are allowed. */
    public boolean e;

    private final E model;
    private List<String> excludedFields = new ArrayList<>();

    public p(E model) {
        this.model = model;
    }

    /** Sets the fields to leave out; null means none. */
    public void a(List<String> excludedFields) {
        this.excludedFields = excludedFields == null ? new ArrayList<>() : new ArrayList<>(excludedFields);
    }

    public E getModel() {
        return model;
    }

    public List<String> getExcludedFields() {
        return excludedFields;
    }
}
