package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the LitePal 1.x stand-in (org.litepal): the SQLite side of DataSupport. Opens the
 * database named in assets/litepal.xml (dbname), creates a table per model class listed there
 * (and lazily for any other model), one column per non-static non-transient field of a plain type,
 * plus the primary key column `id`, mapped to a model field named id when there is one. Columns
 * for fields added later are added with ALTER TABLE. A collection field of models is a one-to-many
 * association: saving the owner writes its id into each saved element's <owner table>_id column.
 */
final class LitePalSupport {

    private static SQLiteDatabase sDb;
    private static Context sDbContext;
    private static final Set<String> sReadyTables = new HashSet<>();
    private static final Map<Class<?>, ModelInfo> sInfos = new HashMap<>();

    private LitePalSupport() {
    }

    /** Describes how a model class maps to its table. */
    static final class ModelInfo {
        final Class<?> type;
        final String table;
        final Field idField;
        final List<Field> columns = new ArrayList<>();
        /** Collection fields: one-to-many associations, whose rows hold this model's id in <table>_id. */
        final List<Field> associations = new ArrayList<>();

        ModelInfo(Class<?> type) {
            this.type = type;
            this.table = type.getSimpleName();
            Field id = null;
            Set<String> names = new HashSet<>();
            for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    if (sqlType(f.getType()) == null) {
                        if (Collection.class.isAssignableFrom(f.getType())) {
                            f.setAccessible(true);
                            associations.add(f);
                        }
                        continue;
                    }
                    String lower = f.getName().toLowerCase(Locale.US);
                    if (!names.add(lower)) {
                        continue;
                    }
                    f.setAccessible(true);
                    if ("id".equals(lower) || "_id".equals(lower)) {
                        if (id == null) {
                            id = f;
                        }
                        continue;
                    }
                    columns.add(f);
                }
            }
            this.idField = id;
        }
    }

    static synchronized ModelInfo info(Class<?> type) {
        ModelInfo info = sInfos.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            sInfos.put(type, info);
        }
        return info;
    }

    static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    /** The database, opened on first use; the tables of litepal.xml are created then. */
    static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (sDb != null && sDbContext == context && sDb.isOpen()) {
            return sDb;
        }
        if (sDb != null && sDb.isOpen()) {
            // 应用换了（如测试中每个用例一个新 Application）：关闭旧库，打开新应用目录下的库
            sDb.close();
        }
        sReadyTables.clear();
        String dbName = "litepal";
        List<String> mappings = new ArrayList<>();
        // A missing or unreadable litepal.xml falls through to the catch, and the database is then
        // named litepal.db. LitePal itself throws when it cannot find litepal.xml.
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if ("dbname".equals(parser.getName())) {
                            String v = parser.getAttributeValue(null, "value");
                            if (v != null && v.trim().length() > 0) {
                                dbName = v.trim();
                            }
                        } else if ("mapping".equals(parser.getName())) {
                            String v = parser.getAttributeValue(null, "class");
                            if (v != null) {
                                mappings.add(v.trim());
                            }
                        }
                    }
                    event = parser.next();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 没有 litepal.xml 时使用默认库名，表在首次使用时建立
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        sDb = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sDbContext = context;
        for (String className : mappings) {
            try {
                table(Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml 中的映射类不存在: " + className, e);
            }
        }
        return sDb;
    }

    /** Makes sure the table of the class exists with a column for each field; returns its name. */
    static synchronized String table(Class<?> type) {
        SQLiteDatabase db = sDb != null && sDbContext == LitePalApplication.getContext() && sDb.isOpen() ? sDb : db();
        ModelInfo info = info(type);
        if (sReadyTables.contains(info.table)) {
            return info.table;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.table)
                .append(" (id integer primary key autoincrement");
        for (Field f : info.columns) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + info.table + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        // Columns are added whenever a field lacks one, and none are ever dropped or retyped. The
        // version in litepal.xml is not read, whereas LitePal changes tables only when that
        // version rises, and then it also drops the columns of removed fields.
        for (Field f : info.columns) {
            if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + info.table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        sReadyTables.add(info.table);
        return info.table;
    }

    static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof Character) {
            values.put(column, String.valueOf(v));
        } else if (v instanceof Integer) {
            values.put(column, (Integer) v);
        } else if (v instanceof Long) {
            values.put(column, (Long) v);
        } else if (v instanceof Short) {
            values.put(column, (Short) v);
        } else if (v instanceof Byte) {
            values.put(column, (Byte) v);
        } else if (v instanceof Float) {
            values.put(column, (Float) v);
        } else if (v instanceof Double) {
            values.put(column, (Double) v);
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else {
            values.put(column, String.valueOf(v));
        }
    }

    static Object get(Object model, Field f) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setId(Object model, ModelInfo info, long id) {
        if (info.idField != null) {
            setNumber(model, info.idField, id);
        }
    }

    /** Writes an id into an int, long or String field. */
    static void setNumber(Object model, Field field, long id) {
        try {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(model, (int) id);
            } else if (t == long.class || t == Long.class) {
                field.set(model, id);
            } else if (t == String.class) {
                field.set(model, String.valueOf(id));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static long idValue(Object model, ModelInfo info) {
        if (info.idField == null) {
            return 0;
        }
        Object v = get(model, info.idField);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** A fresh instance through the no-arg constructor, or null when there is none. */
    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    static Object javaDefault(Class<?> t) {
        if (t == boolean.class) return Boolean.FALSE;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == char.class) return '\0';
        return null;
    }

    /** Reads the rows of a cursor into model objects. */
    static <T> List<T> read(Class<T> type, Cursor cursor) {
        ModelInfo info = info(type);
        List<T> list = new ArrayList<>();
        int count = cursor.getColumnCount();
        Map<String, Integer> index = new HashMap<>();
        for (int i = 0; i < count; i++) {
            index.put(cursor.getColumnName(i).toLowerCase(Locale.US), i);
        }
        Integer idIndex = index.get("id");
        while (cursor.moveToNext()) {
            Object model = newInstance(type);
            if (model == null) {
                throw new IllegalStateException(type.getName() + " 需要无参构造方法");
            }
            for (Field f : info.columns) {
                Integer i = index.get(f.getName().toLowerCase(Locale.US));
                if (i == null) {
                    continue;
                }
                try {
                    f.set(model, value(cursor, i, f.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (idIndex != null) {
                long id = cursor.getLong(idIndex);
                setId(model, info, id);
                if (model instanceof DataSupport) {
                    ((DataSupport) model).baseObjId = id;
                }
            }
            list.add(type.cast(model));
        }
        return list;
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return javaDefault(t);
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s == null || s.isEmpty() ? javaDefault(t) : s.charAt(0);
        }
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }

    /** Splits LitePal-style conditions: the first is the SQL where clause, the rest its arguments. */
    static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        return conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
