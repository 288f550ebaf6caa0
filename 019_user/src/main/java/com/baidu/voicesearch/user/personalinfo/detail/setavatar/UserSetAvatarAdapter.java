/*
 * Binds each UserAvatarBean to one grid cell: a circle-cropped avatar loaded by Glide, an optional
 * tag badge, and a selection mark driven by the bean's isSelected flag.
 */
package com.baidu.voicesearch.user.personalinfo.detail.setavatar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserAvatarBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class UserSetAvatarAdapter extends CommonBaseAdapter<UserAvatarBean> {

    public UserSetAvatarAdapter(Context context) {
        // Starts without data; items arrive later through the base adapter, for example via
        // setNewData from the fragment.
        super(context, null, false);
    }

    @Override
    protected void convert(ViewHolder viewHolder, UserAvatarBean userAvatarBean, int position) {
        // A null item hides its cell, so positions still match the data list.
        if(userAvatarBean == null){
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly because cells are reused and may have been hidden for
        // an earlier null item.
        viewHolder.itemView.setVisibility(View.VISIBLE);

        AutoLoadImageView avatarIv = viewHolder.itemView.findViewById(R.id.avatar_iv);
        // The default avatar shows while loading and, through fallback, when imgUrl is null.
        Glide.with(mContext)
                .load(userAvatarBean.imgUrl)
                .placeholder(R.drawable.user_default_avatar)
                .fallback(R.drawable.user_default_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarIv);
        AutoLoadImageView labelIv = viewHolder.itemView.findViewById(R.id.label_iv);
        // The badge is hidden for an empty or null tagImage, so a reused cell never keeps an old
        // badge.
        if(TextUtils.isEmpty(userAvatarBean.tagImage)){
            labelIv.setVisibility(View.GONE);
        }else{
            labelIv.setVisibility(View.VISIBLE);
            labelIv.setImageUrlWithoutCorner(userAvatarBean.tagImage);
        }
        // Depends only on the bean flag, so the fragment must change flags and call
        // notifyDataSetChanged to move the mark.
        int visibility = userAvatarBean.isSelected ? View.VISIBLE : View.GONE;
        viewHolder.setVisibility(R.id.select_iv, visibility);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_set_avatar_item;
    }
}
