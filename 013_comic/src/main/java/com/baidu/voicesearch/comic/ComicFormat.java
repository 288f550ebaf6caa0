/*
 * Turns JSON response strings into comic beans: each method reads the top-level "data" member with
 * org.json, re-serializes it and lets Gson map it to a bean or list. Any failure is caught,
 * printed and turned into a null result, so callers must check for null.
 */
package com.baidu.voicesearch.comic;

import com.baidu.voicesearch.comic.chapter.ComicChapterBean;
import com.baidu.voicesearch.comic.chapter.ComicChapterDetailBean;
import com.baidu.voicesearch.comic.detail.ComicDetailBean;
import com.baidu.voicesearch.comic.main.ComicCoverBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicFormat {

    /**
     * For {"data":[{...},{...}]} this returns a two-element list; {"data":[]} gives an empty list,
     * not null.
     */
    public static List<ComicCoverBean> formatComicList(String result) {
        List<ComicCoverBean> comicInfos = null;
        try {
            JSONObject json = new JSONObject(result);
            // optJSONArray returns null when "data" is missing or not an array, and the toString
            // call then throws, which ends in a null result.
            JSONArray dataJson = json.optJSONArray("data");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // ComicCoverBean items.
            comicInfos = gson.fromJson(dataJson.toString(), new TypeToken<List<ComicCoverBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return comicInfos;
    }

    /**
     * Here "data" must be a JSON object; an array or missing value makes optJSONObject return null
     * and the method return null.
     */
    public static ComicDetailBean formatComicImageList(String content) {
        ComicDetailBean detailBean = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonArray = jsonObject.optJSONObject("data");
            detailBean = new Gson().fromJson(jsonArray.toString(), ComicDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detailBean;
    }

    /**
     * Same flow as formatComicList, mapping each element of "data" to a ComicChapterBean.
     */
    public static List<ComicChapterBean> formatChapterList(String result) {
        List<ComicChapterBean> comicInfos = null;
        try {
            JSONObject json = new JSONObject(result);
            JSONArray dataJson = json.optJSONArray("data");
            Gson gson = new Gson();
            comicInfos = gson.fromJson(dataJson.toString(), new TypeToken<List<ComicChapterBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comicInfos;
    }

    /**
     * Same flow as formatComicImageList, mapping the "data" object to a ComicChapterDetailBean.
     */
    public static ComicChapterDetailBean formatChapterDetail(String content) {
        ComicChapterDetailBean chapterDetailBean = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonArray = jsonObject.optJSONObject("data");
            chapterDetailBean = new Gson().fromJson(jsonArray.toString(), ComicChapterDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapterDetailBean;
    }
}
