// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

import d.a.m0.c_2;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/** Schema of a realm: the table and the column info of each model class. */
public class c0 {
    /** Column info per model class; null until set. */
    public ColumnIndices f;

    private final Map<Class<?>, Table> tables = new HashMap<>();

    /** Registers the table that stores the given model class. */
    public void putTable(Class<?> clazz, Table table) {
        tables.put(clazz, table);
    }

    /** The table for the given model class. */
    public Table b(Class<?> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm.");
        }
        return table;
    }

    /** Checks that the column info has been set. */
    public void a() {
        if (f == null) {
            throw new IllegalStateException("Attempt to use column index before set.");
        }
    }

    /** Column info of each model class. */
    public static class ColumnIndices {
        private final Map<Class<?>, c_2> infos;

        public ColumnIndices(Map<Class<?>, c_2> infos) {
            this.infos = new HashMap<>(infos);
        }

        public c_2 a(Class<?> clazz) {
            c_2 info = infos.get(clazz);
            if (info == null) {
                throw new IllegalStateException("No column info for " + clazz.getName());
            }
            return info;
        }
    }
}
