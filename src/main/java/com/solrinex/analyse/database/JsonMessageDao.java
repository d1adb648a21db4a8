/*
 * Caches JSON response text per API name in the jsonMessage table. saveJson updates the row for
 * that name or inserts one when none was updated, getJsonByApi returns the stored text or null
 * when the name is absent, and clearJsonMessages deletes every row.
 */
package com.solrinex.analyse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonMessageDao {

	private String tableName="jsonMessage";
	
	private SQLiteDatabase database;
	
	private DatabaseHelper dbHelper;

	public JsonMessageDao(Context context){
		dbHelper=new DatabaseHelper(context);
	}
	
	/**
	 * 根据接口名称获取Json字符串
	 */
	public String getJsonByApi(String fromApi){
		String json=null;
		
		database=dbHelper.getWritableDatabase();
		
		String sql="select * from "+tableName+" where fromApi=?";
		String selectionArgs[] = {fromApi};
		Cursor cursor=database.rawQuery(sql, selectionArgs);
		// Only the first matching row is read; saveJson updates in place, so repeat saves of a
		// name that has exactly one row do not add rows.
		if(cursor.moveToNext()){
			json=cursor.getString(cursor.getColumnIndex("jsonStr"));
		}
		
		cursor.close();
		database.close();
		
		return json;
	}
	
	/**
	 * 存储接口返回的Json字符串
	 */
	public void saveJson(String fromApi,String jsonStr) {
		//判断数据是否为空
		if(fromApi==null||jsonStr==null){
			// Nulls are dropped so neither column receives null, while an empty string still
			// passes.
			return;
		}
		
		//更新信息，未更新时插入
		int update=updateJson(fromApi,jsonStr);
		if(update!=1){
			database=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("fromApi", fromApi);
			values.put("jsonStr", jsonStr);

			database.insert(tableName, null, values);
			database.close();
		}
	}
	
	/**
	 * 更新Json字符串
	 */
	private int updateJson(String api, String jsonMessage) {
		
		database = dbHelper.getReadableDatabase();
		
		ContentValues values = new ContentValues();
		// 给消息赋值
		
		values.put("jsonStr", jsonMessage);
		
		// Returns the number of rows changed; saveJson inserts only when this is not 1.
		int count=database.update(tableName, values,"fromApi = ?", new String[]{api});
		// 关闭连接
		database.close();
		
		return count;
		
	}
	
	/** 
	 * 清空消息列表
	 */
	public void clearJsonMessages() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("delete from " + tableName);
		database.close();
	}
	
}
