/*
 * Binds user rows for a follow list: a display name with an optional remark, an avatar, follower
 * count text and an optional time line. The two-argument constructor turns the check box option
 * on, unlike the two-argument constructors of the other adapters in this package. setCurrentSelect
 * stores a position and rebinds all rows.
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
import com.baidu.voicesearch.dudu.data.DuUserInfo;

import java.util.List;

public class DuDuFollowAdapter extends CommonBaseAdapter<DuUserInfo> {

    private String fansStr;
    /**
     * Stored by setCurrentSelect, and -1 until then.
     */
    private int currentIndex = -1;

    public DuDuFollowAdapter(Context context, List<DuUserInfo> data) {
        super(context, data, true);
        // fansStr is the format string applied to each row.
        fansStr = context.getString(R.string.dudu_follow_fans);
    }

    public DuDuFollowAdapter(Context context, List<DuUserInfo> data, boolean showCheckBox) {
        super(context, data, showCheckBox);
        fansStr = context.getString(R.string.dudu_follow_fans);
    }

    public void setCurrentSelect(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, DuUserInfo item, int position) {
        // Builds the shown name. With remark "Al" and name "Bo" it reads "(Al)Bo". An empty or
        // null remark leaves just the name.
        String remakeName = item.remark;
        String name = item.name;
        if (!TextUtils.isEmpty(remakeName)) {
            remakeName = "(" + remakeName + ")" + name;
        } else {
            remakeName = name;
        }
        holder.setText(R.id.dudu_follow_item_name, remakeName);
        AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(R.id.dudu_follow_item_header);
        imageView.setImageUrl(item.image, true);

        TextView fans = (TextView) holder.getView(R.id.dudu_follow_item_fans);
        fans.setText(String.format(fansStr, item.followedCount));
        fans.setVisibility(View.GONE);
        TextView time = (TextView) holder.getView(R.id.dudu_follow_item_time);
        // The time line hides when getTime returns null or empty. Otherwise it is shown again,
        // since the row may be recycled.
        String subTime = item.getTime();
        if (TextUtils.isEmpty(subTime)) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(subTime);
        }

    }

    protected int getItemLayoutId() {
        return R.layout.dudu_follow_item;
    }

}
