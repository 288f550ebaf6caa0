/*
 * Plays a frame-by-frame animation on a transparent SurfaceView that sits above the window.
 * start(State) treats the state's string form as an asset folder in the current skin, lists and
 * sorts its frame files, and decodes them into a SparseArray keyed by frame index. It then hands
 * drawing to a DrawThread, which draws one frame every mFrameInterval milliseconds, scaled into
 * the static mWidth by mHeight box, and repeats only for the LISTENING and THINKING states. Canvas
 * locking and posting, visibility changes, surface destruction and release all synchronize on
 * mSurfaceHolder, so they run one at a time.
 */
package com.baidu.voicesearch.common.ui.widget.surfaceview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.voicesearch.common.ui.R;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.ServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class DuSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "draw";

    private SurfaceHolder mSurfaceHolder;
    private PaintFlagsDrawFilter mDrawPaint;
    private Canvas mCanvas;
    private Paint mPaint;
    /**
     * Maps each frame index to its decoded bitmap; decodeBitmap fills it, and the draw thread
     * reads it when frames are not decoded on demand.
     */
    private SparseArray<Bitmap> mBitmapCache;

    /**
     * Decode options shared by every decode; in reuse mode the last decoded bitmap is stored here
     * as inBitmap.
     */
    private BitmapFactory.Options mOptions;

    private AssetManager assetManager;
    /**
     * Static, so all instances share the icon size of the most recently constructed view, and the
     * static getDrawMatrix scales into that box.
     */
    private static int mHeight;
    private static int mWidth;
    /**
     * When true, the draw thread decodes each frame as it draws it instead of reading the up-front
     * cache.
     */
    private boolean mSupportInBitmap = false;
    private List<String> mPathList;
    private int mTotalCount;
    /**
     * Milliseconds slept between frames: 48 ms gives about 20.8 frames per second, so a 30-frame
     * sequence lasts about 1.44 s.
     */
    private long mFrameInterval = 48;
    private State mState;
    private DrawThread mDrawThread;
    private static final float ANIM_ZOOM = 1.0f;
    /**
     * A single weak reference per view, handed to each new DrawThread so a running thread does not
     * keep the view reachable.
     */
    private final WeakReference<DuSurfaceView> mThisWeakRef = new WeakReference<>(this);

    public DuSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        assetManager = SkinEngine.get().getAssetManager();
        mWidth = (int) context.getResources().getDimensionPixelSize(R.dimen.du_icon_width);
        mHeight = (int) context.getResources().getDimensionPixelSize(R.dimen.du_icon_height);
        init();
    }

    public DuSurfaceView(Context context) {
        this(context, null);
    }

    public DuSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Placing the surface on top and using an alpha-capable RGBA_8888 format lets transparent
        // frame pixels show the UI beneath.
        setZOrderOnTop(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mSurfaceHolder.addCallback(this);
        mBitmapCache = new SparseArray<>();
        mOptions = new BitmapFactory.Options();
        // Adds anti-aliasing and bitmap filtering; it is set on the canvas before each frame so
        // scaled frames are smoothed.
        mDrawPaint = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setFilterBitmap(true);
    }

    public void start(State state) {
        mState = state;
        // The view accepts clicks in every state except THINKING.
        setClickable(state != State.THINKING);
        start(mState.toString());
    }

    private void start(String assetsPath) {
        // Fetched again on each start, so a skin change made after construction selects that
        // skin's assets.
        assetManager = SkinEngine.get().getAssetManager();
        initPathList(FileUtils.getPathList(assetManager, assetsPath));
        startDraw();
    }

    @Override
    public void setVisibility(int visibility) {
        synchronized (mSurfaceHolder) {
            super.setVisibility(visibility);
            stop();
            clearSurface();
        }
    }

    private void initPathList(List<String> pathList) {
        mPathList = pathList;
        if (mPathList == null || mPathList.size() == 0) {
            // Animation assets are missing: drop the skin and kill all app processes
            SkinEngine.get().removeAnySkin();
            ServiceUtil.stopAllService(getContext(), "com.baidu.voicesearch");
            ActivityManager actvityManager =
                    (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcInfo : procInfos) {
                    if (appProcInfo.pid != Process.myPid()) {
                        Process.killProcess(appProcInfo.pid);
                    }
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Sorting reorders the same list that mPathList refers to, so frame index i maps to the
        // i-th path in sorted order; the count does not change.
        mTotalCount = mPathList.size();
        Collections.sort(pathList);
    }

    private void startDraw() {
        decodeBitmap();
        // Must run before mDrawThread is reassigned: setVisibility calls stop, which would
        // otherwise halt the new thread instead of the old one.
        setVisibility(View.VISIBLE);
        // A fresh thread is built on each start because a Thread object can be started only once.
        mDrawThread = new DrawThread(mThisWeakRef);
        mDrawThread.startDraw();
    }

    private void decodeBitmap() {
        if (mSupportInBitmap) {
            // Reusing a bitmap through inBitmap requires mutable bitmaps decoded at sample size 1.
            mOptions.inMutable = true;
            mOptions.inSampleSize = 1;
        }
        // A frame that fails to decode is stored as null, and the animation stops when it reaches
        // that frame.
        mBitmapCache.clear();
        if (!mSupportInBitmap) {
            for (int i = 0; i < mTotalCount; i++) {
                mBitmapCache.put(i, decodeBitmapReal(mPathList.get(i)));
            }
        }
    }

    private void clearSurface() {
        // Does nothing when there is no valid surface, for example before it is created or after
        // it is destroyed.
        if (mSurfaceHolder.getSurface().isValid()) {
            synchronized (mSurfaceHolder) {
                try {
                    mCanvas = mSurfaceHolder.lockCanvas();
                    if (mCanvas != null) {
                        // CLEAR mode sets the pixels to fully transparent instead of blending
                        // transparency over the old frame.
                        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (mCanvas != null) {
                            mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * release
     */
    public void release() {
        // Stops the thread and drops it, recycles the reusable decode target, empties the cache,
        // then detaches the callback and releases the surface, all under the holder lock.
        synchronized (mSurfaceHolder) {
            Log.i(TAG, "DuSurfaceView release...");
            if (mDrawThread != null) {
                mDrawThread.stopDraw();
                mDrawThread = null;
            }
            if (mOptions.inBitmap != null) {
                mOptions.inBitmap.recycle();
                mOptions.inBitmap = null;
            }
            mBitmapCache.clear();

            mSurfaceHolder.removeCallback(this);
            mSurfaceHolder.getSurface().release();
        }
    }

    /**
     * stop
     */
    public void stop() {
        // Only clears the thread's flag; the thread exits after its current frame or sleep, is not
        // joined, and mDrawThread still points at it.
        if (null != mDrawThread) {
            mDrawThread.stopDraw();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The draw thread also checks that the surface is valid before each lock.
        synchronized (mSurfaceHolder) {
            stop();
        }
    }

    /**
     * Static nested class that holds only a weak view reference, so the view can be collected
     * while the thread runs.
     */
    private static final class DrawThread extends Thread {
        /**
         * Volatile because stopDraw clears it from another thread while run polls it.
         */
        private volatile boolean isDrawing;
        private volatile int position;
        private WeakReference<DuSurfaceView> duSurfaceViewWeakReference;

        public DrawThread(WeakReference<DuSurfaceView> weakReference) {
            duSurfaceViewWeakReference = weakReference;
        }

        @Override
        public void run() {
            // Any exception, including an interrupt during sleep, is logged and the loop continues
            // while isDrawing holds.
            while (this.isDrawing) {
                try {
                    drawBitmap();
                    // The thread ends itself once the view has been collected.
                    if (duSurfaceViewWeakReference.get() != null) {
                        sleep(duSurfaceViewWeakReference.get().mFrameInterval);
                    } else {
                        this.isDrawing = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void drawBitmap() {
            DuSurfaceView view = duSurfaceViewWeakReference.get();
            if (view != null) {
                // At the end of the sequence, LISTENING and THINKING restart at frame 0; any other
                // state plays once and ends the thread.
                if (position >= view.mTotalCount) {
                    if (view.mState == com.baidu.voicesearch.common.ui.model.State.LISTENING
                            || view.mState == com.baidu.voicesearch.common.ui.model.State.THINKING) {
                        position = 0;
                    } else {
                        isDrawing = false;
                        return;
                    }
                }
                Bitmap bm;
                if (view.mSupportInBitmap) {
                    bm = view.decodeBitmapReal(view.mPathList.get(position));
                } else {
                    bm = view.mBitmapCache.get(position);
                }
                // A missing frame, from a failed decode or an emptied cache, ends the animation.
                if (bm == null) {
                    isDrawing = false;
                    return;
                }

                if (view.mSurfaceHolder.getSurface().isValid()) {
                    synchronized (view.mSurfaceHolder) {
                        try {
                            view.mCanvas = view.mSurfaceHolder.lockCanvas();
                            if (view.mCanvas != null) {
                                view.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                view.mCanvas.setDrawFilter(view.mDrawPaint);
                                // Each frame is drawn through getDrawMatrix, which fits it
                                // centered into the icon box.
                                view.mCanvas.drawBitmap(bm, getDrawMatrix(bm), view.mPaint);
                                // Advances only when a canvas was obtained, so a failed lock
                                // repeats the same frame on the next tick.
                                position++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (view.mCanvas != null) {
                                    view.mSurfaceHolder.unlockCanvasAndPost(view.mCanvas);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        public void startDraw() {
            // Sets position and the flag before start so that run sees isDrawing as true on its
            // first check.
            position = 0;
            isDrawing = true;
            start();
        }

        public void stopDraw() {
            this.isDrawing = false;
        }
    }

    private Bitmap decodeBitmapReal(String pathName) {
        Bitmap noReuseBitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(pathName);
            noReuseBitmap = BitmapFactory.decodeStream(inputStream, null, mOptions);
            if (mSupportInBitmap) {
                // In reuse mode the result becomes the next decode's target, so each decode may
                // overwrite the previous frame's pixels.
                mOptions.inBitmap = noReuseBitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the asset cannot be opened or decoded.
        return noReuseBitmap;
    }


    /**
     * CENTER keeps the aspect ratio and centers the bitmap: a 200x100 bitmap in a 100x100 box is
     * scaled by 0.5 to 100x50 and shifted down 25 px.
     */
    public static Matrix getDrawMatrix(Bitmap bm) {
        Matrix matrix = new Matrix();
        RectF bmpRecF = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF disRecF = new RectF(0, 0, mWidth, mHeight);
        matrix.setRectToRect(bmpRecF, disRecF, Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(0, 0);
        return matrix;
    }

    public State getState() {
        return mState;
    }
}
