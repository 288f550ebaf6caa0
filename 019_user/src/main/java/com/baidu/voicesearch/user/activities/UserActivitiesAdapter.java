/*
 * Shows each activity banner as one row by loading the bean's imageUrl into an AutoLoadImageView.
 * The base CommonBaseAdapter inflates the layout returned by getItemLayoutId and calls convert
 * once for each position.
 */
package com.baidu.voicesearch.user.activities;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserActivityBean;

import java.util.List;

/**
 * <code>UserActivitiesAdapter</code>
 * <p>
 * 广告活动
 *
 */
public class UserActivitiesAdapter extends CommonBaseAdapter<UserActivityBean> {
  public UserActivitiesAdapter(Context context,
                                   List<UserActivityBean> data) {
    // Passes false as the base adapter's third argument. The sibling adapters' constructors name
    // that argument editable.
    super(context, data, false);
  }

  @Override
  protected void convert(ViewHolder holder, UserActivityBean activityBean, int position) {
    // The cast requires iv_activity_item in the row layout to be an AutoLoadImageView; any other
    // view type throws ClassCastException here.
    AutoLoadImageView iv = (AutoLoadImageView) holder.getView(R.id.iv_activity_item);
    iv.setImageUrl(activityBean.imageUrl);


  }

  @Override
  protected int getItemLayoutId() {
    return R.layout.user_activity_item_layout;
  }

}
