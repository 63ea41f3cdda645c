/*
 * Thin wrapper over the xUtils DbManager taken from DBHelper, giving one shared object for insert,
 * update, delete, count and query calls on any mapped entity class. Each method passes DbException
 * on to its caller. The manager is captured once when the singleton is built, so
 * DBHelper.initDBManager must run earlier.
 */
package com.hyphenate.chatuidemo1.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class EntityDao {
    private static EntityDao INSTANCE = null;
    /**
     * Evaluated once when the instance is created; a manager that DBHelper stores later is not
     * picked up here.
     */
    private DbManager dbManager = DBHelper.getInstance().getDbManager();

    public static EntityDao getInstance() {
        if (INSTANCE == null)
            INSTANCE = new EntityDao();
        return INSTANCE;
    }

    /**
     * 插入记录，主键自动递增
     */
    public void addEntityBindingId(Object obj) throws DbException {
        dbManager.saveBindingId(obj);
    }

    /**
     * 插入记录，带主键
     */
    public void addEntity(Object obj) throws DbException {
        dbManager.save(obj);
    }

    /**
     * 删除指定记录
     */
    public void deleteEntity(Object obj) throws DbException {
        dbManager.delete(obj);
    }

    /**
     * 更新指定记录
     */
    public void updateEntity(Object obj) throws DbException {
        dbManager.update(obj);
    }

    /**
     * 插入或更新记录，依据主键
     */
    public void addOrUpdate(Object obj) throws DbException {
        dbManager.saveOrUpdate(obj);
    }

    /**
     * 查询该类的所有记录
     */
    public List<?> findAll(Class<?> clazz) throws DbException {
        return dbManager.findAll(clazz);
    }

    /**
     * 按指定的字段降序查询所有记录
     */
    public List<?> findAll(Class<?> clazz, String keyName) throws DbException {
        return dbManager.selector(clazz).orderBy(keyName, true).findAll();
    }

    /**
     * 指定条件查询
     */
    public <T> List<T> findByTag(Class<T> clazz, String keyName, String operator, String value) throws DbException {
        // For example, ("name", "=", "Li") selects the rows whose name column equals Li.
        return dbManager.selector(clazz).where(keyName, operator, value).findAll();
    }

    /**
     * 多条件查询
     */
    public List<?> findByTags(Class<?> clazz, List<String[]> keys) throws DbException {
        // Each array is {column, operator, value}. The first array becomes the WHERE clause and
        // the rest are joined with AND, so [{"age", ">", "18"}, {"sex", "=", "1"}] gives age > 18
        // AND sex = 1. An empty list makes get(0) throw IndexOutOfBoundsException.
        Selector selector = dbManager.selector(clazz).where(keys.get(0)[0], keys.get(0)[1], keys.get(0)[2]);
        for (int i = 1; i < keys.size(); i++)
            selector = selector.and(keys.get(i)[0], keys.get(i)[1], keys.get(i)[2]);

        return selector.findAll();
    }

    /**
     * 根据条件取Count
     */
    public long count(Class<?> clazz, List<String[]> keys) throws DbException {
        // Builds the same condition as findByTags and returns the number of matching rows; an
        // empty list also throws here.
        Selector selector = dbManager.selector(clazz).where(keys.get(0)[0], keys.get(0)[1], keys.get(0)[2]);
        for (int i = 1; i < keys.size(); i++)
            selector = selector.and(keys.get(i)[0], keys.get(i)[1], keys.get(i)[2]);

        return selector.count();
    }

    /**
     * 根据id查找实体
     */
    public Object findByID(Class<?> clazz, String keyName, int id) throws DbException {
        // Matches the given column against the integer id and returns the first matching row.
        return dbManager.selector(clazz).where(keyName, "=", id).findFirst();
    }

}
