// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An in-memory table: a list of rows, one Object[] per row with one cell per column (String,
 * Boolean or Long). Each table is registered under its handle, so the static native* methods,
 * which take that handle, find it. The isDefault flags have no effect here.
 */
public class Table {
    private static final Map<Long, Table> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** Handle of this table (stands in for the native pointer). */
    private final long nativePtr;

    private final OsObjectSchemaInfo schema;
    private final List<Object[]> rows = new ArrayList<>();

    public Table(OsObjectSchemaInfo schema) {
        this.schema = schema;
        this.nativePtr = NEXT_HANDLE.getAndIncrement();
        TABLES.put(nativePtr, this);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    private static Table of(long tablePtr) {
        Table table = TABLES.get(tablePtr);
        if (table == null) {
            throw new IllegalStateException("No table with handle " + tablePtr);
        }
        return table;
    }

    /** Throws the exception for a primary key value that is already used. */
    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmException("Primary key value already exists: " + value + " .");
    }

    public static long nativeFindFirstNull(long tablePtr, long column) {
        return of(tablePtr).findFirst(column, null);
    }

    /** Index of the first row whose column equals value, or -1. */
    public static long nativeFindFirstString(long tablePtr, long column, String value) {
        return of(tablePtr).findFirst(column, value);
    }

    public static void nativeSetString(long tablePtr, long column, long row, String value, boolean isDefault) {
        of(tablePtr).set(column, row, value);
    }

    public static void nativeSetBoolean(long tablePtr, long column, long row, boolean value, boolean isDefault) {
        of(tablePtr).set(column, row, value);
    }

    public static void nativeSetLong(long tablePtr, long column, long row, long value, boolean isDefault) {
        of(tablePtr).set(column, row, value);
    }

    public static void nativeSetNull(long tablePtr, long column, long row, boolean isDefault) {
        of(tablePtr).set(column, row, null);
    }

    /** Sets a cell to null. */
    public void a(long column, long row, boolean isDefault) {
        set(column, row, null);
    }

    public void a(long column, long row, String value, boolean isDefault) {
        set(column, row, value);
    }

    public void a(long column, long row, boolean value, boolean isDefault) {
        set(column, row, value);
    }

    public void a(long column, long row, long value, boolean isDefault) {
        set(column, row, value);
    }

    public long size() {
        return rows.size();
    }

    /** Index of the first row whose cell in column equals value (null matches null), or -1. */
    public long findFirst(long column, Object value) {
        int col = column(column);
        for (int i = 0; i < rows.size(); i++) {
            if (Objects.equals(rows.get(i)[col], value)) {
                return i;
            }
        }
        return -1;
    }

    /** Appends a row with default values (required columns: "", false or 0; others null) and returns its index. */
    public long addRow() {
        Object[] cells = new Object[schema.columnCount()];
        for (int c = 0; c < cells.length; c++) {
            if (schema.isRequired(c)) {
                RealmFieldType type = schema.columnType(c);
                cells[c] = type == RealmFieldType.STRING ? "" : type == RealmFieldType.BOOLEAN ? (Object) Boolean.FALSE : (Object) 0L;
            }
        }
        rows.add(cells);
        return rows.size() - 1;
    }

    public Object get(long column, long row) {
        return cells(row)[column(column)];
    }

    /** Writes a cell, checking that the value fits the column's type and that required columns get no null. */
    public void set(long column, long row, Object value) {
        int col = column(column);
        Object[] cells = cells(row);
        RealmFieldType type = schema.columnType(col);
        if (value == null) {
            if (schema.isRequired(col)) {
                throw new IllegalArgumentException("Column '" + schema.columnName(col) + "' is required and cannot be null");
            }
        } else if (!fits(type, value)) {
            throw new IllegalArgumentException("Column '" + schema.columnName(col) + "' is " + type + ", not " + value.getClass().getSimpleName());
        }
        cells[col] = value;
    }

    /**
     * Only STRING, BOOLEAN and INTEGER columns take a non-null value here, and every other field
     * type rejects all values, whereas Realm also stores types such as FLOAT, DOUBLE, DATE and
     * BINARY.
     */
    private static boolean fits(RealmFieldType type, Object value) {
        switch (type) {
            case STRING: return value instanceof String;
            case BOOLEAN: return value instanceof Boolean;
            case INTEGER: return value instanceof Long;
            default: return false;
        }
    }

    private int column(long column) {
        if (column < 0 || column >= schema.columnCount()) {
            throw new IndexOutOfBoundsException("No column " + column + " in '" + schema.getClassName() + "'");
        }
        return (int) column;
    }

    private Object[] cells(long row) {
        if (row < 0 || row >= rows.size()) {
            throw new IndexOutOfBoundsException("No row " + row + " (size " + rows.size() + ")");
        }
        return rows.get((int) row);
    }
}
