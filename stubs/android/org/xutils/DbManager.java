/*
 * Replacement for xUtils3's org.xutils.DbManager (xUtils3 is not served here): an ORM over
 * Android's SQLite for classes annotated @Table/@Column. Tables are made on first use; values
 * always go to SQLite as bound parameters. Methods given a List act on each element.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.io.File;
import java.util.List;

public interface DbManager {

    DaoConfig getDaoConfig();

    SQLiteDatabase getDatabase();

    /** Inserts; an autoGen id is left to SQLite and written back into the entity. */
    boolean saveBindingId(Object entity) throws DbException;

    /** Inserts; fails if the id is taken. An autoGen id is left to SQLite. */
    void save(Object entity) throws DbException;

    /** Inserts, or replaces the row with the same id. */
    void saveOrUpdate(Object entity) throws DbException;

    /** Updates the row with the entity's id: all columns, or only those named. */
    void update(Object entity, String... updateColumnNames) throws DbException;

    void delete(Object entity) throws DbException;

    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    <T> List<T> findAll(Class<T> entityType) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    void dropTable(Class<?> entityType) throws DbException;

    /** Drops every table of the database. */
    void dropDb() throws DbException;

    void close();

    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    interface TableCreateListener {
        void onTableCreated(DbManager db, TableEntity<?> table);
    }

    class DaoConfig {
        private File dbDir;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private boolean allowTransaction = true;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;
        private TableCreateListener tableCreateListener;

        public File getDbDir() {
            return dbDir;
        }

        /** Where the database file goes; without one it is in the app's databases folder. */
        public DaoConfig setDbDir(File dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }

        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            this.allowTransaction = allowTransaction;
            return this;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public TableCreateListener getTableCreateListener() {
            return tableCreateListener;
        }

        public DaoConfig setTableCreateListener(TableCreateListener tableCreateListener) {
            this.tableCreateListener = tableCreateListener;
            return this;
        }
    }
}
