/*
 * Gives the inherited flow layout fixed spacing, 6 dp between children and 5 dp between rows, set
 * the same way by both constructors.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.voicesearch.core.ui.widget.FlowLayout;
import com.baidu.voicesearch.utils.ScreenUtil;

public class DictionaryFlowLayout extends FlowLayout {

    public DictionaryFlowLayout(Context context) {
        super(context);
        init();
    }

    public DictionaryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called after super(...) in each constructor, so this spacing is set once the base layout is
     * built.
     */
    private void init(){
        setChildSpacing(ScreenUtil.dp2px(getContext(),6));
        setRowSpacing(ScreenUtil.dp2px(getContext(),5));
    }
}
