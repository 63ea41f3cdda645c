/*
 * Replacement for xUtils3's DbManager implementation behind org.xutils.x.getDb (xUtils3 is not
 * served here): one open SQLiteDatabase per database file; tables are created from the entity
 * annotations the first time an entity class is used, and every value is a bound parameter.
 */
package org.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.xutils.DbManager;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbManagerImpl implements DbManager {

    private static final Map<String, DbManagerImpl> OPEN = new HashMap<>();

    private final DaoConfig config;
    private final String key;
    private final Map<Class<?>, TableEntity<?>> tables = new HashMap<>();
    /** Tables known to exist in the open database. */
    private final Set<String> created = new HashSet<>();
    private SQLiteDatabase database;

    private DbManagerImpl(DaoConfig config, String key) {
        this.config = config;
        this.key = key;
    }

    public static synchronized DbManagerImpl getInstance(DaoConfig config) throws DbException {
        File dir = config.getDbDir();
        String key = (dir != null ? dir.getAbsolutePath() : "") + "/" + config.getDbName();
        DbManagerImpl manager = OPEN.get(key);
        if (manager == null) {
            manager = new DbManagerImpl(config, key);
            OPEN.put(key, manager);
        }
        manager.getDatabase();
        return manager;
    }

    @Override
    public DaoConfig getDaoConfig() {
        return config;
    }

    /** The open database; it is (re)opened when it is not open. */
    @Override
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            created.clear();
            File dir = config.getDbDir();
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.getDbName()), null);
            } else {
                database = x.app().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
            }
            int oldVersion = database.getVersion();
            int newVersion = config.getDbVersion();
            if (oldVersion != newVersion) {
                if (oldVersion != 0) {
                    if (config.getDbUpgradeListener() != null) {
                        config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
                    } else {
                        try {
                            dropDb();
                        } catch (DbException e) {
                            // Without an upgrade listener, a dropDb failure here escapes
                            // getDatabase as an IllegalStateException; xUtils3 only logs that
                            // failure and goes on to set the new version.
                            throw new IllegalStateException(e);
                        }
                    }
                }
                database.setVersion(newVersion);
            }
            if (config.getDbOpenListener() != null) {
                config.getDbOpenListener().onDbOpened(this);
            }
        }
        return database;
    }

    @Override
    public boolean saveBindingId(Object entity) throws DbException {
        boolean all = true;
        beginTransaction();
        try {
            for (Object e : each(entity)) {
                all &= insert(table(e.getClass()), e, true, false);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return all;
    }

    @Override
    public void save(Object entity) throws DbException {
        beginTransaction();
        try {
            for (Object e : each(entity)) {
                insert(table(e.getClass()), e, false, false);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        beginTransaction();
        try {
            for (Object e : each(entity)) {
                TableEntity<?> table = table(e.getClass());
                ColumnEntity id = table.getId();
                if (id.isAutoId() && isUnset(id.getColumnValue(e))) {
                    insert(table, e, true, false);
                } else {
                    // A set auto id, or any id that is not auto, goes through INSERT OR REPLACE
                    // here, so a row that is missing gets inserted; xUtils3 runs an UPDATE for a
                    // set auto id, so a missing row stays missing.
                    insert(table, e, false, true);
                }
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void update(Object entity, String... updateColumnNames) throws DbException {
        beginTransaction();
        try {
            for (Object e : each(entity)) {
                TableEntity<?> table = table(e.getClass());
                List<ColumnEntity> columns = new ArrayList<>();
                for (ColumnEntity c : table.getColumnMap().values()) {
                    if (!c.isId() && (updateColumnNames.length == 0
                            || Arrays.asList(updateColumnNames).contains(c.getName()))) {
                        columns.add(c);
                    }
                }
                if (columns.isEmpty()) {
                    continue;
                }
                StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.getName())).append(" SET ");
                List<Object> args = new ArrayList<>();
                for (int i = 0; i < columns.size(); i++) {
                    sql.append(i > 0 ? ", " : "").append(quote(columns.get(i).getName())).append(" = ?");
                    args.add(columns.get(i).getColumnValue(e));
                }
                sql.append(" WHERE ").append(quote(table.getId().getName())).append(" = ?");
                args.add(table.getId().getColumnValue(e));
                executeUpdateDelete(sql.toString(), args);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        beginTransaction();
        try {
            for (Object e : each(entity)) {
                TableEntity<?> table = table(e.getClass());
                String sql = "DELETE FROM " + quote(table.getName()) + " WHERE "
                        + quote(table.getId().getName()) + " = ?";
                executeUpdateDelete(sql, Collections.singletonList(table.getId().getColumnValue(e)));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableEntity<T> table = table(entityType);
        return new Selector<>(this, table).where(table.getId().getName(), "=", idValue).findFirst();
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return selector(entityType).findAll();
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, table(entityType));
    }

    @Override
    public synchronized void dropTable(Class<?> entityType) throws DbException {
        TableEntity<?> table = tableEntity(entityType);
        try {
            getDatabase().execSQL("DROP TABLE IF EXISTS " + quote(table.getName()));
        } catch (SQLException e) {
            throw new DbException(e);
        }
        created.remove(table.getName());
    }

    @Override
    public synchronized void dropDb() throws DbException {
        SQLiteDatabase db = getDatabase();
        List<String> names = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name != 'android_metadata'", null);
            try {
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            for (String name : names) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(name));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        created.clear();
    }

    @Override
    public synchronized void close() {
        synchronized (DbManagerImpl.class) {
            OPEN.remove(key);
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        created.clear();
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    synchronized Cursor query(TableEntity<?> table, String sql, String[] args) throws DbException {
        // Every read creates the entity's table if it is missing. A find on a class with no table
        // yet therefore returns no rows, and findAll gives an empty list, where xUtils3 returns
        // null when the table does not exist.
        ensureTable(table);
        try {
            return getDatabase().rawQuery(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** The entity's table, created in the database if it is not there yet. */
    private synchronized <T> TableEntity<T> table(Class<T> entityType) throws DbException {
        TableEntity<T> table = tableEntity(entityType);
        ensureTable(table);
        return table;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> TableEntity<T> tableEntity(Class<T> entityType) throws DbException {
        TableEntity<T> table = (TableEntity<T>) tables.get(entityType);
        if (table == null) {
            table = new TableEntity<>(entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    private void ensureTable(TableEntity<?> table) throws DbException {
        if (created.contains(table.getName())) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        try {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.getName()});
            boolean exists;
            try {
                exists = c.moveToFirst() && c.getLong(0) > 0;
            } finally {
                c.close();
            }
            if (!exists) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table.getName())).append(" (");
                int i = 0;
                for (ColumnEntity column : table.getColumnMap().values()) {
                    sql.append(i++ > 0 ? ", " : "").append(quote(column.getName())).append(' ')
                            .append(column.getColumnDbType());
                    if (column.isId()) {
                        sql.append(column.isAutoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                }
                db.execSQL(sql.append(')').toString());
            }
            created.add(table.getName());
            if (!exists && config.getTableCreateListener() != null) {
                config.getTableCreateListener().onTableCreated(this, table);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * INSERT, or INSERT OR REPLACE. An autoGen id is left to SQLite unless a replace carries one;
     * with bindId the generated id is written back into the entity.
     */
    private synchronized boolean insert(TableEntity<?> table, Object entity, boolean bindId, boolean replace)
            throws DbException {
        ColumnEntity id = table.getId();
        boolean skipId = id.isAutoId() && (!replace || isUnset(id.getColumnValue(entity)));
        StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                .append(quote(table.getName())).append(" (");
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (ColumnEntity column : table.getColumnMap().values()) {
            if (column == id && skipId) {
                continue;
            }
            if (!args.isEmpty()) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(quote(column.getName()));
            marks.append('?');
            args.add(column.getColumnValue(entity));
        }
        sql.append(") VALUES (").append(marks).append(')');
        try {
            SQLiteStatement statement = getDatabase().compileStatement(sql.toString());
            try {
                bind(statement, args);
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    return false;
                }
                if (bindId && skipId) {
                    id.setAutoIdValue(entity, rowId);
                }
                return true;
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private synchronized void executeUpdateDelete(String sql, List<Object> args) throws DbException {
        try {
            SQLiteStatement statement = getDatabase().compileStatement(sql);
            try {
                bind(statement, args);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void bind(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                statement.bindNull(i + 1);
            } else if (v instanceof Long) {
                statement.bindLong(i + 1, (Long) v);
            } else if (v instanceof Double) {
                statement.bindDouble(i + 1, (Double) v);
            } else if (v instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) v);
            } else {
                statement.bindString(i + 1, v.toString());
            }
        }
    }

    private static boolean isUnset(Object idValue) {
        return idValue == null || (idValue instanceof Long && (Long) idValue == 0L);
    }

    private static Iterable<?> each(Object entity) {
        if (entity instanceof Iterable) {
            return (Iterable<?>) entity;
        }
        if (entity == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(entity);
    }

    private void beginTransaction() {
        if (config.isAllowTransaction()) {
            getDatabase().beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (config.isAllowTransaction()) {
            getDatabase().setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (config.isAllowTransaction()) {
            getDatabase().endTransaction();
        }
    }
}
