/*
 * Replacement for xUtils3's org.xutils.db.Selector (xUtils3 is not served here): a SELECT over one
 * entity table built from where/and conditions, order, limit and offset. Column names are quoted,
 * operators checked, and values bound as parameters.
 */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Selector<T> {
    /**
     * IN, NOT IN, BETWEEN and NOT BETWEEN, which xUtils3's WhereBuilder accepts, are not in this
     * set, so appendCondition rejects them with a DbException.
     */
    private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE"));

    private final DbManagerImpl db;
    private final TableEntity<T> table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private int limit;
    private int offset;

    Selector(DbManagerImpl db, TableEntity<T> table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) throws DbException {
        // A second where() throws here; in xUtils3 it replaces the earlier condition.
        if (where.length() > 0) {
            throw new DbException("where() was already given; use and()");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) throws DbException {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.add(DbManagerImpl.quote(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public T findFirst() throws DbException {
        int saved = limit;
        limit = 1;
        try {
            List<T> rows = findAll();
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            limit = saved;
        }
    }

    public List<T> findAll() throws DbException {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(DbManagerImpl.quote(table.getName()));
        appendWhere(sql);
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(orderBy.get(i));
            }
        }
        if (limit > 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit > 0 ? limit : -1);
            if (offset > 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        Cursor cursor = db.query(table, sql.toString(), whereArgs.toArray(new String[0]));
        try {
            List<T> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                T entity = table.createEntity();
                for (ColumnEntity column : table.getColumnMap().values()) {
                    int index = cursor.getColumnIndex(column.getName());
                    if (index >= 0) {
                        column.setValueFromCursor(entity, cursor, index);
                    }
                }
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    public long count() throws DbException {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(DbManagerImpl.quote(table.getName()));
        appendWhere(sql);
        Cursor cursor = db.query(table, sql.toString(), whereArgs.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private void appendWhere(StringBuilder sql) {
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
    }

    private void appendCondition(String columnName, String op, Object value) throws DbException {
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.US).replaceAll("\\s+", " ");
        if (!OPERATORS.contains(operator)) {
            throw new DbException("unsupported operator: " + op);
        }
        where.append(DbManagerImpl.quote(columnName));
        Object dbValue = ColumnEntity.toDbValue(value);
        if (dbValue == null) {
            if (operator.equals("=") || operator.equals("==")) {
                where.append(" IS NULL");
                return;
            }
            if (operator.equals("!=") || operator.equals("<>")) {
                where.append(" IS NOT NULL");
                return;
            }
            throw new DbException("null value with operator " + op);
        }
        if (dbValue instanceof byte[]) {
            throw new DbException("a BLOB can't be a condition value");
        }
        where.append(' ').append(operator).append(" ?");
        whereArgs.add(dbValue.toString());
    }
}
