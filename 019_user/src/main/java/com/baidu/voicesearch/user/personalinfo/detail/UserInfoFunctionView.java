/*
 * Compound row view with a title, a description and an optional VIP label, filled from XML
 * attributes or from its setters. Each constructor ends in the same setup: inflate the layout into
 * this view, read the attributes, then push the values into the text views. That order matters
 * because the setters write to views found during inflation.
 */
package com.baidu.voicesearch.user.personalinfo.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.R;

public class UserInfoFunctionView extends RelativeLayout {

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mArrowIv;
    private TextView mVipLabelTv;

    private String mTitle;
    private String mDesc;
    private boolean mNeedVip = false;


    public UserInfoFunctionView(Context context) {
        this(context, null);
    }

    public UserInfoFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initView(context);
        initAttr(context, attrs);
        initData();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.user_info_function_view, this);
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mDescTv = (TextView) view.findViewById(R.id.desc_tv);
        mVipLabelTv = (TextView) view.findViewById(R.id.vip_label_tv);
        mArrowIv = (ImageView) view.findViewById(R.id.arrow_iv);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Views built in code pass null attributes, which leaves the title and description null,
        // shown by the setters as empty text, and the VIP label hidden.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoFunctionView);
        // Reads the styleable array by position: index 1 is the title, 0 the description and 2 the
        // VIP flag, which defaults to false; the array is recycled once read.
        mTitle = typedArray.getString(1);
        mDesc = typedArray.getString(0);
        mNeedVip = typedArray.getBoolean(2, false);
        typedArray.recycle();
    }

    private void initData() {
        setTitle(mTitle);
        setDesc(mDesc);
        setVipLabelShow(mNeedVip);
    }

    /**
     * Each setter stores the value and updates its view together, so the field and the screen stay
     * in step after setup.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        mTitleTv.setText(title);

    }

    public void setDesc(String desc) {
        this.mDesc = desc;
        mDescTv.setText(desc);
    }

    public void setVipLabelShow(boolean isNeedVIP) {
        mNeedVip = isNeedVIP;
        mVipLabelTv.setVisibility(isNeedVIP ? VISIBLE : GONE);
    }
}
