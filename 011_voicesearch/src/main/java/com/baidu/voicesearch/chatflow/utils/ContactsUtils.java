/*
 * Gathers the device's contact list as name and phone pairs and picks the source by the device key
 * from BuildConfigUtils.getDevice(). getContacts is the dispatcher, and getContactByName,
 * getContactByPhone and getContactNameToJson each call it afresh and filter or reshape its result.
 * The sources are the platform contacts provider, queried once for contact ids and then once per
 * id for its data rows, several vendor content providers, JSON blobs read from a command table,
 * and XunDialerSDK. Every reader catches its own failures and returns whatever it has collected,
 * so callers get a list that may be empty but is never null. Contact and PHB are Parcelable
 * holders that Gson also fills through their SerializedName keys.
 */
package com.baidu.voicesearch.chatflow.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.xxun.watch.mylibrary.XunDialerSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtils {

    /**
     * Log tag shared by most of the log calls below; a few calls use their own literal tags
     * instead.
     */
    public static final String TAG = "ContactsUtil";

    /**
     * 从系统获取联系人信息
     *
     * @param content
     * @return
     */
    public static List<Contact> getAndroidAllContacts(Context content) {
        // DATA1 as the name column means the name is read from the same column that also holds the
        // phone number on phone rows.
        return getAndroidAllContacts(content, ContactsContract.Data.DATA1);
    }

    /**
     * 从系统获取联系人信息
     *
     * @param content
     * @return
     */
    public static List<Contact> getAndroidAllContacts(Context content, String searchKey) {
        // A null or empty key falls back to DATA1, so the child query always has a valid third
        // column.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = ContactsContract.Data.DATA1;
        }
        // Each contact row gives only its _ID, and the per-contact data rows are fetched by a
        // second query inside the loop.
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        // 得到ContentResolver对象
        ContentResolver cr = content.getContentResolver();
        List<Contact> allContacts = new ArrayList<>();
        Cursor mainCursor = null, childCursor = null;
        try {
            // 取得电话本中开始一项的光标
            mainCursor = cr.query(uri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            Console.log.d(TAG, "mainCursor = " + mainCursor);
            // A null cursor means the provider could not be queried; an empty list is returned and
            // the finally block has nothing to close.
            if (mainCursor == null) {
                return allContacts;
            }
            Console.log.d(TAG, "mainCursor.getColumnCount = " + mainCursor.getColumnCount());
            // 循环遍历
            while (mainCursor.moveToNext()) {
                String contactsUriStr = "content://com.android.contacts/contacts/" + mainCursor.getInt(0) + "/data";
                Uri contactsUri = Uri.parse(contactsUriStr);
                // The projection is DATA1, MIMETYPE and searchKey; with the default key DATA1 is
                // simply listed twice, and with DISPLAY_NAME the name comes from that column.
                childCursor = cr.query(contactsUri, new String[]{ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE,
                        searchKey}, null, null, null);
                // Returns the contacts gathered so far instead of skipping this id, so one failed
                // child query ends the whole scan; the finally block still closes the main cursor.
                if (childCursor == null) {
                    Console.log.d(TAG, "childCursor = " + childCursor);
                    return allContacts;
                }

                Console.log.d(TAG, "childCursor = " + childCursor.getColumnCount());
                // One Contact per contact id, filled in from all of its data rows.
                Contact contact = new Contact();
                while (childCursor.moveToNext()) {
                    String data1 = childCursor.getString(childCursor.getColumnIndex(ContactsContract.Data.DATA1));
                    String mimeType = childCursor.getString(childCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    // Rows of any kind with empty DATA1 or MIMETYPE are skipped before the kind is
                    // checked.
                    if (TextUtils.isEmpty(data1) || TextUtils.isEmpty(mimeType)) {
                        continue;
                    }

                    // Only name rows and phone rows are used; email, address and other kinds pass
                    // through without effect.
                    if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        // The name is read from the searchKey column, not DATA1, which is how
                        // getXIAOXUNContacts gets DISPLAY_NAME on this path.
                        String displayName = childCursor.getString(childCursor.getColumnIndex(searchKey));
                        if (!TextUtils.isEmpty(displayName)) {
                            // 取得联系人名字
                            contact.name = displayName.trim();
                        }
                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        // If a contact has several phone rows, each one overwrites the last, so
                        // only the phone from the last row read is kept.
                        String phoneNumStr = data1.trim();
                        if (!TextUtils.isEmpty(phoneNumStr)) {
                            // 取得电话号码
                            contact.phone = phoneNumStr.replaceAll(" ", "");
                        }
                    }
                    Console.log.d(TAG, "contact.name = " + contact.name);
                    Console.log.d(TAG, "contact.phone = " + contact.phone);
                }

                // A contact is kept only with both a name and a phone, so a name-only entry such
                // as "Ann" with no number is dropped here.
                if (!TextUtils.isEmpty(contact.name) && !TextUtils.isEmpty(contact.phone)) {
                    allContacts.add(contact);
                    Console.log.d(TAG, "allContacts = " + allContacts.size());
                }
                // Closed in the loop so one cursor per contact does not stay open; the finally
                // block covers a cursor left open by an exception.
                childCursor.close();

            }
        } catch (Exception e) {
            // Any failure ends the scan and the method falls through to return the contacts added
            // before the failure.
            Console.log.i(TAG, "error!" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (mainCursor != null) {
                mainCursor.close();
            }
            if (childCursor != null) {
                childCursor.close();
            }
        }

        return allContacts;
    }

    /**
     * 从系统获取联系人信息
     *
     * @param content
     * @return
     */
    public static List<Contact> getXIAOXUNAllContacts(Context content) {
        // Same two-level provider walk as getAndroidAllContacts, but always reading DATA1 and with
        // no name or phone filter.
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        // 得到ContentResolver对象
        ContentResolver cr = content.getContentResolver();
        List<Contact> allContacts = new ArrayList<>();
        Cursor mainCursor = null, childCursor = null;

        try {
            // 取得电话本中开始一项的光标
            mainCursor = cr.query(uri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (mainCursor == null) {
                return allContacts;
            }
            // 循环遍历
            while (mainCursor.moveToNext()) {
                String contactsUriStr = "content://com.android.contacts/contacts/" + mainCursor.getInt(0) + "/data";
                Uri contactsUri = Uri.parse(contactsUriStr);
                // Only DATA1 and MIMETYPE are projected, so both the name and the phone come from
                // DATA1.
                childCursor = cr.query(contactsUri, new String[]{ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE}, null,
                        null, null);
                if (childCursor == null) {
                    return allContacts;
                }

                Contact contact = new Contact();
                while (childCursor.moveToNext()) {
                    String data1 = childCursor.getString(childCursor.getColumnIndex(ContactsContract.Data.DATA1));
                    String mimeType = childCursor.getString(childCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    if (TextUtils.isEmpty(data1) || TextUtils.isEmpty(mimeType)) {
                        continue;
                    }

                    // Trimmed as is; an entry "  Ann " is stored as "Ann", and a phone " 138 0000
                    // 1111" becomes "13800001111".
                    if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        // 取得联系人名字
                        contact.name = data1.trim();
                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        // 取得电话号码
                        contact.phone = data1.trim().replaceAll(" ", "");
                    }
                }

                // Added even when name or phone is still null, so this list can hold contacts
                // missing a name, a phone or both.
                allContacts.add(contact);
                childCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mainCursor != null) {
                mainCursor.close();
            }
            if (childCursor != null) {
                childCursor.close();
            }
        }

        return allContacts;
    }

    /**
     * On API 21 and above the provider path is used with DISPLAY_NAME as the name column; below it
     * the SDK supplies names only, so those contacts have a null phone.
     */
    public static List<Contact> getXIAOXUNContacts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getAndroidAllContacts(context, ContactsContract.Data.DISPLAY_NAME);
        } else {
            return getXiaoXunContactList(context);
        }
    }

    /**
     * 获取小天才手表联系人
     */
    private static List<Contact> getAllContactsForXTC(Context context) {
        List<Contact> list = new ArrayList<Contact>();
        Cursor cursor = null;
        try {
            // Vendor provider with its own columns; photo_path is requested but not read.
            final Uri uri = Uri.parse("content://com.brirevan.contact/item");
            cursor = context.getContentResolver().query(uri, new String[]{"name", "number", "photo_path"}, "", null, null);
            Contact mobileInfoBean = null;
            // moveToFirst only guards against an empty cursor; the loop then positions each row by
            // index from 0 to getCount() - 1.
            if (cursor != null && cursor.moveToFirst()) {
                // Unlike the other readers, no empty check is made, so rows with null name or
                // number are still added.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String phone = cursor.getString(cursor.getColumnIndex("number"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    mobileInfoBean = new Contact();
                    mobileInfoBean.name = name;
                    mobileInfoBean.phone = phone;
                    list.add(mobileInfoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Filters getContacts by a case-insensitive substring of the name, so "an" matches both "Anna"
     * and "Joan"; a fresh list is read on every call.
     */
    public static List<Contact> getContactByName(Context context, String name) {
        List<Contact> allContacts = getContacts(context);
        // The copy is edited while the original is iterated, which avoids a
        // ConcurrentModificationException from removing during a for-each.
        List<Contact> tempAllContacts = new ArrayList<>(allContacts);
        Console.log.d(TAG, "tempAllContacts = " + tempAllContacts.size());
        for (Contact tempContact : allContacts) {
            Console.log.d(TAG, "contact.name = " + tempContact.name);
            // A contact with a null name is never removed, so it appears in every result of this
            // search.
            if (tempContact.name != null) {
                if (!tempContact.name.toLowerCase().contains(name.toLowerCase())) {
                    // remove(Object) drops the first element equal to this one; Contact keeps
                    // Object.equals, so that is this same instance.
                    tempAllContacts.remove(tempContact);
                }
            }
        }
        return tempAllContacts;
    }

    public static List<Contact> getContactByPhone(Context context, String phone) {
        List<Contact> allContacts = getContacts(context);
        List<Contact> tempAllContacts = new ArrayList<>(allContacts);
        for (Contact tempContact : allContacts) {
            // Contacts with an empty phone are left out. Matching is a plain substring test, so
            // "1111" matches "13800001111".
            if (TextUtils.isEmpty(tempContact.phone) || !tempContact.phone.contains(phone)) {
                tempAllContacts.remove(tempContact);
            }
        }
        return tempAllContacts;
    }

    /**
     * 获取联系人名字列表（json格式）
     *
     * @return
     */
    public static String getContactNameToJson(Context context) {

        // Contacts without a name are skipped, so the result holds names only, for example
        // [{"name":"Ann"},{"name":"Bob"}]; an empty list gives "[]".
        List<Contact> allContacts = getContacts(context);
        JSONArray jsonArray = new JSONArray();
        try {
            for (Contact contact : allContacts) {
                if (contact != null && !TextUtils.isEmpty(contact.name)) {
                    JSONObject item = new JSONObject();
                    item.put("name", contact.name);
                    jsonArray.put(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException stops the loop, but the items added before it are still in the returned
        // string.
        return jsonArray.toString();
    }


    /**
     * 获取联系人
     *
     * @return
     */
    public static List<Contact> getContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        // A null context gives an empty list rather than an exception, so callers need no null
        // check on the result.
        if (context == null) {
            return contacts;
        }
        // The device key picks exactly one source; there is no fallback from one source to another
        // here, except inside getTCDContactList.
        switch (BuildConfigUtils.getDevice()) {
            case "TCD":
                contacts = getTCDContactList(context);
                break;
            case "XIAOXUN":
            case "XIAOXUNDRIP":
                contacts = getXIAOXUNContacts(context);
                break;
            case "xiaotiancaiwatch":
                contacts = getAllContactsForXTC(context);
                break;
            case "HW":
                contacts = getAllContactsForHW(context);
                break;
            case "READBOY":
            // "READBOY" shares the default branch, so it uses the generic provider reader, not
            // getReadboyAllContacts.
            default:
                contacts = getAndroidAllContacts(context);
                break;
        }

        return contacts;
    }

    /**
     * 获取小讯联系人
     *
     * @param context
     * @return
     */
    public static ArrayList<Contact> getXiaoXunContactList(Context context) {
        ArrayList<Contact> allContacts = new ArrayList<>();
        // init is called on each use before reading, here and in startXiaoxunPhoneCall.
        XunDialerSDK xunDialerSDK = XunDialerSDK.getInstance(context);
        xunDialerSDK.init(context);

        // The SDK gives names only, so every Contact built here has a null phone and
        // getContactByPhone will filter it out.
        ArrayList<String> nameArr = xunDialerSDK.getContactsName();
        if (nameArr == null) {
            return allContacts;
        }
        for (int i = 0; i < nameArr.size(); i++) {
            Console.log.i("getXiaoXunContactList", "nameArr name=" + nameArr.get(i));
            Contact contactBean = new Contact();
            contactBean.name = nameArr.get(i);
            allContacts.add(contactBean);
        }
        return allContacts;
    }

    /**
     * 小讯打电话
     *
     * @return
     */
    public static int startXiaoxunPhoneCall(Context context, String phoneNumber) {
        XunDialerSDK xunDialerSDK = XunDialerSDK.getInstance(context);
        xunDialerSDK.init(context);

        // The int is returned as the SDK gives it; this method does not interpret it.
        int callResult = xunDialerSDK.startDialing(phoneNumber);// 拨号结果
        Console.log.i("ContactUtil", "callResult = " + callResult);
        return callResult;
    }

    /**
     * 获取Readboy联系人
     *
     * @param context
     * @return
     */
    public static List<Contact> getReadboyAllContacts(Context context) {
        List<Contact> allContacts = new ArrayList<>();
        // Queries the phone data table directly, so one contact with two numbers gives two Contact
        // entries with the same name.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"raw_contact_id", ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Contacts.DISPLAY_NAME, "photo_uri"}, null, null,
                null);
        if (cursor == null) {
            return allContacts;
        }
        // Rows with an empty number are skipped; the name is stored as read and may be null.
        if (cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (!TextUtils.isEmpty(phone)) {
                    Contact user = new Contact();
                    user.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    user.phone = phone;
                    allContacts.add(user);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allContacts;
    }

    /**
     * Authority and column names of the provider read by getAllContactsForHW.
     */
    private static final String AUTH = "hw_contacts";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTH + "/" + "hwcontacts");
    private static final String NICK_NAME = "nickname";
    private static final String PHONE_NUM = "phonenum";

    /**
     * 获取HW的联系人
     */
    private static List<Contact> getAllContactsForHW(Context context) {
        List<Contact> list = new ArrayList<Contact>();
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(CONTENT_URI, new String[]{NICK_NAME, PHONE_NUM}, null, null, null);
            Contact mobileInfoBean = null;
            if (cursor != null) {
                // Column indexes are looked up once before the loop; -1 means the column is
                // missing.
                int nicknamePos = cursor.getColumnIndex(NICK_NAME);
                int phonePos = cursor.getColumnIndex(PHONE_NUM);
                while (cursor.moveToNext()) {
                    // When the nickname column is missing every row is skipped, and the result is
                    // an empty list.
                    if (nicknamePos > -1) {
                        String nickName = cursor.getString(nicknamePos);
                        String phoneNum = cursor.getString(phonePos);
                        // Both nickname and phone must be non-empty for a row to be kept.
                        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(phoneNum)) {
                            mobileInfoBean = new Contact();
                            mobileInfoBean.name = nickName;
                            mobileInfoBean.phone = phoneNum;
                            list.add(mobileInfoBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * 获取TCD设备的联系人
     *
     * @param context
     * @return
     */
    public static ArrayList<Contact> getTCDContactList(Context context) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        try {
            // Three command keys, PHB, PHB2 and PHB3, each hold a JSON object whose contacts array
            // is appended in that order; "" is the default when a key has no row.
            String PHBStr = getCommandContentByKey(context, "PHB", "");
            Console.log.d("model", "PHB->" + PHBStr);
            Gson gson = new Gson();
            // Gson returns null for empty input, so a missing key gives a null PHB and its block
            // below is skipped.
            PHB PHBs = gson.fromJson(PHBStr, PHB.class);

            String PHBStr2 = getCommandContentByKey(context, "PHB2", "");
            Console.log.d("model", "PHB2->" + PHBStr2);
            PHB PHB2 = gson.fromJson(PHBStr2, PHB.class);

            String PHBStr3 = getCommandContentByKey(context, "PHB3", "");
            Console.log.d("model", "PHB3->" + PHBStr3);
            PHB PHB3 = gson.fromJson(PHBStr3, PHB.class);

            // A PHB whose contacts list is null or empty adds nothing.
            if (PHBs != null) {
                Console.log.d("model", "phb->" + PHBs.toString());
                List<Contact> contacts = PHBs.getContacts();
                if (null != contacts && contacts.size() > 0) {
                    list.addAll(contacts);//list里添加点信息
                }
            }
            if (PHB2 != null) {
                Console.log.d("model", "phb2->" + PHB2.toString());
                List<Contact> contacts = PHB2.getContacts();
                if (null != contacts && contacts.size() > 0) {
                    list.addAll(contacts);//list里添加点信息
                }
            }
            if (PHB3 != null) {
                Console.log.d("model", "phb3->" + PHB3.toString());
                List<Contact> contacts = PHB3.getContacts();
                if (null != contacts && contacts.size() > 0) {
                    list.addAll(contacts);//list里添加点信息
                }
            }
            // The phonebook provider is read only when all three keys gave no contacts, so the two
            // sources are never merged.
            if (list.size() <= 0) {
                Uri uri = Uri.parse("content://com.sjtc.phonebook/contact");
                // A null projection returns all columns; only "name" and "phone" are read.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String username = cursor.getString(cursor.getColumnIndex("name"));
                        String userPhone = cursor.getString(cursor.getColumnIndex("phone"));
                        Contact contact = new Contact();
                        contact.name = username;
                        contact.phone = userPhone;
                        list.add(contact);
                    }
                    cursor.close();
                }
            }

        } catch (Exception e) {
            // An exception, such as malformed JSON in any key, returns what was gathered; if it
            // occurs while parsing the keys the list is still empty and the phonebook provider is
            // never tried.
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads one command value by key and returns defultValue when the row is missing, its value is
     * empty or the query throws.
     */
    public static String getCommandContentByKey(Context context, String key, String defultValue) {
        String result = "";
        try {
            // The key is passed as a selection argument instead of being concatenated into the
            // where clause.
            Cursor c = context.getContentResolver().query(Uri.parse("content://com.sgtc.netcenter/t_command"),
                    new String[]{"cmd_content"},
                    "cmd_key = ?", new String[]{key}, null);

            if (null != c) {
                // Only the first matching row is used; any further rows with the same key are
                // ignored.
                if (c.moveToFirst()) {
                    result = c.getString(0);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty stored value counts as missing, so "" in the table also yields the default.
        if (TextUtils.isEmpty(result)) {
            result = defultValue;
        }
        return result;
    }

    /**
     * Name and phone holder used by every reader; JSON keys "name" and "phone" let Gson fill it
     * from the PHB blobs.
     */
    public static class Contact implements Parcelable {
        @SerializedName("name")
        public String name;//姓名
        @SerializedName("phone")
        public String phone;//联系人手机号

        /**
         * Lets Contact lists pass through a Parcel, and PHB uses it to read its contacts back.
         */
        public static final Creator<Contact> CREATOR = new Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel in) {
                return new Contact(in);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };

        public Contact() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order name then phone must match the read order in Contact(Parcel), or the two
            // fields swap.
            dest.writeString(name);
            dest.writeString(phone);
        }

        protected Contact(Parcel in) {
            name = in.readString();
            phone = in.readString();
        }
    }

    /**
     * Gson target for one command value, shaped as {"name": ..., "contacts": [{"name": ...,
     * "phone": ...}]}.
     */
    private static class PHB implements Parcelable {
        @SerializedName("name")
        public String name;
        @SerializedName("contacts")
        public List<Contact> contacts;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Contact> getContacts() {
            return contacts;
        }

        public void setContacts(List<Contact> contacts) {
            this.contacts = contacts;
        }

        @Override
        public String toString() {
            return "PHB [name=" + name + ", contacts=" + contacts + "]";
        }

        public static final Creator<PHB> CREATOR = new Creator<PHB>() {
            @Override
            public PHB createFromParcel(Parcel in) {
                return new PHB(in);
            }

            @Override
            public PHB[] newArray(int size) {
                return new PHB[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // Paired with createTypedArrayList below; each Contact is written with writeToParcel,
            // and a null list is written as a marker.
            dest.writeTypedList(contacts);
        }

        public PHB() {
        }

        protected PHB(Parcel in) {
            name = in.readString();
            // Reads the list through Contact.CREATOR in the same order it was written, after name.
            contacts = in.createTypedArrayList(Contact.CREATOR);
        }
    }

}
