// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/** Schema of a realm: the table and the column info of each model class. */
public class RealmSchema {
    /** Column info per model class; null until set. */
    public ColumnIndices columnIndices;

    private final Map<Class<?>, Table> tables = new HashMap<>();

    /** Registers the table that stores the given model class. */
    public void putTable(Class<?> clazz, Table table) {
        tables.put(clazz, table);
    }

    /** The table for the given model class. */
    public Table getTable(Class<?> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm.");
        }
        return table;
    }

    /** Checks that the column info has been set. */
    public void checkColumnInfo() {
        if (columnIndices == null) {
            throw new IllegalStateException("Attempt to use column index before set.");
        }
    }

    /** Column info of each model class. */
    public static class ColumnIndices {
        private final Map<Class<?>, ColumnInfo> infos;

        public ColumnIndices(Map<Class<?>, ColumnInfo> infos) {
            this.infos = new HashMap<>(infos);
        }

        public ColumnInfo getColumnInfo(Class<?> clazz) {
            ColumnInfo info = infos.get(clazz);
            if (info == null) {
                throw new IllegalStateException("No column info for " + clazz.getName());
            }
            return info;
        }
    }
}
