/*
 * Converts a list of UserSupportBean to and from a JSON string with Gson, so that a string saved
 * from a list can be read back into one.
 */
package com.baidu.voicesearch.user.utils;

import com.baidu.voicesearch.user.bean.UserSupportBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UserSupportUtil {

    public static String saveDataList(List<UserSupportBean> datalist) {
        String strJson = "";
        // A null or empty list gives "" rather than "[]", and getDataList turns that back into an
        // empty list.
        if (datalist != null && datalist.size() > 0) {
            Gson gson = new Gson();
            strJson = gson.toJson(datalist);
        }
        return strJson;
    }

    public static List<UserSupportBean> getDataList(String strJson) {
        List<UserSupportBean> datalist = new ArrayList<>();
        if (strJson == null) {
            return datalist;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so elements are built
        // as UserSupportBean objects rather than maps.
        List<UserSupportBean> parsed = gson.fromJson(strJson, new TypeToken<List<UserSupportBean>>() {
        }.getType());
        // Gson yields null for empty or blank input, such as the "" written for an empty list
        if (parsed != null) {
            datalist = parsed;
        }
        return datalist;
    }
}
