/*
 * Inflates one user-info layout per UserData item. convert writes nothing, so each row shows only
 * what the layout itself contains. The public constructor always turns load-more off.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserData;

import java.util.List;

/**
 * 个人信息
 */
public class UserInfoAdapter extends CommonBaseAdapter<UserData> {

    private UserInfoAdapter(Context context, List<UserData> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    public UserInfoAdapter(Context context, List<UserData> datas) {
        this(context, datas, false);
    }

    /**
     * Intentionally empty: no field of the data item reaches the row's views.
     */
    @Override
    protected void convert(ViewHolder holder, UserData data, int position) {
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_info_item;
    }


}
