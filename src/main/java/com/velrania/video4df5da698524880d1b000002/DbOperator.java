package com.velrania.video4df5da698524880d1b000002;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述: 最新章节版本的本地存储 (one table, one row: the latest chapter's version)
 */
public class DbOperator extends SQLiteOpenHelper {

	private static final String DB_NAME = "chapter.db";
	private static final String TABLE = "latest_chapter";
	private static DbOperator operator = null;

	private DbOperator(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static DbOperator getInstance(Context context){
		if(operator==null){
			operator = new DbOperator(context);
		}
		return operator;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (version TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return the saved version, null before anything is saved
	 */
	public String getLatestChapter(){
		Cursor c = getReadableDatabase().query(TABLE, new String[]{"version"}, null, null, null, null, null);
		try{
			return c.moveToFirst() ? c.getString(0) : null;
		}finally{
			c.close();
		}
	}

	public void saveLatestChapter(String version){
		ContentValues values = new ContentValues();
		values.put("version", version);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void updateLatestChapter(String version){
		ContentValues values = new ContentValues();
		values.put("version", version);
		getWritableDatabase().update(TABLE, values, null, null);
	}
}
