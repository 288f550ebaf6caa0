/*
 * Replaces Glide's loader for GlideUrl models with one whose fetcher reports a failure as soon as
 * loading starts, so image requests in tests end on the failure path and nothing is read from a
 * network. install changes the registry of the application-wide Glide instance, so it has to run
 * before a screen loads its images. Each build of the factory hands out a new loader, and every
 * such loader claims every URL.
 */
package com.baidu.voicesearch.xueba;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game's art comes from image hosts; in tests no picture is fetched: each load fails at once,
 * as it does on a watch with no network.
 */
public final class NoImageHost implements ModelLoader<GlideUrl, InputStream> {

    public static void install() {
        // Glide's replace removes the loaders already registered for the GlideUrl to InputStream
        // pair, so from then on Glide uses only this factory for that pair.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @NonNull
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                        return new NoImageHost();
                    }

                    // The factory holds no resources, so there is nothing to release on teardown.
                    @Override
                    public void teardown() {
                    }
                });
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final GlideUrl model, int width, int height,
                                               @NonNull Options options) {
        // The cache key is the URL itself, so two loads of the same URL share one key.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                // The failure is reported on the calling thread inside loadData, and the message
                // carries the URL so a log shows which image was asked for.
                callback.onLoadFailed(new IOException("no image host in tests: " + model));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                // Reported as REMOTE, the source type Glide gives a network fetch.
                return DataSource.REMOTE;
            }
        });
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Every GlideUrl is accepted, so no other loader is ever chosen for one.
        return true;
    }
}
