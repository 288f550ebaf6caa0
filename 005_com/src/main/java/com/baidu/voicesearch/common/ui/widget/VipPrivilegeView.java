/*
 * Shows one of two panels from an inflated layout: a privilege panel for users without VIP and a
 * VIP-open panel. setVipOpen switches which panel is visible, and the text setters fill in each
 * panel's views. A single listener receives the clicks from buttons on both panels.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.R;

/**
 * Vip特权页面View
 */
public class VipPrivilegeView extends RelativeLayout {

    // 特权未开通页
    private View privilegeRoot;
    private TextView privilegeTitleTv;
    private TextView privilegeContentTv;
    private Button privilegeReceiveBtn;

    // 特权开通页
    private View vipOpenRoot;
    private TextView vipOpenTitleTv;
    private TextView vipOpenMoreTv;
    private Button vipOpenBtn;

    /**
     * Last value passed to setVipOpen; until it is called, panel visibility is whatever the layout
     * file sets.
     */
    private boolean isVipOpen;

    public VipPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's views as its children, so the
        // lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.vip_privilege_layout, this);
        privilegeRoot = view.findViewById(R.id.ll_privilege_root);
        privilegeTitleTv = (TextView) view.findViewById(R.id.tv_privilege_title);
        privilegeContentTv = (TextView) view.findViewById(R.id.tv_privilege_content);
        privilegeReceiveBtn = (Button) view.findViewById(R.id.btn_privilege_receive);

        vipOpenRoot = view.findViewById(R.id.sv_vip_open);
        vipOpenTitleTv = (TextView) view.findViewById(R.id.tv_vip_open_title);
        vipOpenMoreTv = (TextView) view.findViewById(R.id.tv_vip_open_more);
        vipOpenBtn = (Button) view.findViewById(R.id.btn_vip_open);
    }

    public void setVipOpen(boolean vipOpen) {
        isVipOpen = vipOpen;
        if (isVipOpen) {
            privilegeRoot.setVisibility(GONE);
            vipOpenRoot.setVisibility(VISIBLE);
        } else {
            privilegeRoot.setVisibility(VISIBLE);
            vipOpenRoot.setVisibility(GONE);
        }
    }

    /**
     * The text setters do nothing if their view was not found in the layout.
     */
    public void setTitle(String title) {
        if (privilegeTitleTv != null) {
            privilegeTitleTv.setText(title);
        }
    }

    public void setContent(String content) {
        if (privilegeContentTv != null) {
            privilegeContentTv.setText(content);
        }
    }

    /**
     * Accepts styled text; a plain String argument picks the other overload, which sets the same
     * view.
     */
    public void setContent(CharSequence content) {
        if (privilegeContentTv != null) {
            privilegeContentTv.setText(content);
        }
    }

    public void setVipOpenTitle(String title) {
        if (vipOpenTitleTv != null) {
            vipOpenTitleTv.setText(title);
        }
    }

    /**
     * Binds all three buttons to one listener: the more link and the open button on the VIP-open
     * panel, and the receive button on the privilege panel. A null listener leaves any earlier
     * click listeners in place.
     */
    public void setPrivilegeReceiveClickListener(final OnVipPrivilegeClickListener listener) {
        if (listener != null) {
            vipOpenMoreTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clickMore();
                }
            });

            vipOpenBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openVip();
                }
            });

            privilegeReceiveBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.receiveVip();
                }
            });
        }
    }

    public interface OnVipPrivilegeClickListener {
        /**
         * 点击更多
         */
        void clickMore();

        /**
         * Vip特权领取
         */
        void receiveVip();

        /**
         * Vip开通
         */
        void openVip();
    }
}
