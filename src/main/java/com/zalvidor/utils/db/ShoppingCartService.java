/*
 * Stores shopping cart rows in a local SQLite table and reads them back as ShoppingCartItem
 * objects. Every method gets its database from the one helper set in the constructor, builds SQL
 * from the column-name constants and binds values as strings. Adding an item first looks for a row
 * with the same specid; when one exists, the new quantity is added to the stored one instead of
 * inserting a second row. The boolean-returning methods catch SQLiteException and return false.
 * The queries return an empty or partial list, null, or -1 on failure.
 */
package com.zalvidor.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.ShoppingCartItem;

import java.util.ArrayList;

/**
 * 购物车业务服务类
 */
public class ShoppingCartService {
	/**
	 * Helper taken from DBHelper in the constructor; every query and update in this class opens
	 * its database through it.
	 */
	DBHelper.SqliteHelper sqliteHelper = null;

	//购物车表名
	public static final String TABLE_NAME = "shopping_cart";
	
	/**
	 * Column names of the cart table, shared by the create statement and every query, so a change
	 * here must still match tables already created on the device.
	 */
	private static String KEY_ID = "id";
	private static String KEY_HID = "hid";
	private static String KEY_GOODS_SPECID = "specid";
	private static String KEY_GOODS_TITLE = "title";
	private static String KEY_NORM = "norm";
	private static String KEY_GOODS_COUNT = "count";
	private static String KEY_PRICECX = "pricecx";
	private static String KEY_PRICESALE = "pricesale";
	private static String KEY_PRICEMARKET = "pricemarket";
	private static String KEY_IMAGEURL = "imageurl";
	private static String KEY_UNITCODE = "unitcode";
	
	/**
	 * 购物车表的创建SQL
	 */
	public final static String CREATE_SHOPPINGCART_TABLE_SQL = "create table  " + TABLE_NAME +" (" 
	+ KEY_ID + " INTEGER primary key autoincrement, " 
	+KEY_HID +" INTEGER,\t" 
	+KEY_GOODS_COUNT +" INTEGER,\t" 
	+KEY_GOODS_SPECID +" INTEGER," 
	+KEY_GOODS_TITLE +" VARCHAR(2000),\t" 
	+KEY_PRICECX +" VARCHAR(2000),\t"
	+KEY_PRICESALE +" VARCHAR(2000),\t"
	+KEY_PRICEMARKET +" VARCHAR(2000),\t"
	+KEY_IMAGEURL +" VARCHAR(2000),\t"
	+KEY_UNITCODE +" VARCHAR(2000)\t )";

	public ShoppingCartService(Context context){
		sqliteHelper = DBHelper.getSqliteHelper(context);
	}
	 
	/**
	 * 添加 购物车
	 * @param item
	 * @return
	 */
	public boolean addShoppingCartItem(ShoppingCartItem item){
		// Nine placeholders match the nine listed columns in order; id is omitted so SQLite
		// assigns it through autoincrement.
		String insertSQL = "insert into " + TABLE_NAME + " ("+ KEY_HID +"," 
		+ KEY_GOODS_COUNT +"," + KEY_GOODS_SPECID + "," + KEY_GOODS_TITLE + ","                    
		+ KEY_PRICECX + ","   
		+ KEY_PRICESALE + ","      
		+ KEY_PRICEMARKET + ","                    
		+ KEY_IMAGEURL + ","                   
		+ KEY_UNITCODE + ")  values (?,?,?,?,?,?,?,?,?)";
		boolean isSuccess = false;
		try {
			// Saved before checkIsExists, because that call overwrites item.count with the stored
			// quantity. Example: adding 2 of an item whose row holds 3 makes item.count 3, then 5,
			// and 5 is written.
			int addedCount = item.count;
			
			ShoppingCartItem existsItem = checkIsExists(item);
			if(existsItem != null){
				existsItem.count += addedCount;
				// existsItem is the same object as item, so item now carries the row id and the
				// summed count that the update binds.
				isSuccess = updateShoppingItemCount(item);
			}else{
				SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
				// Numbers are bound as text; SQLite's INTEGER column affinity stores hid, count
				// and specid as integers again.
				sdb.execSQL(insertSQL,new String[]{
						item.goods.hid + "",
						item.count  + "",
						item.goods.specid+ "",
						item.goods.title,
						item.goods.pricecx,
						item.goods.pricesale,
						item.goods.pricemarket,
						item.goods.imgUrl,
						item.goods.unitcode
				});
				isSuccess = true;
			}
			
			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 判断购物车是否已存在相同项
	 * @param item
	 * @return
	 */
	private ShoppingCartItem checkIsExists(ShoppingCartItem item){
		ShoppingCartItem existsItem = null;
		
		String querySQL = "select " + KEY_ID + "," + KEY_GOODS_COUNT  
				+ "," +  KEY_HID
				+"," +  KEY_GOODS_SPECID 
				+"," +  KEY_GOODS_TITLE + ","
				+ KEY_PRICECX + ","   
				+ KEY_PRICESALE + ","      
				+ KEY_PRICEMARKET + ","                    
				+ KEY_IMAGEURL + ","                   
				+ KEY_UNITCODE +" from "+ TABLE_NAME + " where " + KEY_GOODS_SPECID + " = ?";
		Cursor cursor = null;
		try{
			SQLiteDatabase sdb = sqliteHelper.getReadableDatabase();
			// Only specid is matched, so the same goods with a different title or price still
			// merge into the existing row.
			cursor = sdb.rawQuery(querySQL, new String[]{item.goods.specid + ""});
			
			// Only the first matching row is read; it fills id and count into the caller's item
			// and leaves the goods fields as passed in.
			if(cursor.moveToNext()){
				existsItem = item;
				existsItem.id = cursor.getInt(0);
				existsItem.count = cursor.getInt(1);
			}
		}catch(SQLiteException e){
			// The original exception is replaced by a new one; addShoppingCartItem catches it and
			// returns false.
			throw new SQLiteException("判断购物车种是否已存在相同物品出错");
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return existsItem;
	}

	/**
	 * 更新购物项数量
	 * @param item
	 * @return
	 */
	public boolean updateShoppingItemCount(ShoppingCartItem item){
		String updadteSql = "update "+ TABLE_NAME + " set " 
		+ KEY_GOODS_COUNT +" = ? where " + KEY_ID + " = ? ";
		boolean isSuccess = false;
		try {
			SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
			// execSQL reports no affected-row count, so an id that matches no row still returns
			// true.
			sdb.execSQL(updadteSql,new String[]{item.count + "", item.id  + ""});
			isSuccess = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 批量更新购物项的数量
	 * @param itemList
	 */
	public void updateShoppingItemCount(ArrayList<ShoppingCartItem> itemList){
		for(ShoppingCartItem shoppingCartItem : itemList){
			// Each item is updated on its own; a failed update returns false, which is discarded,
			// and the loop goes on.
			updateShoppingItemCount(shoppingCartItem);
		}
	}

	/**
	 * 根据指定的id删除该项
	 * @param itemId
	 * @return
	 */
	public boolean deleteShoppingCartItem(String itemId){
		String deleteSQL = "delete from "+ TABLE_NAME +" where " + KEY_ID + " = ?";
		boolean isSuccess = false;
		try {
			SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
			// As with updates, an id that matches nothing deletes nothing and still returns true.
			sdb.execSQL(deleteSQL,new String[]{itemId});
			isSuccess = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 清空购物车
	 * @return
	 */
	public boolean clearShoppingCart(){
		// Removes every row; AUTOINCREMENT keeps its counter, so later ids do not restart from 1.
		String deleteSQL = "delete from "+ TABLE_NAME;
		boolean isSuccess = false;
		try {
			SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
			sdb.execSQL(deleteSQL,new Object[]{});
			isSuccess = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * The cart item columns readItem reads, by position.
	 */
	private static final String SELECT_ITEMS = "select " + KEY_ID + ","
		+ KEY_GOODS_COUNT +","
		+ KEY_HID +","
		+ KEY_GOODS_SPECID +","
		+ KEY_GOODS_TITLE + ","
		+ KEY_PRICESALE +","
		+ KEY_PRICECX  + ","
		+ KEY_PRICEMARKET + ","
		+ KEY_IMAGEURL + ","
		+ KEY_UNITCODE + " from " + TABLE_NAME;

	/**
	 * 查询购物项的List
	 * @return
	 */
	public ArrayList<ShoppingCartItem> getShoppingCartList(){
		// SELECT_ITEMS's column order differs from checkIsExists (sale price before promotional
		// price); readItem's getInt/getString indexes depend on this order.
		String querySQL = SELECT_ITEMS;
		ArrayList<ShoppingCartItem> itemList = new ArrayList<ShoppingCartItem>();
		
		Cursor cursor = null;
		try {
			 SQLiteDatabase sdb = sqliteHelper.getReadableDatabase();
			 // No filter and no ordering clause, so every cart row is returned in no order the
			 // query guarantees.
			 cursor = sdb.rawQuery(querySQL, null);
			 while(cursor.moveToNext()){
				 itemList.add(readItem(cursor));
			 }
		} catch (SQLiteException e) {
			// If reading fails part-way, the rows already added are still returned.
			e.printStackTrace();
		}finally{
		  if(cursor != null){
				cursor.close();
			}	
		}
		 
		return itemList;
	}

	/**
	 * 根据指定的id查询购物项
	 * @param itemId
	 * @return
	 */
	public ShoppingCartItem getShoppingCartItem(int itemId){
		String querySQL = SELECT_ITEMS + " where " + KEY_ID + " = ?";
		Cursor cursor = null;
		ShoppingCartItem item = null;
		try {
			 SQLiteDatabase sdb = sqliteHelper.getReadableDatabase();
			 // Bound parameters are values, not identifiers, so only the row id is bound here.
			 cursor = sdb.rawQuery(querySQL, new String[]{itemId + ""});
			 if(cursor.moveToNext()){
				 item = readItem(cursor);
			 }
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// item stays null when no row has this id or the query fails.
		return item;
	}

	/**
	 * The cart item at the cursor's row, read from the columns of SELECT_ITEMS.
	 */
	private ShoppingCartItem readItem(Cursor cursor) {
		// Columns 2 to 9 are passed to GoodsDetail positionally in the order selected.
		GoodsDetail goods =  new GoodsDetail(
				cursor.getInt(2),
				cursor.getInt(3),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getString(6),
				cursor.getString(7),
				cursor.getString(8),
				cursor.getString(9));
		// Column 0 is the row id and column 1 the quantity; they become the item's id and count.
		return new ShoppingCartItem(cursor.getInt(0), cursor.getInt(1), goods);
	}
	
	/**
	 * 获取物品的数量
	 * @return
	 */
	public int getShoppingCartItemCount(){
		// Sums quantities, not rows: rows with counts 2 and 3 give 5.
		String querySQL = "select sum(" + KEY_GOODS_COUNT +") from " + TABLE_NAME;
		Cursor cursor = null;
		SQLiteDatabase sdb = null;
		int count = 0;
		try {
			 sdb = sqliteHelper.getReadableDatabase();
			 cursor = sdb.rawQuery(querySQL, null);
			 if(cursor.moveToNext()){
				 count = cursor.getInt(0);
			 }
		} catch (SQLiteException e) {
			// -1 separates a failed query from a real total.
			count = -1;
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			// Unlike the other queries, this one also closes the database it opened from the
			// helper.
			if(sdb != null){
				sdb.close();
			}
		}
		return count;
	}
	
	
}
