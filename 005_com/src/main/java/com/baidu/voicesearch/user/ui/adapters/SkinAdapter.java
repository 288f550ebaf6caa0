/*
 * Renders UserSkinData items as skin tiles with a name, an image, a selection frame and a status
 * label. Taps on the image are forwarded to a SkinItemClickListener set through
 * setItemClickListener. convert casts each item and calls bindSkin. The listener field is read
 * when the tap happens, not when the row is bound, so a listener set after binding still receives
 * taps.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R.drawable;
import com.baidu.voicesearch.user.R.id;
import com.baidu.voicesearch.user.R.layout;
import com.baidu.voicesearch.user.R.string;
import com.baidu.voicesearch.user.bean.UserSkinData;

import java.util.List;

/**
 * Title: SkinAdapter.java
 * </p>
 * Description: SkinAdapter
 */
public class SkinAdapter extends CommonBaseAdapter {

    /**
     * 构造方法
     */
    public SkinAdapter(Context context, List<UserSkinData> skinData) {
        super(context, skinData, false);
    }

    /**
     * 绑定皮肤数据
     */
    protected void bindSkin(final ViewHolder holder, final UserSkinData skin, final int position) {
        holder.setText(id.user_skin_name, skin.getName());
        final AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(id.user_skin_image);

        String type = skin.getType();
        // Only FRAGMENT or ACTIVITY skins that the user does not own and that have a non-empty
        // fragment URL show the fragment image. Every other case, including owned skins, uses
        // getImgUrl.
        if (("FRAGMENT".equals(type) || "ACTIVITY".equals(type)) && !skin.isOwn()
                && !TextUtils.isEmpty(skin.getFragmentUrl())) {
            imageView.setImageSkinUrl(skin.getFragmentUrl());
        } else {
            imageView.setImageSkinUrl(skin.getImgUrl());
        }
        // A new click listener is attached on each bind and captures this bind's position and
        // skin. It replaces the listener from the previous bind of the recycled view.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, skin);
                }
            }
        });
        // Selected skins get the using frame and all others the unusing frame, so a recycled tile
        // never keeps the previous item's frame.
        imageView.setBackgroundResource(skin.isSelect() ?
                drawable.user_skin_using_item_shape : drawable.user_skin_unusing_item_shape);

        TextView tvSkinProductStatus = (TextView) holder.getView(id.user_skin_item_label);
        // Label priority is as follows: a selected skin shows the user_skin_using string,
        // otherwise a non-empty tag is shown, otherwise the label is hidden.
        if (skin.isSelect()) {
            tvSkinProductStatus.setText(string.user_skin_using);
            tvSkinProductStatus.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(skin.getTag())) {
            tvSkinProductStatus.setText(skin.getTag());
            tvSkinProductStatus.setVisibility(View.VISIBLE);
        } else {
            tvSkinProductStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindSkin(holder, (UserSkinData) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_skin_adapter_item;
    }

    public void setItemClickListener(SkinItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stays null until setItemClickListener is called; while it is null, taps do nothing.
     */
    private SkinItemClickListener itemClickListener;

    public interface SkinItemClickListener {
        void onItemClick(View view, int position, UserSkinData data);
    }

}
