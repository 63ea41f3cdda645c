/*
 * Replacement for xUtils3's org.xutils.db.table.TableEntity (xUtils3 is not served here): the
 * table that a @Table class maps to, read from its annotations (superclass fields included).
 */
package org.xutils.db.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableEntity<T> {
    private final Class<T> entityType;
    private final String name;
    private final ColumnEntity id;
    private final Map<String, ColumnEntity> columnMap;

    /**
     * Takes only the entity class, unlike xUtils3's TableEntity constructor, which is also given
     * the DbManager the table belongs to.
     */
    public TableEntity(Class<T> entityType) throws DbException {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(entityType.getName() + " has no @Table");
        }
        this.entityType = entityType;
        this.name = table.name();
        Map<String, ColumnEntity> columns = new LinkedHashMap<>();
        ColumnEntity idColumn = null;
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers()) || columns.containsKey(column.name())) {
                    continue;
                }
                ColumnEntity ce = new ColumnEntity(f, column);
                columns.put(ce.getName(), ce);
                if (ce.isId()) {
                    idColumn = ce;
                }
            }
        }
        if (idColumn == null) {
            throw new DbException(entityType.getName() + " has no @Column(isId = true)");
        }
        this.id = idColumn;
        this.columnMap = Collections.unmodifiableMap(columns);
    }

    public String getName() {
        return name;
    }

    public ColumnEntity getId() {
        return id;
    }

    public Map<String, ColumnEntity> getColumnMap() {
        return columnMap;
    }

    public T createEntity() throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
