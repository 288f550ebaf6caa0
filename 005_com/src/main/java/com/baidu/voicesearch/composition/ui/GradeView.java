/*
 * Builds a titled row with an icon from XML attributes: the three-argument constructor reads a
 * height, an icon size, a text size, a title and an icon drawable, then initView inflates the row
 * layout into this view and applies them. The shorter constructors delegate to it, so attributes
 * are always read before the child views are built.
 */
package com.baidu.voicesearch.composition.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

public class GradeView extends LinearLayout {

    private int layoutHeight;
    private int iconWidth;
    private int textSize;
    private String text;
    private int resId;
    private ImageView redView;
    private boolean showPoint;


    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CompotitionCommentView);

        // Defaults are raw pixels, not dp, so a missing comment_height gives exactly 50 px,
        // icon_size 20 px and text_size 13 px.
        layoutHeight = ta.getDimensionPixelSize(
                R.styleable.CompotitionCommentView_comment_height, 50);
        iconWidth = ta.getDimensionPixelSize(
                R.styleable.CompotitionCommentView_icon_size, 20);
        textSize = ta.getDimensionPixelSize(
                R.styleable.CompotitionCommentView_text_size, 13);
        text = ta.getString(R.styleable.CompotitionCommentView_title_text);
        resId = ta.getResourceId(R.styleable.CompotitionCommentView_icon_res,
                R.drawable.composition_detail_bg);
        showPoint = ta.getBoolean(R.styleable.CompotitionCommentView_red_point, false);
        // Recycled only after every read; initView comes after because it uses the fields just
        // set.
        ta.recycle();
        initView();
    }

    private void initView() {
        // With this as root, the layout is attached to this view and root refers to this view.
        View root = inflate(getContext(), R.layout.composition_comment_item_layout, this);
        View commentLayout = root.findViewById(R.id.comment_layout);
        // The cast needs comment_layout's parent to be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) commentLayout.getLayoutParams();
        layoutParams.height = layoutHeight;
        commentLayout.setLayoutParams(layoutParams);
        ImageView commentIcon = (AutoLoadImageView)root.findViewById(R.id.comment_icon);
        LayoutParams iconLayoutParams = (LayoutParams) commentIcon.getLayoutParams();
        // Both sides use iconWidth, so the icon is square.
        iconLayoutParams.height = iconWidth;
        iconLayoutParams.width = iconWidth;
        commentIcon.setLayoutParams(iconLayoutParams);
        ((AutoLoadImageView) commentIcon).setCornerResource(resId);
        TextView titleText = (TextView) root.findViewById(R.id.comment_title);
        // The pixel unit is used because textSize is already in pixels; the default sp unit would
        // scale it again.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleText.setText(text);
    }
}
