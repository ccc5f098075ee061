// Stand-in for xUtils3's Selector, written from the project's calls.
package org.xutils.db;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity table: conditions joined by AND, then order. Column names match
 * the @Column names in any case; op is one of = == != <> < <= > >= like; values are bound, and a
 * value of null is not supported.
 */
public final class Selector<T> {
    private final DbManagerImpl db;
    private final Class<T> entityType;
    final List<String[]> conditions = new ArrayList<>();
    final List<Object> values = new ArrayList<>();
    final List<String[]> orders = new ArrayList<>();

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        conditions.add(new String[]{columnName, op});
        values.add(value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        return where(columnName, op, value);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orders.add(new String[]{columnName, desc ? "DESC" : "ASC"});
        return this;
    }

    public List<T> findAll() throws DbException {
        return db.query(entityType, this, -1);
    }

    /** The first matching row, or null. */
    public T findFirst() throws DbException {
        List<T> rows = db.query(entityType, this, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
