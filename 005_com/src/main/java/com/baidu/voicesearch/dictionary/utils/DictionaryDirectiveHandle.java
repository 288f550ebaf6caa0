/*
 * Turns a dictionary JSON response into a screen. Gson parses the text into a DictionaryRootBean,
 * and the word entries under its payload decide the result. Several entries open a list of word
 * names, and a single entry opens a detail page. handleWordDictionary runs the same parse but only
 * returns the single entry, without opening anything.
 */
package com.baidu.voicesearch.dictionary.utils;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.bean.DictionaryRootBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryGeneralWordFragment;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryWordDetailFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DictionaryDirectiveHandle {

    private static final String TAG = "DictionaryDirectiveHandle";

    /**
     * Returns true only when a fragment was started. It returns false when the payload, its data
     * or the entry list is missing, or the list is empty. Any exception is logged and shown to the
     * user as a toast before false is returned. Gson returns null for null or empty input, so that
     * case fails on the payload access and lands in the catch.
     */
    public static boolean handleDictionaryData(Context context, String data, String query) {
        try {
            Gson gson = new Gson();
            DictionaryRootBean rootBean = gson.fromJson(data, DictionaryRootBean.class);
            DictionaryWordResultBean resultBean = rootBean.payload;
            if (resultBean != null && resultBean.getData() != null
                    && resultBean.getData().getRetArray() != null) {
                List<DictionaryWordResultBean.DictionaryWordData.WordBean> list = resultBean.getData().getRetArray();
                // An entry is skipped when its name list is empty or its first element is not a
                // String. Example: with three entries where one has name [5], wordList holds two
                // names. The query goes along as the list title.
                if (list.size() > 1) {
                    ArrayList<String> stringList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        DictionaryWordResultBean.DictionaryWordData.WordBean bean = list.get(i);
                        if (bean != null && bean.getName() != null && bean.getName().size() > 0) {
                            List<Object> names = bean.getName();
                            if (names.get(0) instanceof String) {
                                stringList.add((String) names.get(0));
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wordList", stringList);
                    bundle.putSerializable("GeneralWordTitle", query);
                    DictionaryStart.startWithFragment(context, DictionaryGeneralWordFragment.class.getName(), bundle );
                    return true;
                } else if (resultBean.getData().getRetArray().size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wordDetail", list.get(0));
                    DictionaryStart.startWithFragment(context, DictionaryWordDetailFragment.class.getName(), bundle);
                    return true;
                }
            }
        } catch (Exception e) {
            Console.log.e(TAG, "Exception = " + e.getMessage());
            SystemUtils.showToast(context, context.getString(R.string.dictionary_word_detail_failed));
        }
        return false;
    }

    /**
     * Gives back the entry only when the list holds exactly one. Two or more entries, an empty or
     * missing list, and any parse failure all give null. Unlike handleDictionaryData, it shows no
     * toast and starts nothing.
     */
    public static DictionaryWordResultBean.DictionaryWordData.WordBean handleWordDictionary(String data) {
        try {
            Gson gson = new Gson();
            DictionaryRootBean rootBean = gson.fromJson(data, DictionaryRootBean.class);
            DictionaryWordResultBean resultBean = rootBean.payload;
            if (resultBean != null && resultBean.getData() != null
                    && resultBean.getData().getRetArray() != null) {
                List<DictionaryWordResultBean.DictionaryWordData.WordBean> list = resultBean.getData().getRetArray();
                if (list.size() > 1) {
                    return null;
                } else if (resultBean.getData().getRetArray().size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wordDetail", list.get(0));
                    return list.get(0);
                }
            }
        } catch (Exception e) {
            Console.log.e(TAG, "Exception = " + e.getMessage());
        }
        return null;
    }
}
