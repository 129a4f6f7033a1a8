// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A query on one entity's table. Column names must be the entity's columns and operators one of
 * OPS; values are only ever bound as ? arguments.
 */
public class Selector {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<", ">", "<=", ">=", "like");

    private final Class<?> entityType;
    private final List<String> columns = new ArrayList<String>();
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        for (Field f : DbUtils.getColumns(entityType)) {
            columns.add(f.getName());
        }
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        args.clear();
        return and(columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        String column = column(columnName);
        if (!OPS.contains(op)) {
            throw new IllegalArgumentException("unknown operator: " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column);
        if (value != null) {
            where.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        } else if ("=".equals(op)) {
            where.append(" IS NULL");
        } else if ("!=".equals(op)) {
            where.append(" IS NOT NULL");
        } else {
            throw new IllegalArgumentException("null value with operator " + op);
        }
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : " ORDER BY ").append(column(columnName))
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The values that the ? of toString() take, in order. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private String column(String name) {
        if (!columns.contains(name)) {
            throw new IllegalArgumentException("no column " + name + " in " + entityType.getSimpleName());
        }
        return "\"" + name + "\"";
    }

    @Override
    public String toString() {
        return "SELECT * FROM \"" + entityType.getSimpleName() + "\""
                + (where.length() > 0 ? " WHERE " + where : "") + orderBy
                + " LIMIT " + limit + " OFFSET " + offset;
    }
}
