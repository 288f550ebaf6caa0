package com.baidu.voicesearch;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: on a device a SurfaceView's holder always has a Surface (not yet valid until the
 * window shows it); Robolectric's holder has none. This holder answers an unattached Surface.
 */
@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowSurfaceView {

    private final Surface surface = ReflectionHelpers.callConstructor(Surface.class);

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
