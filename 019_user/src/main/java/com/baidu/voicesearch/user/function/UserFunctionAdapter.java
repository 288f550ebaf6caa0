package com.baidu.voicesearch.user.function;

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

import java.io.InputStream;

public class UserFunctionAdapter extends CommonBaseAdapter<UserFunctionBean> {
    private static final String ASSERT_PREFIX = "file:///android_asset/";

    public UserFunctionAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_function_item_layout;
    }

    @Override
    protected void convert(ViewHolder holder, UserFunctionBean data, int position) {
        // Null entries hide their row instead of removing it; non-null entries set the row back to
        // VISIBLE, so a previously hidden row reappears.
        if (data == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        ((TextView) holder.getView(R.id.function_tv)).setText(data.title);

        AutoLoadImageView img = (AutoLoadImageView) holder.getView(R.id.function_iv);
        loadImage(img, data.picUrl);
    }

    private void loadImage(AutoLoadImageView imageView, String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            if (picUrl.startsWith(ASSERT_PREFIX)) {
                // 本地图片
                InputStream inputStream = null;
                try {
                    String assetName = picUrl.substring(ASSERT_PREFIX.length());
                    inputStream = mContext.getAssets().open(assetName);
                    imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } catch (Exception ignored) {
                }
            } else {
                // Any other non-empty string is treated as a remote URL; an empty picUrl sets no
                // image at all.
                imageView.setImageUrl(picUrl);
            }
        }
    }
}
