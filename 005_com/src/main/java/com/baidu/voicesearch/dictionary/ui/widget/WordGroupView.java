/*
 * Lays out one WordItemView per character of a lesson word, pairing each with the
 * whitespace-separated pinyin at the same index. showWords clears and rebuilds the children each
 * time, so setColors must be called before it to affect them.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;

public class WordGroupView extends LinearLayout {

    /**
     * Zero means unset. Colors are applied only when both are non-zero, so a parsed fully
     * transparent black is treated as unset.
     */
    private int firstColor, secondColor;

    public WordGroupView(Context context) {
        this(context, null);
    }

    public WordGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showWords(DictionaryLessonWordPayload.WordContent wordContent, boolean showPinyin) {
        char[] words = wordContent.getName().toCharArray();
        String[] pinyins = wordContent.getPinyin().split("\\s+");
        removeAllViews();
        for (int i = 0; i < words.length; i++) {
            WordItemView wordItemView = new WordItemView(getContext());
            if (firstColor != 0 && secondColor != 0) {
                wordItemView.setTextColors(firstColor, secondColor);
            }
            wordItemView.setPinyinVisible(showPinyin);
            wordItemView.setName(String.valueOf(words[i]));
            // Characters beyond the number of pinyin parts get no pinyin.
            if (i < pinyins.length) {
                wordItemView.setPinyin(pinyins[i]);
            }
            addView(wordItemView);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setColors(String textColor, String bgColor) {
        firstColor = Color.parseColor(textColor);
        secondColor = Color.parseColor(bgColor);
    }
}
