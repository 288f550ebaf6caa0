/*
 * Binds album photos into grid cells for JoinFragment. Each cell loads its result image through
 * Glide with rounded corners, adding an Authorization header when one was given via setHeader, and
 * shows a select mark whose look comes from activityStatus and the item's manualHasSelected flag.
 * JoinFragment flips those flags on tap, and getAllSelectedIds reads them back to build the ids to
 * submit. Cells bound before setHeader is called load without the header.
 */
package com.baidu.voicesearch.activity.graffitipainter.join;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.graffitipainter.bean.PhotoBean;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends CommonBaseAdapter<PhotoBean> {

    private String mAuthHeader = null;
    private String mType;

    public GalleryAdapter(Context context, List<PhotoBean> data) {
        super(context, data, true);
    }

    public void setHeader(String header) {
        mAuthHeader = header;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_painter_example_item;
    }

    @Override
    protected void convert(ViewHolder holder, PhotoBean item, int position) {
        // A null item or holder leaves the cell as it was, without loading an image or setting the
        // mark.
        if (item == null || holder == null) {
            return;
        }
        AutoLoadImageView imageView = holder.getView(R.id.example_iv);
        loadPicWithAuth(imageView, item.resultImage, mAuthHeader);

        ImageView selectImageView = holder.getView(R.id.selected_iv);
        selectImageView.setVisibility(View.VISIBLE);
        // Status 1 marks a photo that has already been entered. It shows the selected icon at 30%
        // alpha, and getAllSelectedIds never returns it.
        if (item.activityStatus == 1) {
            //发送过的图片置灰
            selectImageView.setAlpha(0.3f);
            selectImageView.setImageResource(R.drawable.activity_graffiti_selected_ic);
        } else {
            // Alpha is reset here because holders are reused, so a greyed cell's 0.3 opacity would
            // otherwise carry over to a photo that is not yet entered.
            selectImageView.setAlpha(1f);
            if (item.manualHasSelected) {
                selectImageView.setImageResource(R.drawable.activity_graffiti_selected_ic);
            } else {
                selectImageView.setImageResource(R.drawable.activity_graffiti_select_ic);
            }
        }
    }

    /**
     * Does nothing for a null view or an empty URL, so the view keeps whatever it showed before.
     */
    public static void loadPicWithAuth(AutoLoadImageView imageView, String url, String header) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With no header the plain URL string is loaded. Otherwise the URL is wrapped in a
        // GlideUrl so the Authorization header goes with the request.
        if (TextUtils.isEmpty(header)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
            // Using the application context ties the request to the app's lifecycle in Glide
            // rather than to an activity or fragment.
            Glide.with(SystemServiceManager.getAppContext()).load(url).apply(options).into(imageView);

            return;
        }

        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", header)
                .build());
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
        Glide.with(SystemServiceManager.getAppContext()).load(glideUrl).apply(options).into(imageView);
    }

    /**
     * Returns a new list each time and never null: an empty list when there is no data, otherwise
     * the figureId of each non-null item toggled on whose activityStatus is not 1. For example,
     * items {id 4 selected, id 7 selected with status 1, id 9 unselected} give [4].
     */
    public List<Integer> getAllSelectedIds() {
        List<PhotoBean> player = getAllData();
        if (ArrayUtils.isEmpty(player)) {
            return new ArrayList<>();
        }

        List<Integer> ids = new ArrayList<>();
        for (PhotoBean photoBean : player) {
            if (photoBean != null && photoBean.manualHasSelected
                    && photoBean.activityStatus != 1) {
                ids.add(photoBean.figureId);
            }
        }
        return ids;
    }
}
