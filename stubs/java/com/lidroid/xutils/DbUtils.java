// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores entities in an SQLite database: one table per class (its simple name, made on first use),
 * one column per non-static, non-transient field of type String, int, long, boolean or double
 * (boxed too). A field "id" is the key: a number is generated when it is 0 or null and written back.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance (one connection) per database file. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, utils);
        }
        return utils;
    }

    /** The stored fields of an entity class, made accessible. */
    public static List<Field> getColumns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return t == double.class || t == Double.class ? "REAL" : null;
    }

    private synchronized String table(Class<?> type) {
        // Tables are named by the class's simple name only; xUtils 2 uses a @Table name or else
        // the full class name with dots replaced by underscores, so two entity classes sharing a
        // simple name share one table here.
        String name = type.getSimpleName();
        if (!tables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            for (Field f : getColumns(type)) {
                String t = sqlType(f.getType());
                sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ")
                        .append('"').append(f.getName()).append("\" ").append(t);
                if ("id".equals(f.getName())) {
                    sql.append("TEXT".equals(t) ? " PRIMARY KEY" : " PRIMARY KEY AUTOINCREMENT");
                }
            }
            db.execSQL(sql.append(')').toString());
            tables.add(type);
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> list = new ArrayList<T>();
        try {
            table(type);
            List<Field> columns = getColumns(type);
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Cursor c = db.rawQuery(selector.toString(), selector.getArgs());
            try {
                while (c.moveToNext()) {
                    Object entity = ctor.newInstance();
                    for (Field f : columns) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0 && !c.isNull(i)) {
                            f.set(entity, read(c, i, f.getType()));
                        }
                    }
                    list.add((T) entity);
                }
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        return c.getInt(i) != 0;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    /** Inserts an entity whose id is unset, else inserts or replaces the row of that id. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    private void insert(Object entity, boolean replace) throws DbException {
        try {
            String table = table(entity.getClass());
            ContentValues values = new ContentValues();
            Field key = null;
            for (Field f : getColumns(entity.getClass())) {
                Object v = f.get(entity);
                // Only a field named exactly "id" is taken as the key; xUtils 2 also takes an
                // @Id-annotated field or one named "_id".
                if ("id".equals(f.getName()) && (v == null || v instanceof Number && ((Number) v).longValue() == 0)) {
                    key = f;
                } else if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Double) {
                    values.put(f.getName(), (Double) v);
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
            long rowId = replace && key == null ? db.replaceOrThrow(table, null, values)
                    : db.insertOrThrow(table, null, values);
            if (key != null && key.getType() != String.class) {
                key.set(entity, key.getType() == int.class || key.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            Field key = null;
            for (Field f : getColumns(entity.getClass())) {
                if ("id".equals(f.getName())) {
                    key = f;
                }
            }
            if (key == null) {
                throw new DbException("no id column in " + entity.getClass().getSimpleName());
            }
            db.delete(table(entity.getClass()), "\"id\" = ?", new String[]{String.valueOf(key.get(entity))});
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            db.delete(table(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
