/*
 * Supplies Glide's ListPreloader with the URL to fetch ahead for an adapter position, and with the
 * request to fetch it. getPreloadItems reads the image URL from the adapter's item, and
 * getPreloadRequestBuilder builds a request with the same size and cache options as
 * ComicDetailAdapter's image load: original size, memory cache skipped, decoded resource kept on
 * disk.
 */
package com.baidu.voicesearch.comic.detail;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.util.Collections;
import java.util.List;

public class ComicPreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {
    private final Context mContext;

    private final ComicDetailAdapter adapter;

    public ComicPreloadModelProvider(Context context, ComicDetailAdapter adapter) {
        this.mContext = context;
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public List<String> getPreloadItems(int position) {
        int size = adapter.getDataCount();
        // A position past the end is clamped to the last index; for example, 12 with 10 items
        // becomes 9.
        if (position >= size) {
            position = size - 1;
        }
        // A null item or an empty URL yields an empty list, so nothing is preloaded for that
        // position.
        String url = null != adapter.getItem(position) ?  adapter.getItem(position).getUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            return Collections.singletonList(url);
        }
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String item) {
        // Returning null skips the preload when the host Activity is finishing or destroyed, where
        // Glide.with would refuse the request.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
                return null;
            }
        }
        return Glide.with(mContext).load(item)
                .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
}
