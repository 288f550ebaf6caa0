/*
 * Binds UserFunctionBean items to list rows, showing each item's title and an icon taken either
 * from the app's assets or from a remote URL. CommonBaseAdapter calls convert for each row, using
 * the layout from getItemLayoutId.
 */
package com.baidu.voicesearch.user.otherinfo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserFunctionBean;

/**
 * 其他信息列表适配器
 */

public class UserOtherInfoAdapter extends CommonBaseAdapter<UserFunctionBean> {
    /**
     * Prefix that marks an icon URL as an asset path rather than a network address.
     */
    private static final String ASSERT_PREFIX = "file:///android_asset/";

    public UserOtherInfoAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    protected void convert(ViewHolder holder, UserFunctionBean item, int position) {
        // A null item hides its row instead of failing; a later bind with a non-null item makes
        // the row visible again.
        if (item == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);

        TextView title = (TextView) holder.getView(R.id.info_tv);
        title.setText(item.title);

        AutoLoadImageView iconIv = (AutoLoadImageView) holder.getView(R.id.info_iv);
        loadImage(iconIv, item.picUrl);
    }

    private void loadImage(AutoLoadImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(ASSERT_PREFIX)) {
            try {
                String imageName = url.substring(ASSERT_PREFIX.length());
                imageView.setImageBitmap(BitmapFactory.decodeStream(this.mContext.getAssets().open(imageName)));
            } catch (Exception ignore) {
            }
        } else {
            imageView.setImageUrl(url);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_other_info_item_layout;
    }
}
