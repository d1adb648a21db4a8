/*
 * Stores the logged-in user as a row in the consumer table and reads the newest row back.
 * getConsumer returns a Consumer object even when the table is empty, with id 0 in that case, and
 * saveConsumer clears the table first when a row with the same id exists. consumerExists and
 * clearConsumers open and close their own connections.
 */
package com.solrinex.analyse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrinex.analyse.bean.Consumer;

/**
 * 用途：用户信息的持久化
 */
public class ConsumerDao {

	private String tableName="consumer";
	
	private SQLiteDatabase database;
	
	private DatabaseHelper dbHelper;

	public ConsumerDao(Context context){
		dbHelper=new DatabaseHelper(context);
	}
	
	/**
	 * 获取用户信息
	 */
	public Consumer getConsumer(){
		Consumer consumer=new Consumer();
		
		database=dbHelper.getWritableDatabase();
		
		// Only the row with the highest _id, the most recently inserted, is read, so the while
		// loop runs at most once.
		String sql="select * from "+tableName+" order by _id desc limit 0,1";
		Cursor cursor=database.rawQuery(sql,null);
		while(cursor.moveToNext()){
			consumer.setId(cursor.getInt(cursor.getColumnIndex("id")));
			consumer.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			consumer.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			consumer.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			consumer.setUserPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
			consumer.setToken(cursor.getString(cursor.getColumnIndex("token")));
			consumer.setAmount(cursor.getDouble(cursor.getColumnIndex("user_amount")));
			consumer.setJpushAlias(cursor.getString(cursor.getColumnIndex("jpush_alias")));
		}
		
		cursor.close();
		database.close();
		
		return consumer;
	}
	
	/**
	 * 存储用户信息
	 */
	public void saveConsumer(Consumer consumer) {
		//判断用户信息是否为空
		if(consumer==null){
			return;
		}
		
		//判断数据是否已存在
		if(consumerExists(consumer.getId())){
			// Deletes every row, not only the matching one. A different id skips this and leaves
			// older rows, which getConsumer then passes over in favour of the newest.
			clearConsumers();
		}
		
		database=dbHelper.getWritableDatabase();
		

		ContentValues values = new ContentValues();
		values.put("id", consumer.getId());
		values.put("nickName", consumer.getNickName());
		values.put("phone", consumer.getPhone());
		// The password is not kept on the device; the token stands for the login.
		values.putNull("password");
		values.put("user_photo", consumer.getUserPhoto());
		// getToken turns a null token into empty text, so the stored token is never null.
		values.put("token", consumer.getToken());
		// Stored into a column declared as text; getConsumer reads it back with getDouble.
		values.put("user_amount", consumer.getAmount());
		values.put("jpush_alias", consumer.getJpushAlias());

		database.insert(tableName, null, values);
	}
	
	/**
	 * 判断用户是否已存在
	 */
	private boolean consumerExists(int id){
		boolean result=false;
		
		database = dbHelper.getReadableDatabase();
		
		String sql="select * from "+tableName+" where id=?";
		String selectionArgs[] = {id+""};
		Cursor cursor=database.rawQuery(sql, selectionArgs);
		if(cursor.moveToNext()){
			result=true;
		}
		cursor.close();
		database.close();
		
		return result;
	}
	
	/** 
	 * 清空用户信息
	 */
	public void clearConsumers() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.execSQL("delete from " + tableName);
		database.close();
	}
	
}
