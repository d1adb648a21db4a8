/*
 * Keeps a history of analyst names in the analystName table: saveName adds a name unless it is
 * already stored, getRecentNames returns the five newest, and clearNames empties the table. Each
 * method opens the database through DatabaseHelper and closes it before returning.
 */
package com.solrinex.analyse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class AnalystNameDao {

	private String tableName="analystName";
	
	private SQLiteDatabase database;
	
	private DatabaseHelper dbHelper;

	public AnalystNameDao(Context context){
		dbHelper=new DatabaseHelper(context);
	}
	
	/**
	 * 获取最近的5个名称
	 */
	public ArrayList<String> getRecentNames(){
		ArrayList<String> names=new ArrayList();
		
		database=dbHelper.getWritableDatabase();
		
		// Newest first by _id; limit 0,5 means offset 0 and at most five rows.
		String sql="select * from "+tableName+" order by _id desc limit 0,5";
		Cursor cursor=database.rawQuery(sql,null);
		String item=null;
		while(cursor.moveToNext()){
			item=cursor.getString(cursor.getColumnIndex("name"));
			names.add(item);
		}
		
		cursor.close();
		database.close();
		
		return names;
	}
	
	/**
	 * 存储名称
	 */
	public void saveName(String name) {
		//判断名称是否为空
		if(TextUtils.isEmpty(name)){
			return;
		}
		
		//更新信息，未更新时插入
		int update=updateName(name);
		// An update that matches one row means the name is already stored. Saving it again keeps
		// its old _id, so it does not move to the front of getRecentNames.
		if(update!=1){
			database=dbHelper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("name",name);
			database.insert(tableName,null,values);
			database.close();
		}
	}
	
	/**
	 * 更新名称
	 */
	private int updateName(String name){
		database = dbHelper.getReadableDatabase();
		
		ContentValues values=new ContentValues();
		values.put("name",name);
		
		int count=database.update(tableName, values,"name = ?",new String[]{name});
		database.close();
		return count;
	}
	
	/** 
	 * 清空名称列表
	 */
	public void clearNames() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("delete from " + tableName);
		database.close();
	}
	
}
