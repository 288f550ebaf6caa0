/*
 * Binds RewardBean items to rows in the rewards list. Each row gets an outlined background in the
 * configured colour, the prize image, name and description, and a button image picked by the
 * item's status. Taps on the button are handled by PainterAwardFragment through the btn_iv child
 * click listener.
 */
package com.baidu.voicesearch.activity.graffitipainter.award;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.graffitipainter.PainterUtils;
import com.baidu.voicesearch.activity.graffitipainter.bean.RewardBean;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.List;

public class PainterRewardAdapter extends CommonBaseAdapter<RewardBean> {
    public PainterRewardAdapter(Context context, List<RewardBean> list) {
        super(context, list, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_graffiti_item_award;
    }

    @Override
    protected void convert(ViewHolder holder, RewardBean item, int position) {
        if (holder != null && item != null) {
            //背景颜色
            holder.getView(R.id.root_bg_view).setBackground(getColorDrawable(ActivityConfig.getGraffitiColor(), mContext));
            //奖品图片
            AutoLoadImageView photoView = (AutoLoadImageView) holder.getView(R.id.pic_iv);
            photoView.setImageUrlWithoutCorner(item.image);
            //奖品名字
            holder.setText(R.id.title_tv, item.name);
            //奖品描述
            holder.setText(R.id.desc_tv, item.des);
            ((TextView) holder.getView(R.id.desc_tv)).setTextColor(Color.parseColor(ActivityConfig.getGraffitiColor()));
            //领取按钮
            AutoLoadImageView btnView = (AutoLoadImageView) holder.getView(R.id.btn_iv);
            String statusUrl;
            // Status 2 shows get_award (claimable), status 3 shows got_award, and any other value,
            // such as 0 or 1, shows not_get_award.
            if (item.status == 2) {
                statusUrl = "https://static.painter.example/image/watch-activity/painter/"
                        + PainterUtils.sActivityId + "/get_award.png";
                btnView.setImageUrlWithoutCorner(statusUrl);
            } else if (item.status == 3) {
                statusUrl = "https://static.painter.example/image/watch-activity/painter/"
                        + PainterUtils.sActivityId + "/got_award.png";
                btnView.setImageUrlWithoutCorner(statusUrl);
            } else {
                statusUrl = "https://static.painter.example/image/watch-activity/painter/"
                        + PainterUtils.sActivityId + "/not_get_award.png";
                btnView.setImageUrlWithoutCorner(statusUrl);
            }
        }
    }

    /**
     * Builds a transparent rectangle with a 1 dp outline and 5 dp rounded corners; "#FF6600", for
     * example, gives an outline in that colour on a clear fill. parseColor throws on an unreadable
     * colour string.
     */
    public static GradientDrawable getColorDrawable(String color, Context context) {
        GradientDrawable colorDrawable = new GradientDrawable();
        // #00000000 has alpha 0, so only the stroke is visible.
        colorDrawable.setColor((Color.parseColor("#00000000")));
        colorDrawable.setStroke(ScreenUtil.dp2px(context, 1), Color.parseColor(color));
        colorDrawable.setCornerRadius(ScreenUtil.dp2px(context, 5));
        return colorDrawable;
    }
}
