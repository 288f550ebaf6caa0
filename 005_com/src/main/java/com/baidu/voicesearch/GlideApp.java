/*
 * Glide module that configures the image caches: an LRU memory cache and a disk cache named
 * imageCache in external cache storage, both sized from one value that shrinks in the light build.
 */
package com.baidu.voicesearch;

import android.content.Context;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public final class GlideApp extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int memoryCacheSize = 10 * 1024 * 1024;

        if (BuildConfigUtils.isLightVersion()){
            memoryCacheSize = 3 * 1024 * 1024;
        }

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // The disk cache reuses the memory byte count, so it is also 10 MiB normally and 3 MiB in
        // the light version.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "imageCache", memoryCacheSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
