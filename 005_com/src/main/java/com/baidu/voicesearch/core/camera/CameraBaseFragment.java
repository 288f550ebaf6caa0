package com.baidu.voicesearch.core.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.camera.cameraview.CameraView;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the camera pages (word lookup, picture translation, recognition): opens the camera while the page
 * shows, saves each picture taken to a file and hands its path on, and runs the page's timers (recognition
 * timeout, autofocus, screen off after a while without touches).
 */
public abstract class CameraBaseFragment extends DuerBaseFragment {

    private static final long CLOSE_SCREEN_DELAY = 30 * 1000;
    private static final String PHOTO_FILE = "camera_photo.jpg";
    private static final long AUTO_FOCUS_DELAY = 3000;
    private static final float MOVE_THRESHOLD = 1.5f;

    protected CameraView mCameraView;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected View loadingRootLl;
    protected ImageView cameraPromptIv;
    protected boolean isCanStartCamera = true;
    protected boolean isCanExchangeCamera = true;

    /**
     * No result came in time.
     */
    protected final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutHandle();
        }
    };

    protected final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            autoFocusPrepare();
        }
    };

    /**
     * No touch for a while: the camera closes and the prompt to start it again shows.
     */
    protected final Runnable closeScreenOnRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCameraView != null) {
                mCameraView.stop();
            }
            if (cameraPromptIv != null) {
                cameraPromptIv.setVisibility(View.VISIBLE);
            }
            clearScreenOn();
            showCameraPromptIv();
        }
    };

    private SensorManager sensorManager;

    /**
     * Each time the watch moves, the autofocus is put off until it has been still for a while.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        private float[] last;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values.clone();
            if (last == null || Math.abs(values[0] - last[0]) + Math.abs(values[1] - last[1])
                    + Math.abs(values[2] - last[2]) > MOVE_THRESHOLD) {
                mHandler.removeCallbacks(autoFocusRunnable);
                mHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_DELAY);
            }
            last = values;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    protected void registerSensorListener() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    protected void unregisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        mHandler.removeCallbacks(autoFocusRunnable);
    }

    protected final CameraView.Callback callback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            CameraBaseFragment.this.onCameraOpened();
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            CameraBaseFragment.this.onCameraClosed();
        }

        @Override
        public void onAutoFocus(CameraView cameraView, boolean success) {
            autoFocusHandle();
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            onPictureSavePre();
            Context context = getContext();
            if (context == null) {
                return;
            }
            final File file = new File(context.getCacheDir(), PHOTO_FILE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean saved;
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                        saved = true;
                    } catch (IOException e) {
                        saved = false;
                    }
                    final boolean ok = saved;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                photoResult(file.getAbsolutePath());
                            } else {
                                photoTakeFailure();
                            }
                        }
                    });
                }
            }).start();
        }
    };

    /**
     * Whether the camera closes after a while without touches.
     */
    public boolean isNeedCloseScreen() {
        return false;
    }

    public void onCameraOpened() {
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
        if (cameraPromptIv != null) {
            cameraPromptIv.setVisibility(View.GONE);
        }
        keepScreenOn();
        if (isNeedCloseScreen()) {
            mHandler.removeCallbacks(closeScreenOnRunnable);
            mHandler.postDelayed(closeScreenOnRunnable, CLOSE_SCREEN_DELAY);
        }
    }

    public void onCameraClosed() {
    }

    /**
     * Time to focus; a page that wants it starts the autofocus here.
     */
    public void autoFocusPrepare() {
    }

    /**
     * The autofocus finished.
     */
    public void autoFocusHandle() {
    }

    /**
     * The camera closed for lack of touches and its prompt shows.
     */
    public void showCameraPromptIv() {
    }

    /**
     * A picture was taken and is being saved.
     */
    public abstract void onPictureSavePre();

    /**
     * The picture is saved in the file at this path.
     */
    public abstract void photoResult(String path);

    public abstract void timeoutHandle();

    public void photoTakeFailure() {
    }

    /**
     * The device switched between its cameras: the camera opens again, facing the new way.
     */
    public void onExchangeCamera() {
        if (!isCanExchangeCamera || mCameraView == null) {
            return;
        }
        mCameraView.stop();
        if (isCanStartCamera) {
            mCameraView.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCanStartCamera && mCameraView != null) {
            mCameraView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(closeScreenOnRunnable);
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        clearScreenOn();
    }
}
