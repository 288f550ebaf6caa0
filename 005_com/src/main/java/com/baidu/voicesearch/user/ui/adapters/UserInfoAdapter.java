/*
 * Adapter for the user_info_item layout that puts no item data into its rows: convert casts the
 * item to UserData and calls the empty bindInfo. Its only constructor is protected and passes null
 * context, null data and false, so only subclasses or code in this package can create it.
 */
package com.baidu.voicesearch.user.ui.adapters;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.UserResourceIds.layout;
import com.baidu.voicesearch.user.bean.UserData;

/**
 * Title: UserInfoAdapter.java
 * </p>
 * Description: UserInfoAdapter
 */
public class UserInfoAdapter extends CommonBaseAdapter {

    /**
     * 构造方法
     */
    protected UserInfoAdapter() {
        super(null, null, false);
    }

    /**
     * 个人信息条目不绑定数据
     */
    protected void bindInfo(ViewHolder holder, UserData userInfo, int position) {
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindInfo(holder, (UserData) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_info_item;
    }

}
