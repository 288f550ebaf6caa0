/*
 * Keeps one process-wide manager that records info strings in the TextCard or Media table of
 * DcsDbHelper and looks them up. insert first calls queryByInfo and writes nothing when the same
 * info is already in the chosen table, so each table keeps at most one row per info written this
 * way. insert and queryByInfo share the instance lock. deleteAll empties both tables by recreating
 * them.
 */
package com.baidu.voicesearch.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DcsDbManager {

    public final static String TAG = "DcsDbManager";
    public final static int TYPE_TEXTCARD = 0;
    public final static int TYPE_MEDIA = 1;

    private static DcsDbManager instance;
    private DcsDbHelper mDcsDbHelper;

    /**
     * Only the first caller's context builds the helper; contexts passed on later calls are
     * ignored.
     */
    public static DcsDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DcsDbManager.class) {
                if (instance == null) {
                    instance = new DcsDbManager(context);
                }
            }
        }
        return instance;
    }

    private DcsDbManager(Context context) {
        mDcsDbHelper = new DcsDbHelper(context);
    }

    /**
     * Empty or null info is dropped. insert holds the same lock as queryByInfo, so on this
     * instance the duplicate check and the write cannot interleave with another insert.
     */
    public synchronized void insert(String info, int reasonType, int type) {
        if (TextUtils.isEmpty(info)) return;

        List<DisableDataBean> list = queryByInfo(info, type);
        if (list.size() > 0) {
            return;
        }
        SQLiteDatabase db = mDcsDbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            //第一个参数是列名，第二个参数是这一列中插入的一个数据
            cv.put("info", info);
            cv.put("reasonType", reasonType);
            // A type other than TYPE_TEXTCARD or TYPE_MEDIA writes no row, yet the transaction is
            // still marked successful.
            if (type == TYPE_TEXTCARD) {
                db.insert("TextCard", null, cv);
            } else if (type == TYPE_MEDIA) {
                db.insert("Media", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns one bean per row whose info equals the argument, with only info filled in. Empty or
     * null info gives an empty list without touching the database.
     */
    public synchronized List<DisableDataBean> queryByInfo(String info, int type) {

        Log.i(TAG, "queryByInfo = " + info + " type = " + type + ", currentThread = " + Thread.currentThread());

        if (TextUtils.isEmpty(info))
            return new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = mDcsDbHelper.getReadableDatabase();
        db.beginTransaction();
        List<DisableDataBean> list = new ArrayList<>();
        try {
            // Any type other than TYPE_TEXTCARD reads the Media table, so type 5, for example,
            // queries Media.
            String tableName = type == TYPE_TEXTCARD ? "TextCard" : "Media";
            cursor = db.query(tableName, new String[]{"info"}, "info=?", new String[]{info}, null, null, null);

            while (!cursor.isClosed() && cursor.moveToNext()) {
                String result = cursor.getString(cursor.getColumnIndex("info"));
                Log.i(TAG, "queryByInfo info = " + result);
                DisableDataBean dataBean = new DisableDataBean();
                dataBean.setInfo(result);
                list.add(dataBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "queryByInfo exceptipon = " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // The cursor is closed after the transaction ends; if an exception came before the query,
        // it is still null and this check skips it.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    public void queryAll() {
        SQLiteDatabase db = mDcsDbHelper.getWritableDatabase();
        Cursor cursor = db.query("TextCard", new String[]{"name", "info"}, null, null, null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            Log.i(TAG, " name = " + name + " info = " + info);
        }
        cursor.close();
    }

    /**
     * Recreating the tables deletes every stored row in both; failures are only printed.
     */
    public void deleteAll() {
        try {
            Log.i(TAG, "deleteAll ");
            SQLiteDatabase db = mDcsDbHelper.getWritableDatabase();
            mDcsDbHelper.recreateTables(db);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
