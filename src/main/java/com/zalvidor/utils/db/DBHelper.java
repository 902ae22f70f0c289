/*
 * Keeps one process-wide SQLiteOpenHelper, created lazily under a lock, for a database whose two
 * tables are defined by other services.
 */
package com.zalvidor.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database for the legacy shopping cart and browse history tables.
 */
public class DBHelper {

	private static final String DB_NAME = "zalvidor_legacy.db";
	private static final int DB_VERSION = 1;
	private static SqliteHelper sqliteHelper;

	public static synchronized SqliteHelper getSqliteHelper(Context context) {
		// The application context is kept, so this static helper does not hold on to an activity.
		if (sqliteHelper == null)
			sqliteHelper = new SqliteHelper(context.getApplicationContext());
		return sqliteHelper;
	}

	public static class SqliteHelper extends SQLiteOpenHelper {

		SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(ShoppingCartService.CREATE_SHOPPINGCART_TABLE_SQL);
			db.execSQL(BrowseHistoryService.CREATE_HISTORY_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
