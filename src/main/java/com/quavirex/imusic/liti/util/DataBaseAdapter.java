package com.quavirex.imusic.liti.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseAdapter {
	private Context mContext = null;  
	private SQLiteDatabase mSQLiteDatabase = null;
	private static final String DB_NAME = "appaddb";
	private static final int DB_VERSION = 1;
	private DatabaseHelper dh  = null;
	
	public DataBaseAdapter(Context context) {
		this.mContext = context;
	}
	
	public void open(){
		dh = new DatabaseHelper(mContext,DB_NAME,null,DB_VERSION);
		mSQLiteDatabase = dh.getWritableDatabase();
	}
	
	public void close(){
		dh.close();
	}
	
	public void insert(String sql){
		try{
			mSQLiteDatabase.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void update(String sql){
		try{
			mSQLiteDatabase.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void delete(String sql){
		try{
			mSQLiteDatabase.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Cursor select(String sql){
		Cursor cs = null; 
		try{
			cs = mSQLiteDatabase.rawQuery(sql, null);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return cs;
	}
}
