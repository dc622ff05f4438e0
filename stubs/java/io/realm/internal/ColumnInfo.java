// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Column info of one model class: the column index of each field. */
public abstract class ColumnInfo {
    /** Whether the indices may be changed (by copying another column info in). */
    public final boolean mutable;

    private final Map<String, Long> indices;

    public ColumnInfo(int columnCount, boolean mutable) {
        this.indices = new HashMap<>(Math.max(columnCount, 0) * 2);
        this.mutable = mutable;
    }

    /** Looks up the column named columnName in info, records it under javaName and returns its index. */
    public long a(String javaName, String columnName, OsObjectSchemaInfo info) {
        long index = info.columnIndex(columnName);
        indices.put(javaName, index);
        return index;
    }

    /** Copies the column indices of source into target. */
    public abstract void copy(ColumnInfo source, ColumnInfo target);

    /** Column index per Java field name, as recorded by a(String, String, OsObjectSchemaInfo). */
    public Map<String, Long> getIndices() {
        return Collections.unmodifiableMap(indices);
    }
}
