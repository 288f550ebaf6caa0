/*
 * Lazily created singleton that turns a stored configuration and composition beans into
 * display-ready lists for the composition pages. On the first get(), the private constructor
 * parses the persisted user data once into compositionConfig. getQueryList and getCompositionList
 * read from that config, and fall back to defaults or an empty list when nothing was stored.
 * getCompositionDetail maps beans to detail rows and also appends them to allCompositionList,
 * which keeps growing across calls until clearAllComposition empties it. getCompositionComment
 * maps commentList the same way with extra keys, but leaves the accumulated list alone. Within
 * this class, only getGlidePicScalMatrix changes SCAL_MATRIX from its initial zero.
 */
package com.baidu.voicesearch.xueba;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.xueba.data.CompositionBean;
import com.baidu.voicesearch.xueba.data.CompositionData;
import com.baidu.voicesearch.xueba.data.CompositionDetailData;
import com.baidu.voicesearch.xueba.data.XueBaMainBean;
import com.baidu.voicesearch.xueba.data.XueBaPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XueBaConfig {
    public static String queryText;
    /**
     * Volatile so that the double-checked locking in get() never hands a partly built instance to
     * another thread.
     */
    private static volatile XueBaConfig instance;
    /**
     * Parsed once in the constructor. It stays null when no user data was stored, which switches
     * the getters to their defaults.
     */
    private XueBaMainBean compositionConfig;
    private List<CompositionBean> compositionList;//作文列表
    private List<CompositionBean> commentList;//评语列表
    /**
     * Grows with every getCompositionDetail call and is emptied only by clearAllComposition.
     */
    private List<CompositionDetailData> allCompositionList = new ArrayList<>();//全部作文详情
    //背景图片的缩放倍数
    public static float Z1_SCAL_MATRIX = 0.8f;//Z1
    public static float NOT_Z1_SCAL_MATRIX = 1.0f;
    /**
     * Zero until getGlidePicScalMatrix sets it to 1.0 or 0.7.
     */
    public static float SCAL_MATRIX = 0;
    public static int ScreenWidth = 240;
    public static int ScreenHeigh = 240;

    /**
     * 根据屏幕宽度获取图片的缩放倍数
     */
    public static void getGlidePicScalMatrix(Context context) {
        WindowManager wm = (WindowManager) (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's pixel size into dm; only the width decides the scale below.
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        // Only a width of exactly 320 px gets full scale 1.0; any other width, e.g. 240 or 480,
        // gets 0.7.
        if (screenWidth == 320) {
            SCAL_MATRIX = 1.0f;
        } else {
            SCAL_MATRIX = 0.7f;
        }
    }
    public static XueBaConfig get() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (XueBaConfig.class) {
                if (instance == null) {
                    instance = new XueBaConfig();
                }
            }
        }
        return instance;
    }
    private XueBaConfig() {
        if (compositionConfig == null) {
            // The empty-string default means nothing is stored, so parsing is skipped and
            // compositionConfig stays null.
            String user_data = (String) SharePreferenceUtil.get("xueba_user_data", "");
            if (!TextUtils.isEmpty(user_data)) {
                // Nothing in this class reloads the config, so user data stored after the
                // singleton is built is not picked up by it.
                XueBaPayload pay = DirectiveFormat.fireDirectiveData(user_data);
                compositionConfig = pay.configBean;
            }
        }
    }
    public List<String> getQueryList() {
        // Without a config this returns a fresh list of five fixed sample queries, each wrapped in
        // quotes, so a caller may modify it.
        return compositionConfig == null ? new ArrayList<>(Arrays.asList("\"一件有意义的事\"", "\"关于春天的作文\"",
                "\"我的理想\"", "\"《背影》读后感\"", "\"议论文怎么写\"")) : compositionConfig.getQueryList();
    }

    /**
     * 热门作文列表
     */
    public List<CompositionData> getCompositionList() {
        // Builds one flat list for a mixed view: a type 200 row for each hot literary entry, then
        // one type 100 header row, then a type 300 row for each hot sort name. For example, 2
        // entries and 3 sorts give the types 200,200,100,300,300,300. The list is empty when there
        // is no config.
        List<CompositionData> compositionData = new ArrayList<>();
        if (compositionConfig != null) {
            List<XueBaMainBean.Literary> literaryList = compositionConfig.getHotLiteraryList();
            for (XueBaMainBean.Literary literary : literaryList) {
                CompositionData data = new CompositionData();
                data.setType(200);
                data.setName(literary.name);
                data.setIconUrl(literary.url);
                compositionData.add(data);
            }
            CompositionData title = new CompositionData();
            title.setType(100);
            title.setName("热门分类");
            compositionData.add(title);
            List<String> sortList = compositionConfig.getHotSortList();
            for (String s : sortList) {
                CompositionData data = new CompositionData();
                data.setType(300);
                data.setName(s);
                compositionData.add(data);
            }
        }
        return compositionData;
    }

    /**
     * 获取作文详情列表
     */
    public List<CompositionDetailData> getCompositionDetail(List<CompositionBean> dataList) {
        // Each bean becomes one row titled with the bean's name, and its attribute keys fill the
        // other fields.
        List<CompositionDetailData> detailDataList = new ArrayList<>();
        if (dataList != null) {
            for (CompositionBean compositionBean : dataList) {
                CompositionDetailData detailData = new CompositionDetailData();
                detailData.title = compositionBean.name;
                List<CompositionBean.Attrs> attrsList = compositionBean.attrs;
                if (attrsList != null) {
                    for (CompositionBean.Attrs attrs : attrsList) {
                        // Attributes with an empty key are skipped. Only the first value of each
                        // attribute counts, and an attribute with no values sets its field to an
                        // empty string.
                        if (!TextUtils.isEmpty(attrs.key)) {
                            List<CompositionBean.Attrs.Values> valuesList = attrs.valueList;
                            String value = "";
                            if (valuesList != null && valuesList.size() > 0) {
                                value = valuesList.get(0).value;
                            }
                            // Unknown keys are ignored; when a key repeats, the later attribute
                            // overwrites the earlier value.
                            switch (attrs.key) {
                                case "id":
                                    detailData.id = value;
                                    break;
                                case "level":
                                    detailData.grade = value;
                                    break;
                                case "genre":
                                    detailData.genra = value;
                                    break;
                                case "wc":
                                    detailData.textCount = value;
                                    break;
                                case "content":
                                    detailData.content = value;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                detailDataList.add(detailData);
            }
        }
        // Runs even for a null input, which adds nothing, so the result of every call is also kept
        // in allCompositionList.
        allCompositionList.addAll(detailDataList);
        return detailDataList;
    }
    public List<CompositionDetailData> getCompositionDetail() {
        // A null compositionList yields an empty result, and still appends nothing to
        // allCompositionList.
        return getCompositionDetail(compositionList);
    }
    public List<CompositionDetailData> getAllComposition() {
        // Returns the field itself, not a copy, so later clears or additions show through to
        // anyone holding this list.
        return allCompositionList;
    }
    public void clearAllComposition() {
        // Also empties compositionList itself, so a following getCompositionDetail() returns
        // nothing.
        if (compositionList != null) {
            compositionList.clear();
        }
        allCompositionList.clear();
    }
    public List<CompositionDetailData> getCompositionComment() {
        // Works like getCompositionDetail, but over commentList. The id is taken from the bean
        // first and may be overwritten by an "id" attribute, and the "name" and "comment" keys are
        // read as well. Results are not added to allCompositionList.
        List<CompositionDetailData> detailDataList = new ArrayList<>();
        if (commentList != null) {
            for (CompositionBean compositionBean : commentList) {
                CompositionDetailData detailData = new CompositionDetailData();
                detailData.id = compositionBean.id;
                List<CompositionBean.Attrs> attrsList = compositionBean.attrs;
                if (attrsList != null) {
                    for (CompositionBean.Attrs attrs : attrsList) {
                        if (!TextUtils.isEmpty(attrs.key)) {
                            List<CompositionBean.Attrs.Values> valuesList = attrs.valueList;
                            String value = "";
                            if (valuesList != null && valuesList.size() > 0) {
                                value = valuesList.get(0).value;
                            }
                            switch (attrs.key) {
                                case "id":
                                    detailData.id = value;
                                    break;
                                case "level":
                                    detailData.grade = value;
                                    break;
                                case "genre":
                                    detailData.genra = value;
                                    break;
                                case "wc":
                                    detailData.textCount = value;
                                    break;
                                case "content":
                                    detailData.content = value;
                                    break;
                                case "name":
                                    detailData.title = value;
                                    break;
                                case "comment":
                                    detailData.comment = value;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Only beans with a non-null attribute list are added; a bean whose attrs is
                    // null produces no row.
                    detailDataList.add(detailData);
                }
            }
        }
        return detailDataList;
    }
}
