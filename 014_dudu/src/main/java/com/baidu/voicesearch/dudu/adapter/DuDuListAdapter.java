/*
 * Binds list entries where each row is one of two kinds. A regular entry shows a name, a nickname
 * and an icon on a selected or normal background. An add entry shows a fixed add icon and
 * background. Selection is the position stored by setCurrentSelect and applies only to regular
 * rows.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuDuInfo;

import java.util.List;

public class DuDuListAdapter extends CommonBaseAdapter<DuDuInfo> {

    /**
     * -1 leaves every regular row on the normal background at first.
     */
    private int currentIndex = -1;

    public DuDuListAdapter(Context context, List<DuDuInfo> data) {
        super(context, data, false);
    }

    public DuDuListAdapter(Context context, List<DuDuInfo> data, boolean showCheckBox) {
        super(context, data, showCheckBox);
    }

    public void setCurrentSelect(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, DuDuInfo item, int position) {
        AutoLoadImageView header = (AutoLoadImageView) holder.getView(R.id.dudu_list_item_header);
        TextView name = (TextView) holder.getView(R.id.dudu_list_item_name);
        // The name and nick views hide when their text is empty and are shown again otherwise,
        // since views are reused.
        if (TextUtils.isEmpty(item.name)) {
            name.setVisibility(View.GONE);
        } else {
            name.setText(item.name);
            name.setVisibility(View.VISIBLE);
        }
        TextView nick = (TextView) holder.getView(R.id.dudu_list_item_nick);
        // Visibility is decided by remark, while the text comes from getNick.
        if (TextUtils.isEmpty(item.remark)) {
            nick.setVisibility(View.GONE);
        } else {
            nick.setText(item.getNick());
            nick.setVisibility(View.VISIBLE);
        }
        // An add row ignores currentIndex and item.icon. It always gets the add background and
        // icon.
        if (item.isAdd) {
            holder.itemView.setBackgroundResource(R.drawable.dudu_list_add_shape);
            header.setImageResource(R.drawable.dudu_add_ic);
        } else {
            holder.itemView.setBackgroundResource(currentIndex == position ? R.drawable.dudu_list_select_shape : R.drawable.dudu_list_item_shape);
            header.setImageUrl(item.icon, true);
        }

    }

    @Override
    public List<DuDuInfo> getAllData() {
        return super.getAllData();
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_list_item;
    }

}
