package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal 1.x's org.litepal.crud.DataSupport, the base class of the app's models.
 * Each model class is a table (see LitePalSupport); its fields are read and written by
 * reflection. Conditions are LitePal's: the first string is an SQL where clause with ? marks,
 * the following strings are its arguments, passed as parameters.
 */
public class DataSupport {

    /** Row id of this object once saved or read; 0 while unsaved. */
    long baseObjId;

    /** Fields that the next update(id) writes back to their default value. */
    private transient Set<String> fieldsToSetToDefault;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the object, or updates every column of its row when it was already saved or read.
     * A model whose id field already holds a value that no row uses keeps that id.
     */
    public synchronized boolean save() {
        LitePalSupport.ModelInfo info = LitePalSupport.info(getClass());
        String table = LitePalSupport.table(getClass());
        SQLiteDatabase db = LitePalSupport.db();
        ContentValues values = new ContentValues();
        for (Field f : info.columns) {
            LitePalSupport.put(values, f.getName(), LitePalSupport.get(this, f));
        }
        if (isSaved()) {
            int rows = db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            if (rows > 0) {
                LitePalSupport.setId(this, info, baseObjId);
                saveAssociations(info);
                return true;
            }
        }
        long wanted = LitePalSupport.idValue(this, info);
        if (wanted > 0 && !exists(db, table, wanted)) {
            values.put("id", wanted);
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        baseObjId = rowId;
        LitePalSupport.setId(this, info, rowId);
        saveAssociations(info);
        return true;
    }

    /**
     * Writes this model's id into the <table>_id field of each saved model of its one-to-many lists
     * and saves them, as LitePal ties associated models saved beforehand; unsaved ones are left out.
     */
    private void saveAssociations(LitePalSupport.ModelInfo info) {
        String foreignKey = info.table + "_id";
        for (Field list : info.associations) {
            Collection<?> items = (Collection<?>) LitePalSupport.get(this, list);
            if (items == null) {
                continue;
            }
            for (Object item : items) {
                if (!(item instanceof DataSupport) || !((DataSupport) item).isSaved()) {
                    continue;
                }
                for (Field f : LitePalSupport.info(item.getClass()).columns) {
                    if (f.getName().equalsIgnoreCase(foreignKey)) {
                        LitePalSupport.setNumber(item, f, baseObjId);
                    }
                }
                ((DataSupport) item).save();
            }
        }
    }

    private static boolean exists(SQLiteDatabase db, String table, long id) {
        Cursor c = db.query(table, new String[]{"id"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Updates the row with the given id with the fields that differ from their default value
     * (as a fresh instance holds them), plus the fields named in setToDefault, which are written
     * with their default value. Returns the number of rows changed.
     */
    public synchronized int update(long id) {
        LitePalSupport.ModelInfo info = LitePalSupport.info(getClass());
        String table = LitePalSupport.table(getClass());
        Object fresh = LitePalSupport.newInstance(getClass());
        ContentValues values = new ContentValues();
        for (Field f : info.columns) {
            Object v = LitePalSupport.get(this, f);
            Object d = fresh != null ? LitePalSupport.get(fresh, f) : LitePalSupport.javaDefault(f.getType());
            boolean toDefault = fieldsToSetToDefault != null && containsIgnoreCase(fieldsToSetToDefault, f.getName());
            if (toDefault) {
                LitePalSupport.put(values, f.getName(), LitePalSupport.javaDefault(f.getType()));
            } else if (!equalValues(v, d)) {
                LitePalSupport.put(values, f.getName(), v);
            }
        }
        if (fieldsToSetToDefault != null) {
            fieldsToSetToDefault.clear();
        }
        if (values.size() == 0) {
            return 0;
        }
        int rows = LitePalSupport.db().update(table, values, "id = ?", new String[]{String.valueOf(id)});
        if (rows > 0) {
            baseObjId = id;
            saveAssociations(info);
        }
        return rows;
    }

    private static boolean equalValues(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a.equals(b);
    }

    private static boolean containsIgnoreCase(Set<String> set, String name) {
        for (String s : set) {
            if (s.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Marks a field to be written with its default value by the next update(id). */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName);
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalSupport.db().delete(LitePalSupport.table(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new ClusterQuery().find(modelClass);
        }
        List<T> result = new ArrayList<>();
        for (long id : ids) {
            result.addAll(where("id = ?", String.valueOf(id)).find(modelClass));
        }
        return result;
    }

    public static int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    /** Saves each model of the collection, all in one transaction. */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = LitePalSupport.db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the rows matching the conditions with the given column values. */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String table = LitePalSupport.table(modelClass);
        return LitePalSupport.db().update(table, values, LitePalSupport.whereClause(conditions),
                LitePalSupport.whereArgs(conditions));
    }

    /** Deletes the rows matching the conditions (all rows when there are none). */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        String table = LitePalSupport.table(modelClass);
        return LitePalSupport.db().delete(table, LitePalSupport.whereClause(conditions),
                LitePalSupport.whereArgs(conditions));
    }
}
