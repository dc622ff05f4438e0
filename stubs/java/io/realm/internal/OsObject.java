// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

/** Creates objects (rows) in a table. */
public final class OsObject {
    private OsObject() {
    }

    /**
     * Appends a row holding the given primary key and returns its index. Throws the duplicate key
     * exception if a row already holds that key.
     */
    public static long createRowWithPrimaryKey(Table table, long pkColumn, Object value) {
        if (table.findFirst(pkColumn, value) != -1) {
            Table.throwDuplicatePrimaryKeyException(value);
        }
        long row = table.addRow();
        table.set(pkColumn, row, value);
        return row;
    }
}
