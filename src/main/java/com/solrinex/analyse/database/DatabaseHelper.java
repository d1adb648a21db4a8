/*
 * Creates the app's SQLite database, version 1, with three tables: consumer for the user row,
 * jsonMessage for API responses cached by name, and analystName for the name history. Each DAO
 * builds its own helper on the same database name.
 */
package com.solrinex.analyse.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用途：项目数据库创建类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	
	public DatabaseHelper(Context context){
		// The version is passed as 1; onUpgrade runs only when this number is raised.
		super(context, "lotteryAnalyse", null, 1);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table consumer(_id integer primary key autoincrement," +
				"id integer," +
				"nickName text," +
				"token text," +
				"phone text," +
				"password text," +
				"user_photo text," +
				"user_amount text," +
				"jpush_alias text)");

		db.execSQL("create table jsonMessage(_id integer primary key autoincrement," +
				"fromApi text," +
				"jsonStr text)");

		db.execSQL("create table analystName(_id integer primary key autoincrement," +
				"name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    @Override
    public synchronized void close() {
        super.close();
    }
}
