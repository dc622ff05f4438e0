// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

/** One row of a table. */
public class Row {
    private final Table table;
    private final long row;

    public Row(Table table, long row) {
        this.table = table;
        this.row = row;
    }

    /** String value of a column (may be null). */
    public String h(long column) {
        return (String) table.get(column, row);
    }

    /** Sets a column to null. */
    public void b(long column) {
        table.a(column, row, false);
    }

    public void a(long column, String value) {
        table.a(column, row, value, false);
    }

    public void a(long column, boolean value) {
        table.a(column, row, value, false);
    }

    public void a(long column, long value) {
        table.a(column, row, value, false);
    }

    /** Boolean value of a column. */
    public boolean e(long column) {
        Object value = table.get(column, row);
        if (value == null) {
            throw new IllegalStateException("Column " + column + " of row " + row + " is null");
        }
        return (Boolean) value;
    }

    /** Integer value of a column. */
    public long g(long column) {
        Object value = table.get(column, row);
        if (value == null) {
            throw new IllegalStateException("Column " + column + " of row " + row + " is null");
        }
        return (Long) value;
    }

    /** The table this row belongs to. */
    public Table j() {
        return table;
    }

    /** The row index. */
    public long k() {
        return row;
    }

    /** Whether the row still exists in its table. */
    public boolean isValid() {
        // Rows are never removed in this stub, so every index below the table size stays valid,
        // while in Realm a row turns invalid once its object is deleted.
        return row >= 0 && row < table.size();
    }
}
