/*
 * Wraps a TextureView and a Camera1 so a page can open, close, focus and take pictures without
 * handling the preview surface. start() records the request and opens at once if the surface
 * exists; otherwise the surface listener opens the camera when the surface arrives. Losing the
 * surface closes the camera, and stop() clears the request, so a later surface does not reopen it.
 * Camera1's listener events are sent on to every registered Callback.
 */
package com.baidu.voicesearch.camera.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.baidu.voicesearch.camera.utils.CameraUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of a page: {@link #start()} opens the camera (front or back, as the device reports) and
 * shows its preview; callbacks hear when it opens, closes, focuses and takes a picture.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {

    /**
     * What a page hears from the camera.
     */
    public abstract static class Callback {
        /**
         * Every method is empty, so a page overrides only the events it needs.
         */
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onAutoFocus(CameraView cameraView, boolean success) {
        }
    }

    /**
     * Kept in order of registration, with no duplicates.
     */
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final TextureView mPreview;
    private final Camera1 mCamera;
    /**
     * Remembers a start() made before the surface existed; stop() clears it.
     */
    private boolean isStartRequested;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new TextureView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCamera = new Camera1(new Camera1.Listener() {
            @Override
            public void onOpened() {
                // Iterating over a copy lets a callback add or remove callbacks during dispatch
                // without a ConcurrentModificationException.
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onCameraOpened(CameraView.this);
                }
            }

            @Override
            public void onClosed() {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onCameraClosed(CameraView.this);
                }
            }

            @Override
            public void onPictureTaken(byte[] data) {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }

            @Override
            public void onAutoFocus(boolean success) {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onAutoFocus(CameraView.this, success);
                }
            }
        });
        mPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Opens only if start() was asked for and the camera is not already open, so a
                // surface that becomes available again does not open it twice.
                if (isStartRequested && !mCamera.isCameraOpened()) {
                    openCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The camera is closed before its surface goes away; returning true lets the
                // TextureView release the SurfaceTexture.
                mCamera.stop();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void addCallback(Callback callback) {
        // Null and an already registered callback are ignored, so each callback hears each event
        // once.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Opens the camera; without a preview surface yet, it opens as soon as the surface is there.
     */
    public void start() {
        isStartRequested = true;
        // Without an available surface nothing opens yet; the surface listener finishes the job
        // later.
        if (mPreview.isAvailable()) {
            openCamera();
        }
    }

    private void openCamera() {
        // If no camera faces the chosen way, Camera1 falls back to camera 0, so the preview may
        // show the other side.
        int facing = CameraUtil.isFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // A failed open closes the camera again and calls no onCameraOpened, so callbacks hear
        // nothing of the failure.
        mCamera.start(facing, mPreview.getSurfaceTexture());
    }

    public void stop() {
        // The flag is cleared before closing so a surface that becomes available later does not
        // reopen the camera.
        isStartRequested = false;
        mCamera.stop();
    }

    public boolean isCameraOpened() {
        return mCamera.isCameraOpened();
    }

    public void takePicture() {
        // Does nothing while the camera is closed; after a picture the preview starts again.
        mCamera.takePicture();
    }

    public void startAutoFocus() {
        // Does nothing while the camera is closed; the result comes back through onAutoFocus.
        mCamera.autoFocus();
    }
}
