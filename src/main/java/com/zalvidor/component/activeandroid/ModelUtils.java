/*
 * Static helpers over ActiveAndroid for fetching, listing, saving, deleting and counting rows of a
 * Model table. Each group has a full form taking a where clause and arguments, plus shortcuts for
 * no filter and for filtering on the creator column. Saves act as an upsert: a new entity takes
 * the id of a row that matches the selection, so it overwrites that row. A full database or disk
 * produces a toast instead of an exception, and list saves and executeTransaction wrap their work
 * in one transaction.
 */
package com.zalvidor.component.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.zalvidor.component.R;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.util.ListUtils;

import java.util.List;

public class ModelUtils {

    private static final String TAG = "ModelUtils";

    public static <T extends Model> T obtain(Class<T> clazz) {
        return obtain(clazz, null, null);
    }

    public static <T extends Model> T obtain(Class<T> clazz, String creator) {
        return obtain(clazz, "creator=?", new String[] { creator });
    }

    /**
     * An empty or null selection queries the whole table. executeSingle returns just the first
     * matching row.
     */
    public static <T extends Model> T obtain(Class<T> clazz, String selection, Object[] selectionArgs) {
        From from = new Select().from(clazz);
        if (!TextUtils.isEmpty(selection)) {
            from.where(selection, selectionArgs);
        }
        return from.executeSingle();
    }

    public static <T extends Model> List<T> list(Class<T> clazz, String orderBy) {
        return list(clazz, null, null, orderBy);
    }

    public static <T extends Model> List<T> list(Class<T> clazz, String creator, String orderBy) {
        return list(clazz, "creator=?", new String[] { creator }, orderBy);
    }

    public static <T extends Model> List<T> list(Class<T> clazz, String selection, Object[] selectionArgs,
            String orderBy) {
        From from = new Select().from(clazz);
        if (!TextUtils.isEmpty(selection)) {
            from.where(selection, selectionArgs);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            from.orderBy(orderBy);
        }
        return from.execute();
    }

    public static <T extends Model> void save(T entity) {
        save(entity, null, null);
    }

    public static <T extends Model> void save(T entity, String creator) {
        save(entity, "creator=?", new String[] { creator });
    }

    public static <T extends Model> void save(T entity, String selection, Object[] selectionArgs) {
        try {
            saveOrThrow(entity, selection, selectionArgs);
        } catch (SQLiteFullException e) {
            toastWhenSQLiteFullException(e);
        }
    }

    /**
     * Uses the context cached by ActiveAndroid, so ActiveAndroid.initialize must have run first.
     */
    private static void toastWhenSQLiteFullException(SQLiteFullException e) {
        Context context = Cache.getContext();
        String errorMessage = context.getString(R.string.sqlite_exception_db_or_disk_full);
        UIUtils.showToast(context, errorMessage);
    }

    /**
     * Only an entity without an id is matched against the selection. For example, saving a new
     * entity with creator "u1" when a row with creator u1 and id 5 exists sets the id to 5, so
     * save updates that row instead of inserting a second one.
     */
    public static <T extends Model> void saveOrThrow(T entity, String selection, Object[] selectionArgs) {
        if (entity.getId() == null && !TextUtils.isEmpty(selection)) {
            T _entity = obtain((Class<T>) entity.getClass(), selection, selectionArgs);
            if (_entity != null) {
                entity.setId(_entity.getId());
            }
        }
        entity.save();
    }

    public static <T extends Model> void save(List<T> list) {
        save(list, null, null);
    }

    public static <T extends Model> void save(List<T> list, String creator) {
        save(list, "creator=?", new String[] { creator });
    }

    public static <T extends Model> void save(List<T> list, String selection, Object[] selectionArgs) {
        // A null or empty list opens no transaction.
        if (!ListUtils.isEmpty(list)) {
            ActiveAndroid.beginTransaction();
            try {
                for (T entity : list) {
                    saveOrThrow(entity, selection, selectionArgs);
                }
                // This line is reached only if every entity saved. If the disk fills up, the toast
                // is shown and endTransaction rolls back the whole list. Other exceptions still
                // propagate after the rollback.
                ActiveAndroid.setTransactionSuccessful();
            } catch (SQLiteFullException e) {
                toastWhenSQLiteFullException(e);
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static <T extends Model> void clear(Class<T> clazz) {
        clear(clazz, null, null);
    }

    public static <T extends Model> void clear(Class<T> clazz, String creator) {
        clear(clazz, "creator=?", new String[] { creator });
    }

    public static <T extends Model> void clear(Class<T> clazz, String selection, Object[] selectionArgs) {
        // With no selection, every row of the table is deleted.
        From from = new Delete().from(clazz);
        if (!TextUtils.isEmpty(selection)) {
            from.where(selection, selectionArgs);
        }
        from.execute();
    }

    public static <T extends Model> int count(Class<T> clazz) {
        return count(clazz, null, null);
    }

    public static <T extends Model> int count(Class<T> clazz, String creator) {
        return count(clazz, "creator=?", new String[] { creator });
    }

    public static <T extends Model> int count(Class<T> clazz, String selection, Object[] selectionArgs) {
        From from = new Select().from(clazz);
        if (!TextUtils.isEmpty(selection)) {
            from.where(selection, selectionArgs);
        }
        return from.count();
    }

    /**
     * Commits only if onTransact returns normally. Any exception propagates after endTransaction
     * rolls the work back, because there is no catch here.
     */
    public static void executeTransaction(Transaction transaction) {
        ActiveAndroid.beginTransaction();
        try {
            transaction.onTransact();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public interface Transaction {
        void onTransact();
    }

}
