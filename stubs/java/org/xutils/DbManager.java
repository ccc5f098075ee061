// Stand-in for xUtils3's DbManager, written from the project's calls.
package org.xutils;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * A SQLite database of entities: classes with @Table, a public no-arg constructor and @Column
 * fields (String, int, long, boolean, float, double or their boxes). A table is created the
 * first time its class is used. Column names given to the methods match the @Column names in any
 * case. The manager is safe to use from several threads.
 */
public interface DbManager {

    /** Every row of the table, in table order. */
    <T> List<T> findAll(Class<T> entityType) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /** The row whose id column equals idValue, or null. */
    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    /** Inserts the entity; an id that is already stored is an error. A generated id is written back. */
    void save(Object entity) throws DbException;

    /** Inserts the entity, replacing the row with the same id. */
    void saveOrUpdate(Object entity) throws DbException;

    /** Writes the named columns (all but the id when none are named) to the row with the entity's id. */
    void update(Object entity, String... updateColumnNames) throws DbException;

    class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        /** Opening a file of another version stores this one. */
        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }
    }
}
