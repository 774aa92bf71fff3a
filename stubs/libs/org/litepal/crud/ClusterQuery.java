package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

/**
 * Stand-in for LitePal 1.x's org.litepal.crud.ClusterQuery: a query built from where(...),
 * order(...) and limit(...), run by find(Class) or count(Class).
 */
public class ClusterQuery {
    String[] conditions;
    String orderBy;
    String limit;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String table = LitePalSupport.table(modelClass);
        Cursor cursor = LitePalSupport.db().query(table, null, LitePalSupport.whereClause(conditions),
                LitePalSupport.whereArgs(conditions), null, null, orderBy, limit);
        try {
            return LitePalSupport.read(modelClass, cursor);
        } finally {
            cursor.close();
        }
    }

    public int count(Class<?> modelClass) {
        String table = LitePalSupport.table(modelClass);
        Cursor cursor = LitePalSupport.db().query(table, new String[]{"count(1)"},
                LitePalSupport.whereClause(conditions), LitePalSupport.whereArgs(conditions), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
