/*
 * Singleton data-access object for the offline resource table, built from ResourceInfo values and
 * the DBConfig names. Each data method takes the write lock, opens a new writable database through
 * DBHelper, does its work and then closes the database and releases the lock in a finally block.
 * Because reads also take the write lock, all calls on this instance run one at a time. Single
 * delete and update match rows by file name alone, while lookups and batch delete match file name
 * plus create date. Except in deleteAll, exceptions are printed and swallowed, so callers get an
 * empty list, null or false instead.
 */
package com.fentarel.android.flyingexpert.offline.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarel.android.flyingexpert.entity.ResourceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OfflineResourceDao {
    /**
     * Created lazily by getInstance; the first caller's context is kept and contexts passed later
     * are ignored.
     */
    private static OfflineResourceDao instance = null;

    /**
     * Handed to a new DBHelper each time a connection is opened.
     */
    private Context context;
    /**
     * Only the write lock is ever taken, so readers exclude each other as well as writers.
     */
    private ReentrantReadWriteLock mReadWriteLock;

    private OfflineResourceDao(Context context) {
        this.context = context;
        mReadWriteLock = new ReentrantReadWriteLock();
    }

    /**
     * Synchronized on the class so two threads cannot both see null and create two instances.
     */
    public static synchronized OfflineResourceDao getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineResourceDao(context);
        }

        return instance;
    }

    /**
     * Builds a fresh DBHelper on every call; if opening throws, the exception is dropped and null
     * is returned.
     */
    private SQLiteDatabase getConnection() {
        SQLiteDatabase db = null;
        try {
            db = new DBHelper(this.context).getWritableDatabase();
        } catch (Exception e) {

        }
        return db;
    }

    /**
     * The lock is taken before opening so the connection's whole life falls inside it; every call
     * here must be matched by exactly one closeAndUnLockDB in a finally block.
     */
    private SQLiteDatabase openAndLockDB() {
        mReadWriteLock.writeLock().lock();
        return getConnection();
    }

    /**
     * Closes only a non-null, open database, but always releases one hold of the reentrant write
     * lock; skipping this call leaves the lock held and blocks every later caller.
     */
    private void closeAndUnLockDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
        mReadWriteLock.writeLock().unlock();

    }

    /**
     * Inserts one row built from all eleven ResourceInfo fields; a null info returns before the
     * lock is taken.
     */
    public void saveResource(ResourceInfo info) {
        if (info != null) {
            SQLiteDatabase db = openAndLockDB();
            try {
                // If the database is not open nothing is written and the method just closes and
                // unlocks.
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_NAME, info.getName());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE, info.getCreateDate());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE, info.getDownloadDate());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_SIZE, info.getSize());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_LINK, info.getLink());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_STREAM_TYPE, info.getStreamType());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI, info.getLocalUri());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_TYPE, info.getType());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD, info.getHasDownloaded());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_IS_EDIT, info.getIsEdit());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_URI, info.getThumbUri());
                    db.insert(DBConfig.TABLE_OFFLINE_RESOURCE, null, values);
                    // Marking success before endTransaction commits the insert; without it
                    // endTransaction rolls the change back.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Save data as a whole
     */
    public void saveMultiResources(List<ResourceInfo> infos) {
        // A null or empty list returns before the lock is taken.
        if (infos != null && infos.size() > 0) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    // Every insert shares one transaction and one lock hold and is committed
                    // together at setTransactionSuccessful; an insert the database rejects returns
                    // -1 without stopping the loop.
                    for (ResourceInfo info : infos) {
                        ContentValues values = new ContentValues();
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_NAME, info.getName());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE, info.getCreateDate());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE, info.getDownloadDate());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_SIZE, info.getSize());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_LINK, info.getLink());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_STREAM_TYPE, info.getStreamType());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI, info.getLocalUri());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_TYPE, info.getType());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD, info.getHasDownloaded());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_IS_EDIT, info.getIsEdit());
                        values.put(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_URI, info.getThumbUri());
                        db.insert(DBConfig.TABLE_OFFLINE_RESOURCE, null, values);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Deletes every row with this file name, whatever its create date; a null info or an empty or
     * null name does nothing.
     */
    public void deleteResource(ResourceInfo info) {
        if (info != null) {
            String name = info.getName();
            if (!TextUtils.isEmpty(name)) {
                SQLiteDatabase db = openAndLockDB();
                try {
                    if (db.isOpen()) {
                        db.beginTransaction();
                        db.delete(DBConfig.TABLE_OFFLINE_RESOURCE,
                                DBConfig.OFFLINE_RESOURCE_FILE_NAME + " = ?", new String[]{name});
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeAndUnLockDB(db);
                }
            }
        }
    }

    /**
     * Unlike deleteResource, each item removes only rows matching both its file name and its
     * create date, all inside one transaction.
     */
    public void deleteMultiResource(List<ResourceInfo> infos) {
        if (infos != null && infos.size() > 0) {
            SQLiteDatabase db = openAndLockDB();
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    for (ResourceInfo info : infos) {
                        db.delete(DBConfig.TABLE_OFFLINE_RESOURCE, DBConfig.OFFLINE_RESOURCE_FILE_NAME + " = ? and "
                                        + DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE + " = ?",
                                new String[]{info.getName(), info.getCreateDate()});
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Overwrites all columns of every row whose file name matches, including the create date; for
     * example, two rows named a.mp4 with different create dates both end up with this info's
     * create date.
     */
    public void updateResource(ResourceInfo info) {
        if (info != null) {
            SQLiteDatabase db = openAndLockDB();

            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_NAME, info.getName());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE, info.getCreateDate());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE, info.getDownloadDate());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_SIZE, info.getSize());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_LINK, info.getLink());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_STREAM_TYPE, info.getStreamType());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI, info.getLocalUri());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_TYPE, info.getType());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD, info.getHasDownloaded());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_IS_EDIT, info.getIsEdit());
                    values.put(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_URI, info.getThumbUri());
                    db.update(DBConfig.TABLE_OFFLINE_RESOURCE, values, DBConfig.OFFLINE_RESOURCE_FILE_NAME + " = ?",
                            new String[]{info.getName()});
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeAndUnLockDB(db);
            }
        }
    }

    /**
     * Returns rows marked downloaded, highest id first, as a new list that is empty rather than
     * null when nothing matches or an error occurs.
     */
    public List<ResourceInfo> queryAllResources() {
        List<ResourceInfo> infos = new ArrayList<ResourceInfo>();

        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        try {
            String selectSql = "select * from " + DBConfig.TABLE_OFFLINE_RESOURCE + " where "
                    + DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD + " = ? order by id desc;";
            // The downloaded flag is bound as the string "1", so only rows whose flag equals 1 are
            // read.
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(1)});
            while (cursor.moveToNext()) {
                // 获得文件名
                String fileName = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_NAME));
                // 获得创建时间
                String createDate = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE));
                // 获得下载文件的时间
                String downloadDate = cursor
                        .getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE));
                // 获得资源文件大小
                String size = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_SIZE));
                // 获得链接
                String link = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_LINK));
                // 获得流类型
                String streamType = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_STREAM_TYPE));
                // 获得本地路径
                String localUri = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI));
                int type = cursor.getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_TYPE));

                int hasDownloaded = cursor
                        .getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD));
                int isEdit = cursor.getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_IS_EDIT));
                String thumbUri = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_URI));
                // Rows with an empty local path or whose file no longer exists on disk are left
                // out of the result but stay in the table.
                if (!TextUtils.isEmpty(localUri)) {
                    File localFile = new File(localUri);
                    if (localFile.exists()) {
                        ResourceInfo info = new ResourceInfo(fileName, createDate, downloadDate, size, link,
                                streamType, localUri, type, hasDownloaded, isEdit, thumbUri);
                        infos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeAndUnLockDB(db);
        }

        return infos;
    }

    /**
     * Looks up a row by file name and create date and returns null when none matches or the query
     * fails; unlike queryAllResources it checks neither the downloaded flag nor the local file.
     */
    public ResourceInfo getResource(String fileName, String timeStamp) {
        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        ResourceInfo info = null;
        try {
            String selectSql = "select * from " + DBConfig.TABLE_OFFLINE_RESOURCE + " where "
                    + DBConfig.OFFLINE_RESOURCE_FILE_NAME + "=? and " + DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE
                    + "=?";
            cursor = db.rawQuery(selectSql, new String[]{fileName, timeStamp});
            // Only the first matching row is used if several share the same name and create date.
            if (cursor.moveToFirst()) {
                // 获得文件名字
                String name = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_NAME));
                // 获得创建文件的时间
                String createDate = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE));
                // 获得下载文件的时间
                String downloadDate = cursor
                        .getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_DOWNLOAD_DATE));
                // 获得资源文件的大小
                String size = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_SIZE));
                // 获得链接
                String link = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_LINK));
                // 获得流类型
                String streamType = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_STREAM_TYPE));
                // 获得文件的本地路径
                String localUri = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI));
                int type = cursor.getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_TYPE));
                int hasDownloaded = cursor
                        .getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD));
                int isEdit = cursor.getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_IS_EDIT));
                String thumbUri = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_THUMB_URI));

                info = new ResourceInfo(name, createDate, downloadDate, size, link, streamType, localUri, type,
                        hasDownloaded, isEdit, thumbUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeAndUnLockDB(db);
        }

        return info;
    }

    /**
     * Removes every row without a transaction; there is no catch here, so an exception propagates
     * to the caller after the finally releases the lock.
     */
    public void deleteAll() {
        SQLiteDatabase db = openAndLockDB();
        try {
            db.delete(DBConfig.TABLE_OFFLINE_RESOURCE, null, null);
        } finally {
            closeAndUnLockDB(db);
        }
    }

    /**
     * Returns true only when a row with this name and create date exists and its downloaded flag
     * is non-zero; a missing row or a failed query gives false.
     */
    public boolean hasOriginResource(String fileName, String timeStamp) {
        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        boolean hasOrigin = false;
        try {
            String selectSql = "select * from " + DBConfig.TABLE_OFFLINE_RESOURCE + " where "
                    + DBConfig.OFFLINE_RESOURCE_FILE_NAME + "=? and " + DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE
                    + "=?";
            cursor = db.rawQuery(selectSql, new String[]{fileName, timeStamp});
            if (cursor.moveToFirst()) {
                // 获得原文件的下载状况
                int downloaded = cursor
                        .getInt(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_HAS_DOWNLOAD));
                // Any non-zero value counts as downloaded, so a flag of 2 also yields true here
                // even though queryAllResources would skip that row.
                if (downloaded == 0) {
                    hasOrigin = false;
                } else {
                    hasOrigin = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeAndUnLockDB(db);
        }

        return hasOrigin;
    }

    /**
     * Returns the stored local path of the first row matching name and create date, or null when
     * none matches; the file itself is not checked for existence.
     */
    public String getFileNativeOriginUri(String fileName, String timeStamp) {
        SQLiteDatabase db = openAndLockDB();
        Cursor cursor = null;
        String originUri = null;
        try {
            String selectSql = "select * from " + DBConfig.TABLE_OFFLINE_RESOURCE + " where "
                    + DBConfig.OFFLINE_RESOURCE_FILE_NAME + "=? and " + DBConfig.OFFLINE_RESOURCE_FILE_CREATE_DATE
                    + "=?";
            cursor = db.rawQuery(selectSql, new String[]{fileName, timeStamp});
            if (cursor.moveToFirst()) {
                originUri = cursor.getString(cursor.getColumnIndex(DBConfig.OFFLINE_RESOURCE_FILE_LOCAL_URI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeAndUnLockDB(db);
        }

        return originUri;
    }
}
