// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/** Schema of one class: its name and its columns (name, type, required), in column index order. */
public class OsObjectSchemaInfo {
    private final String className;
    private final List<String> names;
    private final List<RealmFieldType> types;
    private final List<Boolean> required;

    private OsObjectSchemaInfo(String className, List<String> names, List<RealmFieldType> types, List<Boolean> required) {
        this.className = className;
        this.names = List.copyOf(names);
        this.types = List.copyOf(types);
        this.required = List.copyOf(required);
    }

    /** The highest column index (column count - 1), or -1 when there are no columns. */
    public long getMaxColumnIndex() {
        return names.size() - 1;
    }

    public String getClassName() {
        return className;
    }

    public int columnCount() {
        return names.size();
    }

    /** Index of the named column; throws IllegalArgumentException if there is none. */
    public long columnIndex(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("Class '" + className + "' has no column '" + name + "'");
        }
        return index;
    }

    public String columnName(int column) {
        return names.get(column);
    }

    public RealmFieldType columnType(int column) {
        return types.get(column);
    }

    public boolean isRequired(int column) {
        return required.get(column);
    }

    /** Builder: columns are added in index order, exactly columnCount of them. */
    public static class Builder {
        private final String className;
        private final int columnCount;
        private final List<String> names = new ArrayList<>();
        private final List<RealmFieldType> types = new ArrayList<>();
        private final List<Boolean> required = new ArrayList<>();
        private boolean hasPrimaryKey;

        /** computedCount is accepted for the signature; there are no computed columns here. */
        public Builder(String className, int columnCount, int computedCount) {
            this.className = className;
            this.columnCount = columnCount;
        }

        public Builder a(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            if (names.size() >= columnCount) {
                throw new IllegalStateException("More than " + columnCount + " columns added to '" + className + "'");
            }
            if (names.contains(name)) {
                throw new IllegalArgumentException("Column '" + name + "' added twice to '" + className + "'");
            }
            if (isPrimaryKey && hasPrimaryKey) {
                throw new IllegalArgumentException("'" + className + "' already has a primary key");
            }
            hasPrimaryKey |= isPrimaryKey;
            names.add(name);
            types.add(type);
            required.add(isRequired);
            return this;
        }

        public OsObjectSchemaInfo a() {
            if (names.size() != columnCount) {
                throw new IllegalStateException("'" + className + "' declared " + columnCount + " columns but got " + names.size());
            }
            return new OsObjectSchemaInfo(className, names, types, required);
        }
    }
}
