package com.fentarel.android.flyingexpert.offline.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database (DBConfig's name and version) and creates the offline_resource table.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, DBConfig.DB_NAME, null, DBConfig.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + DBConfig.TABLE_OFFLINE_RESOURCE + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_NAME + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_LINK + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_SIZE + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_STREAM_TYPE + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI + " TEXT, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_TYPE + " INTEGER, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD + " INTEGER, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_IS_EDIT + " INTEGER, "
				+ DBConfig.OFFLINE_RESOURCE_FILE_THUMB_URI + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
