/*
 * Binds tool-count entries to list rows. Each row shows the tool name, its count out of a fixed
 * 50, and an icon loaded from the entry's URL.
 */
package com.baidu.voicesearch.chatflow.funchat.adapter;

import android.content.Context;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.funchat.bean.AigcToolCountPayload;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

import java.util.List;

public class FunLifeFestivalAdapter extends CommonBaseAdapter<AigcToolCountPayload.ToolCountReceiveBean> {
    public FunLifeFestivalAdapter(Context context, List<AigcToolCountPayload.ToolCountReceiveBean> itemDataList) {
        super(context, itemDataList, false);
    }

    protected int getItemLayoutId() {
        return R.layout.chatflow_item_fun_life_layout;
    }


    @Override
    protected void convert(ViewHolder holder, AigcToolCountPayload.ToolCountReceiveBean data, int position) {
        // A full-width colon is appended after the name.
        holder.setText(R.id.tv_item_name, data.name + "：");
        // The denominator is fixed, so count 12 shows as "12/50".
        holder.setText(R.id.tv_remained_time, data.count + "/50");

        AutoLoadImageView iconView = holder.getView(R.id.iv_item_icon);
        // A placeholder of -1 sends the load down the fit-flag branch of loadImage.
        loadImage(data.icon, iconView, true, -1, position);
    }

    private void loadImage(String url, AutoLoadImageView imageView, boolean isFit, int placeHolder, int position) {

        // Stores the row position on the view under glideIndexTag before the image URL is set.
        imageView.setTag(R.id.glideIndexTag, position);
        int currentPos = (int) imageView.getTag(R.id.glideIndexTag);

        if (position == currentPos) {
            // -1 means no placeholder resource, so the fit flag is used; any other value is passed
            // on as the placeholder.
            if (placeHolder == -1) {
                imageView.setImageUrl(url, isFit);
            } else {
                imageView.setImageUrl(url, placeHolder);
            }
        }
    }
}
