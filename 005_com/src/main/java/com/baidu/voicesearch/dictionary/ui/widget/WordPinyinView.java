/*
 * A compound view that inflates a pinyin-and-name layout into itself and lets callers set both
 * texts, both text sizes, the pixel size of the name box and the name's background. All setters
 * act on the two text views found right after inflation, so they are usable as soon as any
 * constructor returns.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.ScreenUtil;

public class WordPinyinView extends LinearLayout {

    private TextView pinyinView;
    private TextView nameView;

    public WordPinyinView(Context context) {
        this(context, null);
    }

    public WordPinyinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordPinyinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.dictionary_pinyin, this);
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
     * TextView.setTextSize(float) reads its value as sp; the first argument sizes the pinyin and
     * the second sizes the name.
     */
    public void setTextSizes(float pinyinSize, float nameSize) {
        pinyinView.setTextSize(pinyinSize);
        nameView.setTextSize(nameSize);
        invalidate();
    }

    /**
     * The dp values are converted to pixels by ScreenUtil.dp2px and written straight into the name
     * view's existing layout params, which exist because the view was inflated into this parent.
     */
    public void setNameSizeDp(int widthDp, int heightDp) {
        nameView.getLayoutParams().width = ScreenUtil.dp2px(getContext(), widthDp);
        nameView.getLayoutParams().height = ScreenUtil.dp2px(getContext(), heightDp);
        invalidate();
    }

    /**
     * Only the name view gets the drawable; the pinyin view keeps its own background.
     */
    public void setTextBackground(Drawable drawable) {
        nameView.setBackground(drawable);
    }

}
