/*
 * A ViewPager adapter that shows one skin preview page for each UserSkinData. instantiateItem
 * inflates a page, loads its image with Glide, sets its name, adds it to the container and returns
 * the page view itself as the key. isViewFromObject matches that key by identity, and destroyItem
 * removes the view. Taps are forwarded with the image view and the position to whatever listener
 * setOnItemClickListener last stored.
 */
package com.baidu.voicesearch.user.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserSkinData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class UserSkinAdapter extends PagerAdapter {
    public static final String TAG = "skin";
    /**
     * Held by reference, and getCount reads its size on every call, so it must be non-null.
     */
    private List<UserSkinData> skinDataList;
    private OnClickListener onClickListener;

    public UserSkinAdapter(List<UserSkinData> skinDataList) {
        this.skinDataList = skinDataList;
    }

    @Override
    public int getCount() {
        return skinDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This works because instantiateItem returns the page view itself as the item's key.
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Log.d(TAG, "instantiateItem: " + position);
        // Without a context, the container itself is returned as the key and no page is added.
        if (container.getContext() == null) {
            return container;
        }
        // Inflated with no parent and attached later by container.addView.
        View root = View.inflate(container.getContext(), R.layout.user_skin_prepare_item, null);

        final AutoLoadImageView skinView = (AutoLoadImageView) root.findViewById(R.id.user_skin_image);
        UserSkinData data = skinDataList.get(position);
        data.getType();
        // RoundedCorners takes a radius in pixels, so the preview corners round by 5 px.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(5));
        Glide.with(container.getContext().getApplicationContext())
                .load(data.getImgUrl())
                .apply(requestOptions)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.user_loading_error)
                .error(R.drawable.user_loading_error)
                .into(skinView);
        TextView tvSkinName = (TextView) root.findViewById(R.id.user_skin_name);
        tvSkinName.setText(data.getName());
        // onClickListener is read when the tap happens, so a listener set after the pages were
        // created still receives their clicks.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(skinView, position);
                }

            }
        });
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d(TAG, "destroyItem: " + position);
        // object is the page view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the tapped page's image view and its position in the skin list.
     */
    public interface OnClickListener {
        void onItemClick(View view, int position);
    }
}
