/*
 * A NestedScrollView under another name: its three constructors pass straight to the superclass,
 * and no behaviour is added or changed.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;

public class SummerScrollView extends NestedScrollView{

	public SummerScrollView(Context context) {
		super(context);
	}

	public SummerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SummerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
