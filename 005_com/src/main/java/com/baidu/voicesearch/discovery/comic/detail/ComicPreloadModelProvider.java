/*
 * Supplies Glide's ListPreloader with at most one image URL per adapter position. Its request uses
 * the same size and cache options as the adapter's image rows, so preloaded pages are decoded at
 * full size and kept only in the disk cache.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import android.content.Context;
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

    @Override
    public List<String> getPreloadItems(int position) {
        int count = adapter.getDataCount();
        // A position past the end is clamped to the last item; for example, a count of 10 and a
        // position of 12 give 9.
        if (position >= count) {
            position = count - 1;
        }
        String url = null;
        if (adapter.getItem(position) != null) {
            url = adapter.getItem(position).getUrl();
        }
        // A missing item or an empty URL yields an empty list, so nothing is preloaded for that
        // position.
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyList();
        }
        return Collections.singletonList(url);
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(String item) {
        return Glide.with(mContext).load(item)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
}
