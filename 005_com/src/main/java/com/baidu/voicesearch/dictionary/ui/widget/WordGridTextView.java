/*
 * Shows one lesson word as a row of per-character pinyin cells plus a numbered explanation line,
 * built from a DictionaryLessonWordPayload.WordContent. The layout is inflated into this view once
 * at construction. setWords rebuilds the cells on every call, and getSpeakText passes the stored
 * content to DictionaryUtil.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;

import java.util.List;

public class WordGridTextView extends LinearLayout {

    private LinearLayout pinyinRootLayout;
    private TextView groupWordText;

    /**
     * Stored even when it is null or has an empty name, so getSpeakText always uses the latest
     * content passed in.
     */
    private DictionaryLessonWordPayload.WordContent wordContent;

    public WordGridTextView(Context context) {
        this(context, null);
    }

    public WordGridTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordGridTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.dictionary_learn_word_detail, this);
        pinyinRootLayout = root.findViewById(R.id.pinyin_root_layout);
        groupWordText = root.findViewById(R.id.group_word);
    }

    public void setWords(DictionaryLessonWordPayload.WordContent wordContent) {
        this.wordContent = wordContent;
        // A null content or empty name leaves the previous cells in place. Otherwise the
        // whitespace-split pinyin parts pair with characters by index; "abc" with "x y" gives the
        // third character no pinyin.
        if (wordContent != null && !TextUtils.isEmpty(wordContent.getName())) {
            char[] words = wordContent.getName().toCharArray();
            String[] pinyins = wordContent.getPinyin().split("\\s+");
            pinyinRootLayout.removeAllViews();
            for (int i = 0; i < words.length; i++) {
                WordPinyinView wordPinyinView = new WordPinyinView(getContext());
                wordPinyinView.setName(String.valueOf(words[i]));
                if (i < pinyins.length) {
                    wordPinyinView.setPinyin(pinyins[i]);
                }
                // Words of three or more characters get smaller 32dp cells and 10/24 text sizes,
                // so the row fits.
                if (words.length >= 3) {
                    wordPinyinView.setNameSizeDp(32, 32);
                    wordPinyinView.setTextSizes(10.0F, 24.0F);
                }
                pinyinRootLayout.addView(wordPinyinView);
            }
            groupWordText.setText(buildExplainText(wordContent.getExplain(), wordContent.getName()));
            // INVISIBLE keeps the explanation's space reserved while hiding it.
            groupWordText.setVisibility(INVISIBLE);
            invalidate();
        }
    }

    /**
     * Keeps at most five entries, numbered from 1, each followed by a space. For example,
     * ["a","b"] gives "1.a 2.b ". A null list gives "".
     */
    private String buildExplainText(List<String> explainList, String name) {
        if (explainList == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0, size = Math.min(5,
                explainList.size()); i < size; i++) {
            String explain = explainList.get(i);
            // 用~替换释义里的词语本身
            explain = explain.replace(name, "~");
            stringBuilder.append(i + 1).append(".").append(explain).append(" ");
        }

        return stringBuilder.toString();
    }

    public String getSpeakText() {
        return DictionaryUtil.getSpeakText(wordContent);
    }

}
