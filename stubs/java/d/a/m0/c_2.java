// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package d.a.m0;

import io.realm.internal.OsObjectSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Column info of one model class: the column index of each field. */
public abstract class c_2 {
    /** Whether the indices may be changed (by copying another column info in). */
    public final boolean mutable;

    private final Map<String, Long> indices;

    public c_2(int columnCount, boolean mutable) {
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
    public abstract void a(c_2 source, c_2 target);

    /** Column index per Java field name, as recorded by a(String, String, OsObjectSchemaInfo). */
    public Map<String, Long> getIndices() {
        return Collections.unmodifiableMap(indices);
    }
}
