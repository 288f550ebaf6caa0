/*
 * Lists FaceShowData.ShowData items in the show item layout. Each row shows a title and an image
 * loaded from the compressed URL, plus a camera icon that depends on the item's full URL. The
 * two-argument constructor turns load-more off.
 */
package com.baidu.voicesearch.faceshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.bean.FaceShowData;

import java.util.List;

public class FaceShowAdapter extends CommonBaseAdapter<FaceShowData.ShowData> {
    public FaceShowAdapter(Context context, List<FaceShowData.ShowData> dataList) {
        this(context, dataList, false);
    }

    public FaceShowAdapter(Context context, List<FaceShowData.ShowData> dataList, boolean openLoadMore) {
        super(context, dataList, openLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.faceshow_show_item_layout;
    }

    @Override
    protected void convert(ViewHolder holder, FaceShowData.ShowData item, int position) {
        holder.setText(R.id.faceshow_item_text, item.getTitle());

        AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(R.id.faceshow_item_image);
        imageView.setImageUrl(item.getCompressUrl());

        // The camera icon is removed from layout when the full URL is null or empty. The image
        // still loads from the compressed URL either way.
        boolean isGone = TextUtils.isEmpty(item.getUrl());
        holder.setVisibility(R.id.faceshow_item_camera, isGone ? View.GONE : View.VISIBLE);
    }
}
