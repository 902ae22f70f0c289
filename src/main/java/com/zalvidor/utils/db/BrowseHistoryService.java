/*
 * Stores viewed goods in a SQLite table through a shared DBHelper.SqliteHelper. Inserts are
 * skipped when a row with the same specid already exists, reads page by autoincrement id, and the
 * table can be counted or emptied. Write failures come back as false; read failures are rethrown
 * as a new SQLiteException with a fixed message.
 */
package com.zalvidor.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalvidor.entity.HistoryGoodsItem;

import java.util.ArrayList;

/**
 * 浏览记录数据库
 */
public class BrowseHistoryService {
	public static final String TABLE_NAME = "browse_history";
	private static String KEY_ID = "id";
	private static String KEY_HID = "hid";
	private static String KEY_GOODS_SPECID = "specid"; 
	private static String KEY_GOODS_TITLE = "title";
	private static String KEY_PRICECX = "pricecx";
	private static String KEY_PRICESALE = "pricesale";
	private static String KEY_PRICEMARKET = "pricemarket";
	private static String KEY_IMAGEURL = "imageurl"; 
	/**
	 * Schema that every query here assumes. With AUTOINCREMENT, newer rows always get larger ids,
	 * which getHistoryGoodsList relies on for its ranges.
	 */
	public static final String CREATE_HISTORY_TABLE_SQL = "create table  " +
			TABLE_NAME + " (" +
			KEY_ID + " INTEGER primary key autoincrement, " +
			KEY_HID + " INTEGER," +
			KEY_GOODS_SPECID + " INTEGER," + 
			KEY_GOODS_TITLE + " VARCHAR(2000),\t" +
			KEY_PRICECX + " VARCHAR(2000),\t" +
			KEY_PRICESALE + " VARCHAR(2000),\t" +
			KEY_PRICEMARKET + " VARCHAR(2000),\t" +
			KEY_IMAGEURL + " VARCHAR(2000)\t )";
	
	/**
	 * Obtained once per service from DBHelper.getSqliteHelper. Each method opens its database
	 * through it on every call.
	 */
	DBHelper.SqliteHelper sqliteHelper = null;
	public BrowseHistoryService(Context context){
		sqliteHelper = DBHelper.getSqliteHelper(context);
	}
	
	/**
	 * 添加浏览记录
	 * @param item
	 */
	public boolean addHistoryItem(HistoryGoodsItem item) {
		boolean isSuccess = false;
		// Seven placeholders, bound in the column order listed.
		String sql = "insert into " + TABLE_NAME  +
				" (" + KEY_HID + "," +KEY_GOODS_SPECID + ","  + KEY_GOODS_TITLE + "," + KEY_PRICECX +  "," +KEY_PRICESALE +  "," + KEY_PRICEMARKET + "," + KEY_IMAGEURL + ") "
				+" values (?,?,?,?,?,?,?)";
		try {
			// A duplicate specid counts as success without touching the stored row, so its
			// original id and prices are kept.
			if(isExists(item)){
				return true;
			}else
			{
				SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
				// hid and specid are bound as text; the INTEGER column affinity stores them as
				// numbers.
				sdb.execSQL(sql,
						new String[] {item.hid + "", item.specid + "",  item.title, item.pricecx, item.pricesale, item.pricemarket, item.imageurl});
				isSuccess = true;
			}
		}catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * 是否在浏览表发现此物品
	 * @param goods
	 */
	private boolean isExists(HistoryGoodsItem goods) {
		// specid is concatenated into the SQL text, so the empty argument array below matches no
		// placeholders.
		String sql = "select " + KEY_GOODS_SPECID + " from " + TABLE_NAME + " where "+
				KEY_GOODS_SPECID + " = " + goods.specid;
		Cursor cursor = null;
		try {
			SQLiteDatabase sdb = sqliteHelper.getReadableDatabase();
			cursor = sdb.rawQuery(sql, new String[] {});
			// One row is enough to mean present; further rows are not read.
			if (cursor.moveToNext()) {
				return true;
			}
		} catch (SQLiteException e) {
			// Replaced with a new exception carrying a fixed message.
			throw new SQLiteException("判断购物车种是否已存在相同物品出错");
		} finally {
			if (cursor != null)
				cursor.close();	
		}
		return false;
	}
	
	
	/**
	 * 获取id在指定范围内的浏览记录
	 * @param from
	 * @param to
	 */
	public ArrayList<HistoryGoodsItem> getHistoryGoodsList(int from, int to){
		// The outer where keeps ids in the inclusive range [from, to]. For example, from 1 and to
		// 10 returns rows whose ids are 1 through 10, and fewer if some of those ids no longer
		// exist.
		String sql = "select * from ( select  " + KEY_ID + ", " + KEY_HID + "," + KEY_GOODS_SPECID + "," + KEY_GOODS_TITLE + ","
				+ KEY_PRICECX + "," + KEY_PRICESALE + "," + KEY_PRICEMARKET + "," + KEY_IMAGEURL  +
				" from " + TABLE_NAME + " order by "+KEY_ID + " desc )" +" as temp "+
				" where " + KEY_ID + " between ? and ? ";
		Cursor cursor = null;
		try {
			SQLiteDatabase sdb = sqliteHelper.getReadableDatabase();
			cursor = sdb.rawQuery(sql, new String[] {from + "", to + ""});
			ArrayList<HistoryGoodsItem> goodsList = new ArrayList<HistoryGoodsItem>();
			while(cursor.moveToNext()){
				// Column 0 (id) is skipped. Indexes 1 to 7 follow the inner select list: hid,
				// specid, title, pricecx, pricesale, pricemarket, imageurl.
				HistoryGoodsItem goods = new HistoryGoodsItem(cursor.getInt(1),
						cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
				goodsList.add(goods);
			}
			// A range with no rows yields an empty list, not null.
			return goodsList;
		} catch (SQLiteException e) {
			throw new SQLiteException("判断购物车种是否已存在相同物品出错");
		} finally {
			if (cursor != null)
				cursor.close();	
		}
	}
	
	
	/**
	 * 清空历史记录
	 */
	public boolean clearHistory() {
		boolean isSuccess = false;
		// Deletes every row without resetting the autoincrement counter, so later ids continue
		// upward. A range starting at 1 can then return nothing.
		String sql = "delete from " + TABLE_NAME;

		try {
			SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
			sdb.execSQL(sql, new String[] {});
			isSuccess = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
		
	}
	
	/**
	 * 获取所有历史记录的总条数
	 */
	public int getHistoryCount(){
		int count = 0;
		// id is the primary key and never null, so count(id) equals the number of rows.
		String sql = "select count(" + KEY_ID + ") from " + TABLE_NAME;
		Cursor cursor = null;
		try {
			SQLiteDatabase sdb = sqliteHelper.getReadableDatabase();
			cursor = sdb.rawQuery(sql, null);
			// A count query returns one row, so count stays 0 only when the table is empty.
			if(cursor.moveToNext()){
				count = cursor.getInt(0);
			}
		} catch (SQLiteException e) {
			// Replaced with a new exception carrying a fixed message; the cursor is still closed
			// by the finally block.
			throw new SQLiteException("查询浏览历史跳鼠");
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return count;
	}
}
