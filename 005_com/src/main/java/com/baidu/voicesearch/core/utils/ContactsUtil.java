/*
 * Collects the device's contacts as Contact name/phone pairs, then filters them or turns them into
 * JSON. getContacts picks one reader by the device key from BuildConfigUtils.getDevice(). The
 * readers are: the platform contacts provider walked contact by contact, a vendor provider queried
 * directly, JSON phone books read from a command table, or the name list of the XunDialerSDK
 * dialer. getContactByName, getContactByPhone and getContactNameToJson all start from getContacts,
 * so a change to its switch affects all three. Contact and PHB hold data for Gson (keys "name",
 * "phone", "contacts") and for Parcel.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.xxun.watch.mylibrary.XunDialerSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtil {

    /**
     * Provider read only by getAllContactsForHW, which looks up the NICK_NAME and PHONE_NUM
     * columns by these names.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://hw_contacts/hwcontacts");
    private static final String AUTH = "hw_contacts";
    private static final String NICK_NAME = "nickname";
    private static final String PHONE_NUM = "phonenum";

    public static final String TAG = "ContactsUtil";

    /**
     * Phone.NUMBER and Data.DATA1 are both the "data1" column, so by default a structured-name row
     * gives its own DATA1 value as the name.
     */
    public static List<Contact> getAndroidAllContacts(Context context) {
        return getAndroidAllContacts(context, ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    /**
     * Builds one Contact per contact id by reading that contact's data rows. The phone argument is
     * the column read as the name on a structured-name row; a null or empty argument falls back to
     * Phone.NUMBER. Exceptions are logged and the contacts gathered so far are returned.
     */
    public static List<Contact> getAndroidAllContacts(Context context, final String phone) {
        String phoneNumberType = phone;
        if (TextUtils.isEmpty(phone)) {
            phoneNumberType = ContactsContract.CommonDataKinds.Phone.NUMBER;
        }

        final Uri content = Uri.parse("content://com.android.contacts/contacts");
        final ContentResolver cr = context.getContentResolver();
        final List<Contact> result = new ArrayList<>();
        Cursor indexCursor = null;
        Cursor cursor = null;
        try {
            // Only the _ID column is needed, because each contact's details come from its own
            // /data sub-URI below.
            indexCursor = cr.query(content, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            Console.log.d(TAG, "mainCursor = " + indexCursor);
            if (indexCursor != null) {
                Console.log.d(TAG, "mainCursor.getColumnCount = " + indexCursor.getColumnCount());

                while (indexCursor.moveToNext()) {
                    final Uri inputIdUri = Uri.parse(content + "/" + indexCursor.getInt(0) + "/data");
                    // phoneNumberType is added to the projection so that the getColumnIndex lookup
                    // on a name row can find it.
                    cursor = cr.query(inputIdUri, new String[]{ContactsContract.Contacts.Data.DATA1,
                        ContactsContract.Contacts.Data.MIMETYPE, phoneNumberType}, null, null, null);

                    if (cursor != null) {
                        Console.log.d(TAG, "childCursor = " + cursor.getColumnCount());
                        // One Contact collects every data row of this id; a later row of the same
                        // type overwrites an earlier one, so with two phone rows the last one
                        // wins.
                        Contact abook = new Contact();

                        while (cursor.moveToNext()) {
                            String data1 =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.DATA1));
                            String mimetype =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE));

                            // Skips rows with no data or no MIME type before the equals checks, so
                            // those checks never run on null.
                            if (TextUtils.isEmpty(data1) || TextUtils.isEmpty(mimetype)) {
                                continue;
                            }

                            if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) { // 姓名
                                data1 = cursor.getString(cursor.getColumnIndex(phoneNumberType));

                                if (!TextUtils.isEmpty(data1)) {
                                    abook.name = data1.trim();
                                }
                            } else if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) { // 电话
                                data1 = data1.trim();
                                if (!TextUtils.isEmpty(data1)) {
                                    // Removes inner spaces after trimming, so " 138 0000 " becomes
                                    // "1380000".
                                    abook.phone = data1.replaceAll(" ", "");
                                }
                            }
                            Console.log.d(TAG, "contact.name = " + abook.name);
                            Console.log.d(TAG, "contact.phone = " + abook.phone);
                        }

                        // Only contacts with both a name and a phone are kept.
                        if (!TextUtils.isEmpty(abook.name) && !TextUtils.isEmpty(abook.phone)) {
                            result.add(abook);
                            Console.log.d(TAG, "allContacts = " + result.size());
                        }
                        // Each per-contact cursor is closed here before the variable is reused for
                        // the next id. The finally block covers a cursor that an exception left
                        // open.
                        cursor.close();
                    } else {
                        Console.log.d(TAG, "childCursor = " + cursor);
                        // A null data cursor ends the whole walk; contacts already found are still
                        // returned.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Console.log.i(TAG, "error!" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (indexCursor != null) {
                indexCursor.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Delegates to the dialer SDK, so these contacts carry names only and their phone stays null.
     */
    public static List<Contact> getXIAOXUNContacts(Context context) {
        return getXiaoXunContactList(context);
    }

    /**
     * Same walk as getAndroidAllContacts, but the name comes straight from DATA1. Every contact id
     * is added, even one with no name or phone rows; those fields then stay null.
     */
    public static List<Contact> getXIAOXUNAllContacts(Context context) {
        final Uri content = Uri.parse("content://com.android.contacts/contacts");
        final ContentResolver cr = context.getContentResolver();
        final List<Contact> result = new ArrayList<>();
        Cursor indexCursor = null;
        Cursor cursor = null;
        try {
            indexCursor = cr.query(content, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (indexCursor != null) {
                while (indexCursor.moveToNext()) {
                    final Uri inputIdUri = Uri.parse(content + "/" + indexCursor.getInt(0) + "/data");
                    cursor = cr.query(inputIdUri, new String[]{ContactsContract.Contacts.Data.DATA1,
                        ContactsContract.Contacts.Data.MIMETYPE}, null, null, null);

                    if (cursor != null) {
                        Contact abook = new Contact();

                        while (cursor.moveToNext()) {
                            String data1 =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.DATA1));
                            String mimetype =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE));

                            if (TextUtils.isEmpty(data1) || TextUtils.isEmpty(mimetype)) {
                                continue;
                            }

                            if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) { // 姓名
                                data1 = data1.trim();
                                abook.name = data1;
                            } else if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) { // 电话
                                data1 = data1.trim();
                                data1 = data1.replaceAll(" ", "");
                                abook.phone = data1;
                            }
                        }
                        // Added without a check, unlike the two-argument getAndroidAllContacts.
                        result.add(abook);
                        cursor.close();
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (indexCursor != null) {
                indexCursor.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 通过姓名查找电话
     */
    public static List<Contact> getContactByName(Context context, String name) {
        // Keeps contacts whose name contains the query, ignoring case, so "ann" matches "Joanna".
        // The query must not be null. Removal happens on a copy, so the loop over the original
        // list does not hit a ConcurrentModificationException.
        List<Contact> contacts = getContacts(context);
        List<Contact> tempAllContacts = new ArrayList<>(contacts);
        Console.log.d(TAG, "tempAllContacts = " + tempAllContacts.size());
        for (Contact contact : contacts) {
            Console.log.d(TAG, "contact.name = " + contact.name);
            if (contact.name != null) {
                if (!contact.name.toLowerCase().contains(name.toLowerCase())) {
                    // Contact does not override equals, so remove drops this exact object even
                    // when two entries share a name.
                    tempAllContacts.remove(contact);
                }
            }
        }
        return tempAllContacts;
    }

    /**
     * 通过电话查找姓名
     */
    public static List<Contact> getContactByPhone(Context context, String phone) {
        // Substring match on the stored phone, so "0000" matches "13800000000". It filters a copy
        // for the same reason as getContactByName.
        List<Contact> contacts = getContacts(context);
        List<Contact> tempAllContacts = new ArrayList<>(contacts);
        for (Contact contact : contacts) {
            // phone must not be null. Contacts with an empty phone are left out of the result.
            if (TextUtils.isEmpty(contact.phone) || !contact.phone.contains(phone)) {
                tempAllContacts.remove(contact);
            }
        }
        return tempAllContacts;
    }

    /**
     * Initializes the SDK singleton on every call before asking it for names. A null name array
     * gives an empty list. Each Contact gets only a name, so getContactByPhone finds nothing on
     * these devices.
     */
    public static ArrayList<Contact> getXiaoXunContactList(Context context) {

        ArrayList<Contact> mContactArrayList = new ArrayList<>();

        XunDialerSDK xds = XunDialerSDK.getInstance(context);
        xds.init(context);
        ArrayList<String> nameArray = xds.getContactsName();

        Console.log.i("getXiaoXunContactList", "nameArr name=" + nameArray);

        if (nameArray == null) {
            return mContactArrayList;
        }

        for (int i = 0; i < nameArray.size(); i++) {
            Console.log.i("getXiaoXunContactList", "nameArr name=" + nameArray.get(i));
            Contact contactEntity = new Contact();
            contactEntity.name = nameArray.get(i);

            mContactArrayList.add(contactEntity);
        }
        return mContactArrayList;
    }

    /**
     * Produces a JSON array such as [{"name":"Ann"}] and skips null contacts and empty names. A
     * JSONException stops the loop and returns the array as built up to that point.
     */
    public static String getContactNameToJson(Context context) {
        List<Contact> contacts = getContacts(context);
        JSONArray jsonArray = new JSONArray();
        try {
            for (Contact contacte : contacts) {
                if (contacte != null && !TextUtils.isEmpty(contacte.name)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", contacte.name);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static List<Contact> getContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        // A null context returns an empty list before any provider or SDK is touched.
        if (context == null) {
            return contacts;
        }

        // Both the "READBOY" key and the default use getAndroidAllContacts; getReadboyAllContacts
        // is not reached from this switch. Two keys share the dialer SDK path.
        switch (BuildConfigUtils.getDevice()) {
            case "xiaotiancaiwatch":
                contacts = getAllContactsForXTC(context);
                break;

            case "HW":
                contacts = getAllContactsForHW(context);
                break;

            case "TCD":
                contacts = getTCDContactList(context);
                break;
            case "READBOY":
                contacts = getAndroidAllContacts(context);
                break;

            case "XIAOXUN":
            case "XIAOXUNDRIP":
                contacts = getXIAOXUNContacts(context);
                break;
            default:
                contacts = getAndroidAllContacts(context);
                break;
        }
        return contacts;
    }

    /**
     * Reads the "name" and "number" columns of a vendor contact provider. Null values are copied
     * as they are, and rows are never filtered.
     */
    private static List<Contact> getAllContactsForXTC(Context context) {
        ArrayList<Contact> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.brirevan.contact/item");
            cursor = context.getContentResolver().query(uri, new String[]{"name", "number",
                "photo_path"}, "", null, null);
            // moveToFirst returning false means the table is empty, so the empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; ; i++) {
                    if (i >= cursor.getCount()) {
                        // Returning inside try still runs the finally block, which closes the
                        // cursor.
                        return list;
                    }
                    cursor.moveToPosition(i);
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    Contact localXTCContact = new Contact();
                    localXTCContact.name = name;
                    localXTCContact.phone = number;
                    list.add(localXTCContact);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    /**
     * Returns the code from startDialing unchanged and logs it; what the code means is defined by
     * the SDK.
     */
    public static int startXiaoxunPhoneCall(Context context, String phoneNum) {
        XunDialerSDK xds = XunDialerSDK.getInstance(context);
        xds.init(context);

        int callResult = xds.startDialing(phoneNum);
        Console.log.i("ContactUtil", "callResult = " + callResult);
        return callResult;
    }

    /**
     * Queries Phone.CONTENT_URI, which holds one row per phone number, so a contact with two
     * numbers yields two Contacts. Phone.NUMBER is the "data1" column, which is in the projection
     * as Data.DATA1.
     */
    public static List<Contact> getReadboyAllContacts(Context context) {
        ArrayList<Contact> mContactsArr = new ArrayList<>();
        String[] projection = new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA1,
            ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_URI};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection, null, null, null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    String mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                        .NUMBER));
                    if (TextUtils.isEmpty(mobile)) {
                        // Inside do-while, continue goes to the moveToNext condition, so an empty
                        // number skips the row and the loop does not hang.
                        continue;
                    }

                    Contact abook = new Contact();
                    abook.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    abook.phone = mobile;

                    mContactsArr.add(abook);
                } while (cursor.moveToNext());

                cursor.close();
            }
        }

        return mContactsArr;
    }

    /**
     * Reads nickname and phone number pairs from CONTENT_URI and keeps a row only when both values
     * are non-empty. Exceptions are logged, and the list built so far is returned.
     */
    private static List<Contact> getAllContactsForHW(Context context) {
        ArrayList<Contact> contactArrayList = new ArrayList<>();

        ContentResolver localContentResolver = context.getContentResolver();
        String[] arrayString = new String[]{"nickname", "phonenum"};
        Cursor cursor = null;
        try {
            cursor = localContentResolver.query(CONTENT_URI, arrayString, null, null, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(NICK_NAME);
                int phoneIndex = cursor.getColumnIndex(PHONE_NUM);
                while (true) {
                    // If the nickname column is missing, its index is -1 and the loop ends at
                    // once, leaving the list empty.
                    if (!cursor.moveToNext() || nameIndex <= -1) {
                        break;
                    }
                    String name = cursor.getString(nameIndex);
                    String phone = cursor.getString(phoneIndex);

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                        Contact contact = new Contact();
                        contact.name = name;
                        contact.phone = phone;
                        contactArrayList.add(contact);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactArrayList;
    }

    /**
     * 通过内容提供者获取电话通讯录
     */
    public static ArrayList<Contact> getTCDContactList(Context context) {

        // Concatenates the contacts of three JSON phone books, stored under keys PHB, PHB2 and
        // PHB3, in that order. Each has a shape like
        // {"name":"x","contacts":[{"name":"Ann","phone":"123"}]}. The provider table is read only
        // when all three give nothing.
        ArrayList<Contact> contactArrayList = new ArrayList<>();
        try {
            // A missing key returns the empty default, and Gson parses an empty string to null.
            // That phone book is therefore skipped by the null check below.
            String PHBStr = getCommandContentByKey(context, "PHB", "");
            Console.log.d("model", "PHB->" + PHBStr);
            Gson gson = new Gson();
            // Malformed JSON throws here, and the catch at the end then returns an empty list
            // without reaching the provider fallback.
            PHB phb = gson.fromJson(PHBStr, PHB.class);

            String PHB2Str = getCommandContentByKey(context, "PHB2", "");
            Console.log.d("model", "PHB2->" + PHB2Str);
            PHB phb2 = gson.fromJson(PHB2Str, PHB.class);

            String PHB3Str = getCommandContentByKey(context, "PHB3", "");
            Console.log.d("model", "PHB3->" + PHB3Str);
            PHB phb3 = gson.fromJson(PHB3Str, PHB.class);

            if (null != phb) {
                Console.log.d("model", "phb->" + phb.toString());
                List<Contact> contacts = phb.getContacts();
                if (null != contacts && contacts.size() > 0) {
                    contactArrayList.addAll(contacts);
                }
            }

            if (null != phb2) {
                Console.log.d("model", "phb2->" + phb2.toString());
                List<Contact> contacts2 = phb2.getContacts();
                if (null != contacts2 && contacts2.size() > 0) {
                    contactArrayList.addAll(contacts2);
                }
            }

            if (null != phb3) {
                Console.log.d("model", "phb3->" + phb3.toString());
                List<Contact> contacts3 = phb3.getContacts();
                if (null != contacts3 && contacts3.size() > 0) {
                    contactArrayList.addAll(contacts3);
                }
            }

            // The fallback runs only when the three phone books together gave no contact. It
            // copies every row's "name" and "phone" values, including nulls.
            if (contactArrayList.size() <= 0) {
                Uri uri = Uri.parse("content://com.sjtc.phonebook/contact");
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String phone = cursor.getString(cursor.getColumnIndex("phone"));
                        Contact contact = new Contact();
                        contact.name = name;
                        contact.phone = phone;
                        contactArrayList.add(contact);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return contactArrayList;
    }

    /**
     * Returns the cmd_content of the first row whose cmd_key equals key. A null cursor, no
     * matching row, an exception or an empty value all give defaultValue.
     */
    public static String getCommandContentByKey(Context context, String key, String defaultValue) {
        String str = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.sgtc.netcenter/t_command");
            cursor = context.getContentResolver().query(uri, new String[]{"cmd_content"}, "cmd_key = ?",
                new String[]{key}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    str = cursor.getString(0);
                } else {
                    str = "";
                }
                cursor.close();
                // Clearing the reference after closing keeps the finally block from closing the
                // cursor a second time.
                cursor = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            str = "";
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(str)) {
            str = defaultValue;
        }
        return str;
    }

    /**
     * Gson target for one phone book. Its "contacts" entries map onto Contact through Contact's
     * "name" and "phone" keys.
     */
    private static class PHB implements Parcelable {
        @SerializedName("name")
        public String name;

        @SerializedName("contacts")
        public List<Contact> contacts;

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Contact> getContacts() {
            return this.contacts;
        }

        public void setContacts(List<Contact> contacts) {
            this.contacts = contacts;
        }

        public String toString() {
            return "PHB [name=" + name + ", contacts=" + contacts + "]";
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Parcel order is name, then contacts; the Parcel constructor must read them in the same
         * order.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeTypedList(this.contacts);
        }

        public PHB() {
        }

        protected PHB(Parcel in) {
            this.name = in.readString();
            this.contacts = in.createTypedArrayList(Contact.CREATOR);
        }

        public static final Parcelable.Creator<PHB> CREATOR = new Parcelable.Creator<PHB>() {
            public PHB createFromParcel(Parcel source) {
                return new PHB(source);
            }

            public PHB[] newArray(int size) {
                return new PHB[size];
            }
        };
    }

    /**
     * Name/phone pair that every reader in this class returns; either field may be null depending
     * on the source.
     */
    public static class Contact implements Parcelable {
        @SerializedName("name")
        public String name;
        @SerializedName("phone")
        public String phone;

        public int describeContents() {
            return 0;
        }

        /**
         * Writes name before phone; Contact(Parcel) reads them back in the same order, so the two
         * must change together.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.phone);
        }

        public Contact() {
        }

        protected Contact(Parcel in) {
            this.name = in.readString();
            this.phone = in.readString();
        }

        public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
            public Contact createFromParcel(Parcel source) {
                return new Contact(source);
            }

            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };
    }
}
