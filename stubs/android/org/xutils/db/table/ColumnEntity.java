/*
 * Replacement for xUtils3's org.xutils.db.table.ColumnEntity (xUtils3 is not served here): one
 * @Column field, its SQLite type, and the moves of its value between entity, statement and cursor.
 */
package org.xutils.db.table;

import android.database.Cursor;

import org.xutils.db.annotation.Column;

import java.lang.reflect.Field;
import java.util.Date;

public final class ColumnEntity {
    private final String name;
    private final Field field;
    private final boolean isId;
    private final boolean autoGen;

    /**
     * Values move through the field itself, unlike xUtils3's ColumnEntity, which also looks for
     * the field's getter and setter methods and uses them when present.
     */
    ColumnEntity(Field field, Column column) {
        this.field = field;
        this.name = column.name();
        this.isId = column.isId();
        this.autoGen = column.autoGen();
        field.setAccessible(true);
    }

    public String getName() {
        return name;
    }

    public boolean isId() {
        return isId;
    }

    /**
     * Short and byte ids count as auto ids here too, unlike xUtils3, which lets only int and long
     * ids (boxed or not) be generated.
     */
    public boolean isAutoId() {
        return isId && autoGen && isIntegral(field.getType());
    }

    public String getColumnDbType() {
        Class<?> t = field.getType();
        if (isIntegral(t) || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** The field's value as SQLite stores it: Long, Double, String, byte[] or null. */
    public Object getColumnValue(Object entity) {
        Object v;
        try {
            v = field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return toDbValue(v);
    }

    public static Object toDbValue(Object v) {
        if (v == null || v instanceof String || v instanceof byte[]) {
            return v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        return v.toString();
    }

    /** Sets the field from a generated row id. */
    public void setAutoIdValue(Object entity, long rowId) {
        try {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(entity, (int) rowId);
            } else if (t == short.class || t == Short.class) {
                field.set(entity, (short) rowId);
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) rowId);
            } else {
                field.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field from the cursor's column; SQL NULL leaves a primitive at its default. */
    public void setValueFromCursor(Object entity, Cursor cursor, int index) {
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                set(entity, null);
            }
            return;
        }
        Object v;
        if (t == int.class || t == Integer.class) {
            v = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            v = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            v = cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            v = cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            v = cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            v = cursor.getDouble(index);
        } else if (t == byte[].class) {
            v = cursor.getBlob(index);
        } else if (t == Date.class) {
            v = new Date(cursor.getLong(index));
        } else {
            v = cursor.getString(index);
        }
        set(entity, v);
    }

    private void set(Object entity, Object v) {
        try {
            field.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isIntegral(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }
}
