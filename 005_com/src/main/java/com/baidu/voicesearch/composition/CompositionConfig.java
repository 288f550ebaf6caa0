/*
 * Keeps the composition feature's configuration and search results in one lazily created,
 * process-wide instance, and turns them into display rows. The configuration is read at
 * construction from the stored "composition_config" JSON through DirectiveFormat, or replaced
 * later by setCompositionData. While it is null, the grade, word count, genre and query getters
 * fall back to built-in lists. Result and comment beans come in through the setters and are
 * flattened on demand into CompositionDetailData, using the first value of each keyed attribute.
 * Every detail list built is also appended to an accumulated list, which clearAllComposition
 * empties.
 */
package com.baidu.voicesearch.composition;

import android.text.TextUtils;

import com.baidu.voicesearch.composition.data.CompositionBean;
import com.baidu.voicesearch.composition.data.CompositionConfigBean;
import com.baidu.voicesearch.composition.data.CompositionData;
import com.baidu.voicesearch.composition.data.CompositionDetailData;
import com.baidu.voicesearch.composition.data.CompositionPayload;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositionConfig {

    /**
     * Written by DirectiveFormat.fireQueryData from the request's "query" field; being static, it
     * is shared by every reader, whichever instance they use.
     */
    public static String queryText;

    /**
     * Volatile so that a thread passing the unlocked null check in get() sees a fully constructed
     * object.
     */
    private static volatile CompositionConfig instance;

    private CompositionConfigBean compositionConfig;

    private List<CompositionBean> compositionList;

    private List<CompositionBean> commentList;

    /**
     * Grows with every getCompositionDetail call and is only emptied by clearAllComposition.
     */
    private List<CompositionDetailData> allCompositionList = new ArrayList<>();

    /**
     * The second null test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static CompositionConfig get() {
        if (instance == null) {
            synchronized (CompositionConfig.class) {
                if (instance == null) {
                    instance = new CompositionConfig();
                }
            }
        }
        return instance;
    }

    /**
     * When the stored string is empty, compositionConfig stays null and the getters below use
     * their built-in fallback lists.
     */
    private CompositionConfig() {
        if (compositionConfig == null) {
            String configJson = (String) SharePreferenceUtil.get("composition_config", "");
            if (!TextUtils.isEmpty(configJson)) {
                CompositionPayload payload = DirectiveFormat.fireDirectiveData(configJson);
                compositionConfig = payload.configBean;
            }
        }
    }

    public void setCompositionData(CompositionConfigBean config) {
        compositionConfig = config;
    }

    public void setCompositionList(List<CompositionBean> list) {
        compositionList = list;
    }

    public void setCommentList(List<CompositionBean> list) {
        commentList = list;
    }

    /**
     * In the fallback case each call builds a new mutable list, so a caller may change it without
     * affecting later calls.
     */
    public List<String> getGrade() {
        if (compositionConfig == null) {
            return new ArrayList<String>(Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三"));
        } else {
            return compositionConfig.getGradeList();
        }
    }

    public List<String> getWordList() {
        if (compositionConfig == null) {
            return new ArrayList<String>(Arrays.asList("100", "200", "300"));
        } else {
            return compositionConfig.getWordCountList();
        }
    }

    public List<String> getGenreList(){
        if (compositionConfig == null){
            return new ArrayList<String>(Arrays.asList("全部", "议论文", "记叙文", "书信"));
        } else {
            return compositionConfig.getHotSortList();
        }
    }

    public List<String> getQueryList() {
        if (compositionConfig == null) {
            return new ArrayList<String>(Arrays.asList("\"一件有意义的事\"", "\"关于春天的作文\"", "\"我的理想\"", "\"《背影》读后感\"", "\"议论文怎么写\""));
        } else {
            return compositionConfig.getQueryList();
        }
    }

    /**
     * Returns an empty list when no configuration is loaded. Otherwise the literary entries come
     * first with type 200, then one "热门分类" header with type 100, then each hot sort word with type
     * 300. For example, 2 literary items and 3 sort words give 6 rows typed 200, 200, 100, 300,
     * 300, 300.
     */
    public List<CompositionData> getCompositionList() {
        List<CompositionData> dataList = new ArrayList<>();
        if (compositionConfig != null) {
            for (CompositionConfigBean.Literary literary : compositionConfig.getHotLiteraryList()) {
                CompositionData data = new CompositionData();
                data.setType(200);
                data.setName(literary.name);
                data.setIconUrl(literary.url);
                dataList.add(data);
            }
            CompositionData data = new CompositionData();
            data.setType(100);
            data.setName("热门分类");
            dataList.add(data);
            for (String word : compositionConfig.getHotSortList()) {
                CompositionData queryData = new CompositionData();
                queryData.setType(300);
                queryData.setName(word);
                dataList.add(queryData);
            }
        }
        return dataList;
    }

    /**
     * Builds one row per bean, taking its title from the bean name and the other fields from its
     * attributes. The result is returned and also appended to allCompositionList, so calling this
     * twice with the same list adds the rows twice.
     */
    public List<CompositionDetailData> getCompositionDetail(List<CompositionBean> list) {
        List<CompositionDetailData> dataList = new ArrayList<>();
        if (list != null) {
            for (CompositionBean bean : list) {
                CompositionDetailData data = new CompositionDetailData();
                data.title = bean.name;
                List<CompositionBean.Attrs> attrList = bean.attrs;
                if (attrList != null) {
                    for (CompositionBean.Attrs attrs : attrList) {
                        if (!TextUtils.isEmpty(attrs.key)) {
                            // An attribute with a null or empty value list still sets its field,
                            // to the empty string.
                            String text = "";
                            List<CompositionBean.Attrs.Values> values = attrs.valueList;
                            if (values!=null && values.size() > 0) {
                                CompositionBean.Attrs.Values value = values.get(0);
                                text = value.value;
                            }
                            // Keys not listed are ignored; if a key repeats, the later attribute
                            // overwrites the earlier value.
                            switch (attrs.key) {
                                case "id":
                                    data.id = text;
                                    break;
                                case "level":
                                    data.grade = text;
                                    break;
                                case "genre":
                                    data.genra = text;
                                    break;
                                case "wc":
                                    data.textCount = text;
                                    break;
                                case "content":
                                    data.content =text;
                                    break;
                            }
                        }
                    }
                }
                dataList.add(data);
            }
        }
        // A null list still reaches this line, but it adds nothing.
        allCompositionList.addAll(dataList);
        return dataList;
    }

    public List<CompositionDetailData> getCompositionDetail() {
        return getCompositionDetail(compositionList);
    }

    public List<CompositionDetailData> getAllComposition() {
        return allCompositionList;
    }

    /**
     * Clears the very list handed to setCompositionList, since only its reference was stored, and
     * the accumulated rows.
     */
    public void clearAllComposition() {
        if (compositionList != null) {
            compositionList.clear();
        }
        allCompositionList.clear();
    }

    /**
     * Maps commentList the same way as getCompositionDetail but also reads "comment" and "name",
     * and leaves allCompositionList untouched.
     */
    public List<CompositionDetailData> getCompositionComment() {
        List<CompositionDetailData> dataList = new ArrayList<>();
        if (commentList != null) {
            for (CompositionBean bean : commentList) {
                CompositionDetailData data = new CompositionDetailData();
                // The bean's own id is a default that an "id" attribute replaces.
                data.id = bean.id;
                List<CompositionBean.Attrs> attrList = bean.attrs;
                if (attrList != null) {
                    for (CompositionBean.Attrs attrs : attrList) {
                        if (!TextUtils.isEmpty(attrs.key)) {
                            String text = "";
                            List<CompositionBean.Attrs.Values> values = attrs.valueList;
                            if (values!=null && values.size() > 0) {
                                CompositionBean.Attrs.Values value = values.get(0);
                                text = value.value;
                            }
                            switch (attrs.key) {
                                case "id":
                                    data.id = text;
                                    break;
                                case "level":
                                    data.grade = text;
                                    break;
                                case "comment":
                                    data.comment = text;
                                    break;
                                case "name":
                                    data.title = text;
                                    break;
                                case "genre":
                                    data.genra = text;
                                    break;
                                case "wc":
                                    data.textCount = text;
                                    break;
                                case "content":
                                    data.content =text;
                                    break;
                            }
                        }
                    }
                    // Because the add sits inside the null check, a bean whose attrs is null
                    // produces no row.
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }
}
