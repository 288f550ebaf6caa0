/*
 * Configures Glide's cache sizes for the whole app.
 */
package com.baidu.voicesearch.discovery.comic;

import android.content.Context;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/**
 * As an AppGlideModule, Glide applies these options when it builds its single instance.
 */
public class GlideCache extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int cacheSize;

        // The light build gets 3 MiB and others 10 MiB. The same byte count caps both the memory
        // cache and the disk cache.
        if (BuildConfigUtils.isLightVersion()) {
            cacheSize = 3 * 1024 * 1024; // 3 MiB
        } else {
            cacheSize = 10 * 1024 * 1024; // 10 MiB
        }

        builder.setMemoryCache(new LruResourceCache(cacheSize));
        // The disk cache lives in a "glideCache" folder under the app's external cache directory.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "glideCache", cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
