/*
 * Binds each award to a row showing a card title, a description, an image and a button. The title,
 * description and image come from ActivityConfig: category SKIN uses the skin values, and any
 * other category is shown as a VIP card whose title starts with a number read from vipCategory.
 * The status picks the button image, and the fragment reacts to button taps only for status 1.
 */
package com.baidu.voicesearch.activity.summerai.result;

import android.content.Context;

import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.bean.AwardBean;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

import java.util.List;

public class SummerAiAwardAdapter extends CommonBaseAdapter<AwardBean> {
    public SummerAiAwardAdapter(Context context, List<AwardBean> dataList) {
        super(context, dataList, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_summerai_item_award;
    }

    @Override
    protected void convert(ViewHolder viewHolder, AwardBean item, int position) {
        // A null entry leaves the row as it was bound before, since views are reused.
        if (null == item) {
            return;
        }
        AutoLoadImageView imageView = viewHolder.getView(R.id.card_iv);
        if ("SKIN".equals(item.category)) {//皮肤卡
            viewHolder.setText(R.id.title_tv, ActivityConfig.getAwardSkinTitle());
            viewHolder.setText(R.id.desc_tv, ActivityConfig.getAwardSkinDesc());
            imageView.setImageUrlWithoutCorner(ActivityConfig.getAwardSkinUrl());
        } else {//VIP体验卡
            int num = 1;
            try {
                // The number is the text after the first four characters, so a vipCategory of
                // "abcd30" gives 30; if the value is null, shorter than four characters or not
                // numeric, an exception is thrown and the count stays 1.
                num = Integer.parseInt(item.vipCategory.substring(4, item.vipCategory.length()));
            } catch (Exception e) {
                // 解析失败时保持默认值1
            }
            // The number is put in front of the configured title, for example 30 followed by the
            // VIP title text.
            viewHolder.setText(R.id.title_tv, num + ActivityConfig.getAwardVipTitle());
            viewHolder.setText(R.id.desc_tv, ActivityConfig.getAwardVipDesc());
            imageView.setImageUrlWithoutCorner(ActivityConfig.getAwardVipUrl());
        }
        int status = item.status;
        switch (status) {
            case 1: //可领取
                viewHolder.setImage(R.id.btn_iv, R.drawable.activity_summerai_btn_get);
                break;
            case 2://已领取
                viewHolder.setImage(R.id.btn_iv, R.drawable.activity_summerai_btn_got);
                break;
            // Any status other than 1 or 2, including 0, shows the not-claimable button.
            default:
                viewHolder.setImage(R.id.btn_iv, R.drawable.activity_summerai_btn_not_get);
                break;
        }
    }
}
