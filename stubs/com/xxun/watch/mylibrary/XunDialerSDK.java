// Stand-in for the watch vendor's dialer SDK.
package com.xxun.watch.mylibrary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the watch vendor's dialer SDK: reads the contacts through ContactsContract and
 * dials with ACTION_CALL.
 */
public class XunDialerSDK {

    private static final String TAG = "XunDialerSDK";

    /** The call was handed to the dialer. */
    public static final int DIAL_OK = 0;
    /** No contact has that name or number. */
    public static final int DIAL_NO_CONTACT = -1;
    /** The dialer could not be started. */
    public static final int DIAL_FAILED = -2;

    private static XunDialerSDK sInstance;

    private Context context;

    private XunDialerSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XunDialerSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XunDialerSDK(context);
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The display names of all contacts, or null when the contacts cannot be read.
     */
    public ArrayList<String> getContactsName() {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "getContactsName", e);
            return null;
        }
        if (cursor == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    /**
     * Dials the contact with this name (or number): DIAL_OK, DIAL_NO_CONTACT or DIAL_FAILED.
     */
    public int startDialing(String nameOrNumber) {
        if (TextUtils.isEmpty(nameOrNumber)) {
            return DIAL_NO_CONTACT;
        }
        String number = null;
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=? OR "
                        + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                new String[]{nameOrNumber, nameOrNumber}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                number = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "startDialing", e);
        }
        if (TextUtils.isEmpty(number)) {
            return DIAL_NO_CONTACT;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return DIAL_OK;
        } catch (Exception e) {
            Log.e(TAG, "startDialing", e);
            return DIAL_FAILED;
        }
    }
}
