// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm;

import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.List;

/** State of one proxy object: its realm, its row and a few flags. */
public class ProxyState<E extends RealmModel> {
    /** True while the object is being created (writes then go through the table directly). */
    public boolean a;
    /** The row that backs the object. */
    public Row b;
    /** The realm the object belongs to. */
    public BaseRealm d;
    /** Whether writes during creation are allowed. */
    public boolean e;

    private final E model;
    private List<String> excludedFields = new ArrayList<>();

    public ProxyState(E model) {
        this.model = model;
    }

    /** Sets the fields to leave out; null means none. */
    public void setExcludeFields$realm(List<String> excludedFields) {
        this.excludedFields = excludedFields == null ? new ArrayList<>() : new ArrayList<>(excludedFields);
    }

    public E getModel() {
        return model;
    }

    public List<String> getExcludedFields() {
        return excludedFields;
    }
}
