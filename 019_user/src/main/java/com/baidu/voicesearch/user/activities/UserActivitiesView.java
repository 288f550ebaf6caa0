/*
 * A RelativeLayout that holds a vertical list of activity banners and opens a banner's link when
 * it is tapped. Every constructor calls init. init inflates the layout into this view, gives the
 * RecyclerView a LinearLayoutManager and an adapter with no data, and registers a click handler
 * that passes the tapped bean's linkUrl to LaunchpadUtils. setUserActivities fills the list later
 * by handing new data to that same adapter.
 */
package com.baidu.voicesearch.user.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserActivityBean;

import java.util.List;

/**
 * <code>UserActivitiesView</code>
 * <p>
 * 活动广告
 */
public class UserActivitiesView extends RelativeLayout {

  private UserActivitiesAdapter mUserActivitiesAdapter;
  private RecyclerView mRecyclerView;

  public UserActivitiesView(Context context) {
    super(context);
    init();
  }

  public UserActivitiesView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserActivitiesView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Because this view is passed as the root, the inflated layout is attached to it and the call
    // returns this view, so findViewById searches the inflated children.
    View root = inflate(getContext(), R.layout.user_activities_layout, this);
    mRecyclerView = (RecyclerView) root.findViewById(R.id.rv_user_activities);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    //add adapter
    mUserActivitiesAdapter = new UserActivitiesAdapter(getContext(), null);
    mRecyclerView.setAdapter(mUserActivitiesAdapter);
    // Tells RecyclerView that data changes do not alter its own size, so it can skip a relayout on
    // each update.
    mRecyclerView.setHasFixedSize(true);
    // Turns off nested scrolling so that an enclosing scrolling parent handles the scroll gestures
    // instead of this list.
    mRecyclerView.setNestedScrollingEnabled(false);
    mUserActivitiesAdapter.setOnItemClickListener(new OnItemClickListener<UserActivityBean>() {
      @Override
      public void onItemClick(ViewHolder viewHolder, UserActivityBean userActivityBean, int position) {
        LaunchpadUtils.dealwithLaunchUrl(getContext(), userActivityBean.linkUrl);


      }
    });
  }

  /**
   * Delegates to the adapter's setNewData, which replaces the rows built in init.
   */
  public void setUserActivities(List<UserActivityBean> activityBeanList) {
    mUserActivitiesAdapter.setNewData(activityBeanList);
  }
}
