/*
 * Shared constants for the local database: its file name and schema version, plus the offline
 * resource table and its column names, which OfflineResourceDao uses to build every insert,
 * update, delete and query.
 */
package com.fentarel.android.flyingexpert.offline.database;

public interface DBConfig {

	public final static String DB_NAME = "fentarel_cgo.db";
	public final static int DB_VERSION = 1;
	// 离线资源表
	public final static String TABLE_OFFLINE_RESOURCE = "offline_resource";
	public final static String OFFLINE_RESOURCE_FILE_NAME = "file_name";
	public final static String OFFLINE_RESOURCE_FILE_LINK = "file_link";
	public final static String OFFLINE_RESOURCE_FILE_SIZE = "file_size";
	public final static String OFFLINE_RESOURCE_FILE_CREATE_DATE = "file_create_date";
	public final static String OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE = "file_download_date";
	public final static String OFFLINE_RESOURCE_FILE_STREAM_TYPE = "file_streamType";
	public final static String OFFLINE_RESOURCE_FILE_LOCAL_URI = "file_local_uri";
	public final static String OFFLINE_RESOURCE_FILE_TYPE = "file_type";
	/**
	 * Stored as an integer flag; OfflineResourceDao lists only rows where it equals 1 and treats 0
	 * as not downloaded.
	 */
	public final static String OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD = "file_hasDownloaded";
	public final static String OFFLINE_RESOURCE_FILE_IS_EDIT = "file_isEdit";
	public final static String OFFLINE_RESOURCE_FILE_THUMB_URI = "file_thumbUri";

}
