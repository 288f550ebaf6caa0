/*
 * Builds a row of icon, title and optional red dot from XML attributes. The constructor reads the
 * height, icon size, text size, title, icon resource and dot flag, then initView inflates
 * comment_item_layout into this view and applies them. setRedPoint later toggles the dot found
 * there.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.R;

/**
 * 自定义 小图标+标题+红点 视图
 */
public class CommentView extends LinearLayout {
    //视图高度
    private int layoutHeight;
    //标题文字大小
    private int textSize;
    //标题文字
    private String text;
    //小图标大小
    private int iconWidth;
    //小图标
    private int resId;
    //红点
    private boolean showPoint;
    private ImageView redView;

    public CommentView(Context context){
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentView);
        // The fallbacks 50, 20 and 13 are raw pixel counts, not dp or sp, because
        // getDimensionPixelSize returns its default unchanged.
        layoutHeight = typedArray.getDimensionPixelSize(R.styleable.CommentView_comment_height, 50);
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.CommentView_icon_size, 20);
        textSize = typedArray.getDimensionPixelSize(R.styleable.CommentView_text_size, 13);
        text = typedArray.getString(R.styleable.CommentView_title_text);
        // Without an icon_res attribute, loading_shape is used as the icon.
        resId = typedArray.getResourceId(R.styleable.CommentView_icon_res, R.drawable.loading_shape);
        showPoint = typedArray.getBoolean(R.styleable.CommentView_red_point,false);
        // Recycled only after every attribute has been read, as TypedArray requires.
        typedArray.recycle();
        initView();
    }

    private void initView (){
        // Passing this as the root attaches the inflated layout as a child and returns this view,
        // so the lookups below search inside it.
        View view = inflate(getContext(), R.layout.comment_item_layout, this);
        View layout = view.findViewById(R.id.comment_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = layoutHeight;
        layout.setLayoutParams(layoutParams);

        AutoLoadImageView iconView = view.findViewById(R.id.comment_icon);
        ViewGroup.LayoutParams layoutParams1 = iconView.getLayoutParams();
        layoutParams1.width = iconWidth;
        layoutParams1.height = iconWidth;
        iconView.setLayoutParams(layoutParams1);
        // The icon is loaded through AutoLoadImageView so it gets the rounded-corner transform.
        iconView.setCornerResource(resId);

        TextView textView = view.findViewById(R.id.comment_title);
        // The size is applied in pixels because the attribute was read as a pixel dimension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);

        redView = view.findViewById(R.id.red_point_icon);
        // GONE is used rather than INVISIBLE, so a hidden dot takes up no space.
        redView.setVisibility(showPoint ? View.VISIBLE : View.GONE);
    }

    public void setRedPoint(boolean showPoint) {
        // Relies on redView having been set in initView, which every constructor reaches through
        // the three-argument one.
        redView.setVisibility(showPoint ? View.VISIBLE : View.GONE);
    }


}
