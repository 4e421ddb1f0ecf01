/*
 * Keeps per-url download progress in a local SQLite table, where each row holds url, path,
 * filename, amount downloaded, total and a status of 0 while unfinished or 1 once complete. The
 * query and write methods use the handle saved in onOpen, so the helper's database must be opened
 * through getReadableDatabase or getWritableDatabase before isLoading, getLoad or addLoad is
 * called. close shuts that same handle.
 */
package com.evrovan.shanxisign.datasource;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrovan.shanxisign.model.LoadInfo;

public class LoadDBHelper extends SQLiteOpenHelper {

	private  static  String TABLE_NAME="fileloading";
	private static  final int DATABASE_VERSION = 1;
	/**
	 * The url column has no unique constraint; addLoad keeps one row per url by checking for an
	 * existing row before it inserts.
	 */
	private static  final String TABLE_CREATE = "create table if not exists "
			+ TABLE_NAME +" ( id integer primary key autoincrement , url varchar(100) , path varchar(100), filename varchar(100) , download INTEGER, total INTEGER , status INTEGER); ";

	public static String DATABASE_NAME = "load.db";
	private Context mContext;
	private SQLiteDatabase mDb;
	private String TAG = "LoadDBHelper";

	public LoadDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate");
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade:" + oldVersion + "->" + newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.d(TAG, "database opened.");
		// Saving the handle here is what gives mDb a value; every query below depends on it.
		mDb = db;
	}

	@Override
	public void close() {
		Log.d(TAG, "database close.");
		mDb.close();
	}
	
	public  boolean isLoading(String url){
		
		boolean isLoading=false;
		// Status is an INTEGER column, so SQLite converts the '0' literal to a number; a url
		// counts as loading only while its row is unfinished.
		String sql="SELECT * FROM " + TABLE_NAME + " where url =? AND status ='0'";
		Log.d(TAG, "sql:" + sql);
		Cursor result = mDb.rawQuery(sql,new String[]{url});
		if(result.getCount()>0){
			
			isLoading=true;
		}
		result.close();
		Log.i(TAG, url+" 【存在：】 "+isLoading);
		return  isLoading;
		
	} 
	
     public LoadInfo getLoad(String url){
    	 LoadInfo  info=new LoadInfo();
			String sql="SELECT * FROM " + TABLE_NAME + " where url =? AND status ='0'";
			Log.d(TAG, "sql:" + sql);
			Cursor result = mDb.rawQuery(sql,new String[]{url});
			// Only the first matching row is read; when none matches, the LoadInfo from the no-arg
			// constructor is returned instead of null.
			if(result.moveToFirst()){
				
				String filename=result.getString(result.getColumnIndex("filename"));
				String path=result.getString(result.getColumnIndex("path"));
				int download=result.getInt(result.getColumnIndex("download"));
				int total=result.getInt(result.getColumnIndex("total"));
				int status=result.getInt(result.getColumnIndex("status"));	
				info=new LoadInfo(url, path, filename, download, total, status);
			}
			result.close();
			Log.i(TAG,url+ "getLoad: "+info.getDownload());
			return  info;
			

     }
	/**
	 * Upsert keyed by url: the status is derived (1 once download reaches total); an existing row
	 * gets download, total and status rewritten, and path and filename keep their first values.
	 */
	public  void addLoad(LoadInfo info){
		Log.d(TAG, "updateLoad");

		String sql="select * from " + TABLE_NAME + " where url =?";
		Cursor cursor = mDb.rawQuery(sql, new String[]{info.getUrl()});
		// Example: total 500 with download 500 gives status 1, and download 200 gives 0; equal
		// zeros also give 1.
		if(info.getTotal()==info.getDownload()){
			info.setStatus(1);
		}else{
			info.setStatus(0);
		}
		if(cursor.moveToFirst()){
			mDb.execSQL("update " + TABLE_NAME +" set download=?,total=?,status=? where url =?",
					new Object[]{info.getDownload(), info.getTotal(), info.getStatus(), String.valueOf(info.getUrl())});
		}else{
			mDb.execSQL("insert into "+ TABLE_NAME
					+ " (url,path,filename,download,total,status) VALUES (?,?,?,?,?,? )",
					new Object[]{String.valueOf(info.getUrl()), String.valueOf(info.getPath()),
							String.valueOf(info.getFileName()), info.getDownload(), info.getTotal(), info.getStatus()});
			
		}
		cursor.close();
	} 
	
}
