/*
 * Turns server JSON responses into data objects. Each method parses the string with org.json,
 * takes its "data" member, writes that member back to a string and hands it to Gson for typed
 * mapping. The three methods differ only in the target type: a list of books, one read-data
 * object, or a list of chapters.
 */
package com.baidu.voicesearch.comic.ebook;

import com.baidu.voicesearch.comic.ebook.data.EBookChapterData;
import com.baidu.voicesearch.comic.ebook.data.EBookData;
import com.baidu.voicesearch.comic.ebook.data.EBookReadData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EBookFormat {
    public static List<EBookData> formatEBookList(String str) {
        List<EBookData> list = null;
        try {
            JSONObject obj = new JSONObject(str);
            JSONArray jsonArray = obj.optJSONArray("data");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List element type, which a plain
            // class literal would lose to erasure.
            Type type = new TypeToken<List<EBookData>>() {
            }.getType();
            list = gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static EBookReadData formatEBookReadList(String str) {
        EBookReadData list = null;
        try {
            JSONObject obj = new JSONObject(str);
            JSONObject dataObj = obj.optJSONObject("data");
            Gson gson = new Gson();
            list = gson.fromJson(dataObj.toString(), EBookReadData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<EBookChapterData> formatChapterList(String str) {
        List<EBookChapterData> list = null;
        try {
            JSONObject obj = new JSONObject(str);
            JSONArray jsonArray = obj.optJSONArray("data");
            Gson gson = new Gson();
            Type type = new TypeToken<List<EBookChapterData>>() {
            }.getType();
            list = gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
