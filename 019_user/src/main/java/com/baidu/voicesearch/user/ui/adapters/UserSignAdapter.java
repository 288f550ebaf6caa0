/*
 * Lists sign-in days in a RecyclerView and keeps its own copy of the data, which setDataSource
 * replaces wholesale. Each bound cell shows the day name. Cells whose status is STATUS_IGNORED get
 * the unsigned background with the bean count hidden; all other cells get the signed background
 * with the result text shown. Positions for which no bean is returned stay laid out but invisible.
 */
package com.baidu.voicesearch.user.ui.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserSignBean;
import com.baidu.voicesearch.core.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSignAdapter extends RecyclerView.Adapter<UserSignAdapter.ViewHolder> {
    /**
     * The adapter's own list, never reassigned, so getItemCount can read its size without a null
     * check.
     */
    private List<UserSignBean> mDataSources = new ArrayList<>();

    /**
     * A null or empty argument just leaves the list cleared, and the whole list is redrawn in
     * either case.
     */
    public void setDataSource(List<UserSignBean> dataSource) {
        mDataSources.clear();
        if (!ArrayUtils.isEmpty(dataSource)) {
            mDataSources.addAll(dataSource);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserSignAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_sign_item, parent, false);
        return new UserSignAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserSignAdapter.ViewHolder holder, int position) {
        UserSignBean bean = ArrayUtils.getElement(mDataSources, position);
        // INVISIBLE rather than GONE keeps the cell's space in the layout.
        if (bean == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is reset here because a recycled holder may have been hidden for an
            // earlier null bean.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.mDayTv.setText(bean.name);
            if (UserSignBean.STATUS_IGNORED == bean.status) {
                holder.mBgRl.setBackgroundResource(R.drawable.user_unsigned_bg);
                holder.mBeanNumTv.setVisibility(View.GONE);
            } else {
                holder.mBgRl.setBackgroundResource(R.drawable.user_signed_bg);
                // The count is shown again here, since an ignored cell bound earlier into this
                // holder may have hidden it.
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
     * Caches the three child views, which are looked up once per inflated cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mBgRl;
        private TextView mDayTv;
        private TextView mBeanNumTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mBgRl = itemView.findViewById(R.id.user_sign_item_root);
            mDayTv = itemView.findViewById(R.id.day_tv);
            mBeanNumTv = itemView.findViewById(R.id.bean_num_tv);
        }
    }
}
