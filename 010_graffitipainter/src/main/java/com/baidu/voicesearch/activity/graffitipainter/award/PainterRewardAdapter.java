/*
 * Binds each RewardBean to a reward row: image, name and description, plus a button image picked
 * from the reward's status.
 */
package com.baidu.voicesearch.activity.graffitipainter.award;

import android.content.Context;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.graffitipainter.bean.RewardBean;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

import java.util.List;

public class PainterRewardAdapter extends CommonBaseAdapter<RewardBean> {

    public PainterRewardAdapter(final Context context, final List<RewardBean> dataList) {
        super(context, dataList, false);
    }

    @Override
    protected void convert(final ViewHolder holder, final RewardBean data, final int position) {
        // Null holders or rows are skipped, leaving the recycled view showing whatever it last
        // held.
        if (holder == null || data == null) {
            return;
        }
        final AutoLoadImageView picIv = (AutoLoadImageView) holder.getView(R.id.pic_iv);

        picIv.setImageUrlWithoutCorner(data.image);
        holder.setText(R.id.title_tv, data.name);
        holder.setText(R.id.desc_tv, data.des);

        // Status 2 gets the award_get image, the only state PainterAwardFragment acts on when
        // tapped; 3 gets award_got; every other value, including 0 or unknown codes, gets
        // award_not_get.
        if (data.status == 2) {
            holder.setImage(R.id.btn_iv, R.drawable.activity_graffiti_award_get);
        } else if (data.status == 3) {
            holder.setImage(R.id.btn_iv, R.drawable.activity_graffiti_award_got);
        } else {
            holder.setImage(R.id.btn_iv, R.drawable.activity_graffiti_award_not_get);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_graffiti_item_award;
    }
}
