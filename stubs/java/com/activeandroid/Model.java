// Stand-in for the ActiveAndroid ORM's base model: one row of the class's @Table, keyed by Id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final void setId(Long id) {
        mId = id;
    }

    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = info.toValues(this);
        if (mId != null && db.update(info.getTableName(), values, TableInfo.ID + "=?",
                new String[] { String.valueOf(mId) }) > 0) {
            return mId;
        }
        // An id with no matching row is inserted under that id here, where ActiveAndroid only
        // updates once an id is set.
        if (mId != null) {
            values.put(TableInfo.ID, mId);
        }
        mId = db.insertOrThrow(info.getTableName(), null, values);
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(info.getTableName(), TableInfo.ID + "=?", new String[] { String.valueOf(mId) });
    }
}
