/*
 * A plain RecyclerView adapter for sign-in days. setDataSource copies the given entries into the
 * adapter's own list and refreshes all rows. onCreateViewHolder inflates user_sign_item.
 * onBindViewHolder shows the day name, plus either the unsigned background, or the signed
 * background with the result text.
 */
package com.baidu.voicesearch.user.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserSignBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>UserSignAdapter</code>
 * <p>
 * 签到适配器
 *
 */
public class UserSignAdapter extends RecyclerView.Adapter<UserSignAdapter.ViewHolder> {

    /**
     * Created once and only cleared and refilled, never reassigned, so it is never null and
     * getItemCount needs no null check.
     */
    private List<UserSignBean> mDataSources = new ArrayList<>();

    /**
     * Clears first, so null or empty input leaves the adapter empty. Entries are added to the
     * adapter's own list, so later additions or removals in the caller's list are not picked up.
     */
    public void setDataSource(List<UserSignBean> dataSource) {
        mDataSources.clear();
        if (!ArrayUtils.isEmpty(dataSource)) {
            mDataSources.addAll(dataSource);
        }
        // Rebinds every row, because the whole list may have changed.
        this.notifyDataSetChanged();
    }

    @Override
    public UserSignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_sign_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserSignAdapter.ViewHolder holder, int position) {
        // When this yields null, the row is made INVISIBLE rather than GONE, so it keeps its space
        // in the grid of days.
        UserSignBean bean = ArrayUtils.getElement(mDataSources, position);
        if (bean == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.mDayTv.setText(bean.name);

            // Only STATUS_IGNORED shows the unsigned background and hides the count. Every other
            // status shows the signed background and bean.result.
            if (UserSignBean.STATUS_IGNORED == bean.status) {
                holder.mBgRl.setBackgroundResource(R.drawable.user_unsigned_bg);
                holder.mBeanNumTv.setVisibility(View.GONE);
            } else {
                holder.mBgRl.setBackgroundResource(R.drawable.user_signed_bg);
                holder.mBeanNumTv.setVisibility(View.VISIBLE);
                holder.mBeanNumTv.setText(bean.result);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataSources.size();
    }

    /**
     * Looks up the background, day and count views once when the holder is created, so binding
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mBgRl;
        private TextView mDayTv;
        private TextView mBeanNumTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mBgRl = (RelativeLayout) itemView.findViewById(R.id.user_sign_item_root);
            mDayTv = (TextView) itemView.findViewById(R.id.day_tv);
            mBeanNumTv = (TextView) itemView.findViewById(R.id.bean_num_tv);
        }
    }
}
