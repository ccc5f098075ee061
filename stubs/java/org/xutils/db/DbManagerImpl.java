// Stand-in for xUtils3's DbManager implementation, written from the project's calls.
package org.xutils.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** DbManager over one SQLiteDatabase file; every value goes to SQLite as a bound parameter. */
public final class DbManagerImpl implements DbManager {
    private static final Map<String, DbManagerImpl> OPEN = new HashMap<>();
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<Class<?>> tablesReady = new HashSet<>();

    /** The open manager of the config's file, opened on the first call. */
    public static synchronized DbManager getInstance(DaoConfig config) {
        if (x.app() == null) {
            throw new IllegalStateException("call x.Ext.init(app) first");
        }
        // The file is always dbName under the app's database folder; this stub ignores the
        // config's dbDir, unlike xUtils3, which opens the database in DaoConfig's dbDir when one
        // is set.
        File file = x.app().getDatabasePath(config.getDbName());
        DbManagerImpl db = OPEN.get(file.getAbsolutePath());
        if (db == null) {
            db = new DbManagerImpl(file, config);
            OPEN.put(file.getAbsolutePath(), db);
        }
        return db;
    }

    private DbManagerImpl(File file, DaoConfig config) {
        file.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The new version is written straight over the old one; this stub calls no upgrade
        // listener and drops no tables, unlike xUtils3, which, when a nonzero old version differs,
        // calls DaoConfig's DbUpgradeListener or, with none set, drops the database's tables.
        database.setVersion(config.getDbVersion());
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return selector(entityType).findAll();
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        entity(entityType);
        return new Selector<>(this, entityType);
    }

    @Override
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return selector(entityType).where(entity(entityType).idColumn(), "=", idValue).findFirst();
    }

    @Override
    public void save(Object entity) throws DbException {
        // A List passed here is taken as one object and fails with "has no @Table"; this stub
        // stores only single entities, unlike xUtils3, whose save and saveOrUpdate also take a
        // List and store each element.
        insert(entity, "INSERT");
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, "INSERT OR REPLACE");
    }

    @Override
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        Entity table = entity(entity.getClass());
        List<String> columns = new ArrayList<>();
        if (updateColumnNames.length == 0) {
            for (String column : table.fields.keySet()) {
                if (!column.equals(table.idColumn())) {
                    columns.add(column);
                }
            }
        } else {
            for (String name : updateColumnNames) {
                columns.add(table.column(name));
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE \"" + table.name + "\" SET ");
        List<Object> values = new ArrayList<>();
        for (String column : columns) {
            sql.append(values.isEmpty() ? "" : ", ").append('"').append(column).append("\" = ?");
            values.add(table.get(entity, column));
        }
        values.add(table.get(entity, table.idColumn()));
        execute(sql + " WHERE \"" + table.idColumn() + "\" = ?", values);
    }

    private synchronized void insert(Object entity, String verb) throws DbException {
        Entity table = entity(entity.getClass());
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String column : table.fields.keySet()) {
            Object value = table.get(entity, column);
            boolean generated = column.equals(table.id) && table.autoGen
                    && (value == null || ((Number) value).longValue() == 0);
            if (!generated) {
                columns.add('"' + column + '"');
                values.add(value);
            }
        }
        String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
        long rowId = execute(verb + " INTO \"" + table.name + "\" (" + String.join(", ", columns)
                + ") VALUES (" + marks + ")", values);
        if (table.autoGen) {
            table.set(entity, table.id, rowId);
        }
    }

    /** Runs an INSERT (answering the new row id) or UPDATE with bound values. */
    private long execute(String sql, List<Object> values) throws DbException {
        log(sql);
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Float || value instanceof Double) {
                    statement.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            return sql.startsWith("INSERT") ? statement.executeInsert() : statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    synchronized <T> List<T> query(Class<T> entityType, Selector<T> selector, int limit) throws DbException {
        Entity table = entity(entityType);
        StringBuilder sql = new StringBuilder("SELECT ");
        for (String column : table.fields.keySet()) {
            sql.append(sql.length() == 7 ? "" : ", ").append('"').append(column).append('"');
        }
        sql.append(" FROM \"").append(table.name).append('"');
        String[] args = new String[selector.values.size()];
        for (int i = 0; i < args.length; i++) {
            String op = selector.conditions.get(i)[1];
            // This stub rejects in, not in, between and not between, unlike xUtils3's
            // WhereBuilder, which builds those conditions from an array or collection value.
            if (!op.matches("=|==|!=|<>|<|<=|>|>=|(?i)like")) {
                throw new DbException("unsupported operator " + op);
            }
            sql.append(i == 0 ? " WHERE \"" : " AND \"").append(table.column(selector.conditions.get(i)[0]))
                    .append("\" ").append(op).append(" ?");
            Object value = selector.values.get(i);
            args[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        for (int i = 0; i < selector.orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY \"" : ", \"").append(table.column(selector.orders.get(i)[0]))
                    .append("\" ").append(selector.orders.get(i)[1]);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        log(sql);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql.toString(), args)) {
            while (cursor.moveToNext()) {
                T row = newRow(entityType);
                int index = 0;
                for (String column : table.fields.keySet()) {
                    table.read(cursor, index++, row, column);
                }
                rows.add(row);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return rows;
    }

    private static <T> T newRow(Class<T> entityType) throws ReflectiveOperationException {
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** The mapping of the class, creating its table the first time this database sees it. */
    private synchronized Entity entity(Class<?> entityType) throws DbException {
        Entity table;
        synchronized (ENTITIES) {
            table = ENTITIES.get(entityType);
            if (table == null) {
                table = new Entity(entityType);
                ENTITIES.put(entityType, table);
            }
        }
        if (tablesReady.add(entityType)) {
            try {
                boolean exists = DatabaseUtils.longForQuery(database,
                        "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ? COLLATE NOCASE",
                        new String[]{"table", table.name}) > 0;
                if (!exists) {
                    log(table.createSql);
                    database.execSQL(table.createSql);
                }
            } catch (SQLException e) {
                tablesReady.remove(entityType);
                throw new DbException(e);
            }
        }
        return table;
    }

    private static void log(CharSequence sql) {
        if (x.isDebug()) {
            Log.d("xutils", sql.toString());
        }
    }

    /** A class's table: its name, its @Column fields by column name (in declaration order) and its id. */
    private static final class Entity {
        final String name;
        final Map<String, Field> fields = new LinkedHashMap<>();
        String id;
        boolean autoGen;
        final String createSql;

        Entity(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            if (table == null) {
                throw new DbException(type.getName() + " has no @Table");
            }
            name = table.name();
            StringBuilder sql = new StringBuilder();
            for (Class<?> level = type; level != Object.class; level = level.getSuperclass()) {
                for (Field field : level.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(column.name(), field);
                    Class<?> kind = field.getType();
                    boolean integer = kind == int.class || kind == Integer.class || kind == long.class || kind == Long.class;
                    // Only String, int, long, float, double, boolean and their boxed forms get a
                    // column type, and any other field type throws; unlike xUtils3, this stub
                    // converts no further types such as Date, byte[], short or char.
                    String sqlType = kind == String.class ? "TEXT"
                            : kind == float.class || kind == Float.class || kind == double.class || kind == Double.class ? "REAL"
                            : integer || kind == boolean.class || kind == Boolean.class ? "INTEGER" : null;
                    if (sqlType == null) {
                        throw new DbException("unsupported column type " + kind.getName() + " of " + field);
                    }
                    sql.append(sql.length() == 0 ? "" : ", ").append('"').append(column.name()).append("\" ").append(sqlType);
                    if (column.isId()) {
                        id = column.name();
                        autoGen = column.autoGen() && integer;
                        sql.append(autoGen ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                }
            }
            createSql = "CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + sql + ")";
        }

        String idColumn() throws DbException {
            if (id == null) {
                throw new DbException("table " + name + " has no id column");
            }
            return id;
        }

        /** The @Column name that equals the given name in any case. */
        String column(String given) throws DbException {
            for (String column : fields.keySet()) {
                if (column.equalsIgnoreCase(given)) {
                    return column;
                }
            }
            throw new DbException("table " + name + " has no column " + given);
        }

        Object get(Object entity, String column) throws DbException {
            try {
                return fields.get(column).get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, String column, long value) throws DbException {
            Field field = fields.get(column);
            try {
                if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(entity, value);
                } else {
                    field.set(entity, (int) value);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void read(Cursor cursor, int index, Object entity, String column) throws IllegalAccessException {
            Field field = fields.get(column);
            Class<?> kind = field.getType();
            if (cursor.isNull(index)) {
                if (!kind.isPrimitive()) {
                    field.set(entity, null);
                }
            } else if (kind == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (kind == int.class || kind == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (kind == long.class || kind == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (kind == boolean.class || kind == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (kind == float.class || kind == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                field.set(entity, cursor.getDouble(index));
            }
        }
    }
}
