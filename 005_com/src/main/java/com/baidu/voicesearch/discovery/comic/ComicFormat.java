/*
 * Turns JSON response text into bean objects: each method parses the text, takes its "data"
 * member, serialises that back to a string and lets Gson map it to a list or a single bean. Any
 * failure is printed and yields null, so callers must check for null.
 */
package com.baidu.voicesearch.discovery.comic;

import com.baidu.voicesearch.discovery.comic.chapter.ComicChapterBean;
import com.baidu.voicesearch.discovery.comic.chapter.ComicChapterDetailBean;
import com.baidu.voicesearch.discovery.comic.detail.ComicDetailBean;
import com.baidu.voicesearch.discovery.comic.main.ComicCoverBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicFormat {

    /**
     * 格式化所有书籍
     */
    public static List<ComicCoverBean> formatComicList(String json) {
        try {
            // optJSONArray returns null when "data" is missing or not an array; the toString call
            // then throws NullPointerException, which the catch turns into a null result.
            JSONArray array = new JSONObject(json).optJSONArray("data");
            // The anonymous TypeToken subclass keeps the List element type that erasure would
            // drop, so Gson builds ComicCoverBean items rather than generic maps.
            return new Gson().fromJson(array.toString(), new TypeToken<List<ComicCoverBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化具体每本书的详细
     */
    public static ComicDetailBean formatComicImageList(String json) {
        try {
            // Same path for an object: a missing or non-object "data" ends in a null return.
            JSONObject array = new JSONObject(json).optJSONObject("data");
            return new Gson().fromJson(array.toString(), ComicDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化每书的章节
     */
    public static List<ComicChapterBean> formatChapterList(String json) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray("data");
            return new Gson().fromJson(array.toString(),
                    new TypeToken<List<ComicChapterBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ComicChapterDetailBean formatChapterDetail(String json) {
        try {
            JSONObject array = new JSONObject(json).optJSONObject("data");
            return new Gson().fromJson(array.toString(), ComicChapterDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
