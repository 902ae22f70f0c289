// Stand-in for the ActiveAndroid ORM's query body: where (arguments bound as SQL parameters), orderBy and the run methods.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... whereArgs) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (whereArgs != null) {
            for (Object arg : whereArgs) {
                if (arg instanceof Boolean) {
                    args.add((Boolean) arg ? "1" : "0");
                } else {
                    args.add(arg == null ? null : arg.toString());
                }
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private String[] argArray() {
        return args.toArray(new String[args.size()]);
    }

    private String whereSql() {
        return where.length() == 0 ? "" : " WHERE " + where;
    }

    private <T extends Model> List<T> query(String limit) {
        TableInfo info = Cache.getTableInfo(type);
        String sql = "SELECT * FROM " + info.getTableName() + whereSql()
                + (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit == null ? "" : " LIMIT " + limit);
        List<T> result = new ArrayList<T>();
        Cursor cursor = Cache.openDatabase().rawQuery(sql, argArray());
        try {
            while (cursor.moveToNext()) {
                result.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The matching rows; for a Delete, removes them and returns null. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            TableInfo info = Cache.getTableInfo(type);
            // No change notification is sent in this stub, whereas ActiveAndroid's delete also
            // notifies the content resolver for the table's URI.
            Cache.openDatabase().execSQL("DELETE FROM " + info.getTableName() + whereSql(), argArray());
            return null;
        }
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        TableInfo info = Cache.getTableInfo(type);
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT COUNT(*) FROM " + info.getTableName() + whereSql(), argArray());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
