/*
 * Stands in for the contacts provider in tests and answers every query from fixed rows, whatever
 * the selection, arguments or sort order. A path ending in /data gets a name row and a
 * phone-number row, and any other path gets a single row holding 1. Writes change nothing.
 */
package com.baidu.voicesearch.ui.fragment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contacts as the contacts provider gives them: one person, 小明, 13800138000.
 */
public class TestContactsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().endsWith("/data")) {
            MatrixCursor data = new MatrixCursor(projection);
            data.addRow(row(projection, "小明", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
            data.addRow(row(projection, "13800138000", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
            return data;
        }
        // The single value fits a one-column projection such as a contact-id query; MatrixCursor
        // rejects a row whose length differs from the cursor's column count.
        MatrixCursor ids = new MatrixCursor(projection);
        ids.addRow(new Object[]{1});
        return ids;
    }

    /**
     * The MIMETYPE column gets the kind and every other requested column gets data1. For example,
     * projection {mimetype, data1} with 小明 gives {StructuredName item type, 小明}.
     */
    private static Object[] row(String[] projection, String data1, String mimetype) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (ContactsContract.Contacts.Data.MIMETYPE.equals(projection[i])) {
                row[i] = mimetype;
            } else {
                row[i] = data1;
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
