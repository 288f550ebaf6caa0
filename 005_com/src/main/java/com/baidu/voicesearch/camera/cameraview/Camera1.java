package com.baidu.voicesearch.camera.cameraview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * The device camera over {@link android.hardware.Camera}: opens the camera of a facing, shows its preview on a
 * surface, focuses and takes a picture.
 */
@SuppressWarnings("deprecation")
public class Camera1 {

    /**
     * Picture size over preview size, across and down: a point of the preview times these is the same point
     * of the picture.
     */
    public static float widthScaleRatio = 1f;
    public static float heightScaleRatio = 1f;

    /**
     * What the camera tells its view.
     */
    public interface Listener {
        void onOpened();

        void onClosed();

        void onPictureTaken(byte[] data);

        void onAutoFocus(boolean success);
    }

    private final Listener mListener;
    private Camera mCamera;

    public Camera1(Listener listener) {
        mListener = listener;
    }

    /**
     * Opens the camera facing the given way (a {@link Camera.CameraInfo} facing) and starts its preview.
     */
    public boolean start(int facing, SurfaceTexture surface) {
        if (mCamera != null) {
            stop();
        }
        int cameraId = chooseCamera(facing);
        if (cameraId < 0) {
            return false;
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size preview = parameters.getPreviewSize();
            Camera.Size picture = largest(parameters.getSupportedPictureSizes(), parameters.getPictureSize());
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
                mCamera.setParameters(parameters);
                if (preview != null && preview.width > 0 && preview.height > 0) {
                    widthScaleRatio = (float) picture.width / preview.width;
                    heightScaleRatio = (float) picture.height / preview.height;
                }
            }
            if (surface != null) {
                mCamera.setPreviewTexture(surface);
            }
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            stop();
            return false;
        }
        mListener.onOpened();
        return true;
    }

    private static int chooseCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private static Camera.Size largest(List<Camera.Size> sizes, Camera.Size fallback) {
        Camera.Size best = fallback;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mListener.onClosed();
        }
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mListener.onPictureTaken(data);
                // The preview stops with the picture; it goes on until the page closes the camera.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    public void autoFocus() {
        if (mCamera == null) {
            return;
        }
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                mListener.onAutoFocus(success);
            }
        });
    }
}
