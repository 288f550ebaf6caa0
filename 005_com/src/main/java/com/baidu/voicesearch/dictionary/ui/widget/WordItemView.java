/*
 * A compound row view that inflates a two-text layout into itself and shows a word with its
 * pinyin. Every constructor funnels into the three-argument one, which inflates once, so both text
 * views exist before any setter can run.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.dictionary.R;

public class WordItemView extends LinearLayout {

    private TextView pinyinView;
    private TextView nameView;

    public WordItemView(Context context) {
        this(context, null);
    }

    public WordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to this
     * LinearLayout, and the two IDs are then looked up in that tree.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.dictionary_word_group_text, this);
        pinyinView = (TextView) root.findViewById(R.id.dictionary_grid_pinyin);
        nameView = (TextView) root.findViewById(R.id.dictionary_grid_name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPinyin(String pinyin) {
        pinyinView.setText(pinyin);
    }

    /**
     * INVISIBLE rather than GONE keeps the pinyin's space, so the name does not shift when pinyin
     * is hidden.
     */
    public void setPinyinVisible(boolean visible) {
        pinyinView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The name color comes first in the arguments even though the pinyin view is colored first.
     */
    public void setTextColors(int nameTextColor, int pinyinTextColor) {
        pinyinView.setTextColor(pinyinTextColor);
        nameView.setTextColor(nameTextColor);
    }
}
