/*
 * Plays a frame-by-frame image animation on a transparent SurfaceView that sits above the window.
 * start(State) takes the image paths stored under the state's name in the current skin's
 * AssetManager, sorts them and decodes them into a cache indexed by frame. It then starts a
 * DrawThread that draws one frame every mFrameInterval milliseconds. The thread reaches the view
 * only through a weak reference and holds the SurfaceHolder lock while drawing, the same lock
 * taken by setVisibility, release and surfaceDestroyed. LISTENING and THINKING loop their frames,
 * and other states stop after the last one.
 */
package com.baidu.voicesearch.core.ui.widget.surfaceview;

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
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.ServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * DESCRIPTION: 动态语音栏的surfaceView
 */
public class DuSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final float ANIM_ZOOM = 1.0f;
    private static final String TAG = "draw";

    /**
     * Static, so every instance shares one size, because the static getDrawMatrix reads it; set
     * from dimension resources in the constructor and overwritten by onMeasure.
     */
    private static int mWidth;
    private static int mHeight;

    /**
     * Handed to each DrawThread so the thread never holds the view strongly; drawBitmap returns at
     * once when the reference is cleared.
     */
    private final WeakReference<DuSurfaceView> mThisWeakRef =
            new WeakReference<DuSurfaceView>(DuSurfaceView.this);

    private SurfaceHolder mSurfaceHolder;
    /**
     * Written both by clearSurface and by the draw thread, each time under the SurfaceHolder lock.
     */
    private Canvas mCanvas;
    // 更新线程
    private DrawThread mDrawThread;
    // 关联状态
    private State mState;
    // bitmap list
    private SparseArray<Bitmap> mBitmapCache;
    /**
     * Frame count taken from the path list; the draw thread compares its position against it to
     * detect the end of a cycle.
     */
    private int mTotalCount;
    // Option
    private BitmapFactory.Options mOptions;
    /**
     * While false, every frame is decoded up front into mBitmapCache; when true, each frame is
     * decoded on the draw thread, reusing the previous bitmap's memory.
     */
    private boolean mSupportInBitmap = false;
    // path list
    private List<String> mPathList;
    // 帧间隔
    private long mFrameInterval = 48;
    // paint
    private Paint mPaint;

    /**
     * Clears no paint flags (first argument 0) and adds bitmap filtering and anti-aliasing; it is
     * set on the canvas for each frame.
     */
    private PaintFlagsDrawFilter mDrawPaint;

    private AssetManager assetManager;

    public DuSurfaceView(Context context) {
        this(context, null);
    }

    public DuSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        assetManager = SkinEngine.get().getAssetManager();
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.du_icon_width);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.du_icon_height);
        init();
    }

    private void init() {
        // Together with the RGBA_8888 format and the CLEAR fills below, transparent pixels show
        // whatever lies behind the view.
        this.setZOrderOnTop(true);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mSurfaceHolder.addCallback(this);
        mBitmapCache = new SparseArray<Bitmap>();
        mOptions = new BitmapFactory.Options();
        mDrawPaint = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
    }

    public void start(final State state) {
        mState = state;
        // Clicks are disabled only while THINKING.
        setClickable(mState != State.THINKING);
        // The state's string form is used as the asset directory that holds its frames.
        start(mState.toString());
    }

    private void start(String path) {
        // Re-read on every start so that a skin change after construction takes effect.
        assetManager = SkinEngine.get().getAssetManager();
        initPathList(FileUtils.getPathList(assetManager, path));
        startDraw();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, VISIBLE included, stops the running thread and wipes the surface;
        // startDraw relies on this to stop the previous thread before it creates a new one.
        synchronized (mSurfaceHolder) {
            super.setVisibility(visibility);
            stop();
            clearSurface();
        }
    }

    private void initPathList(List<String> pathList) {
        mPathList = pathList;
        // With no frames for the state, this restores the default skin, stops services registered
        // under the package name, kills every other process that getRunningAppProcesses reports
        // and then kills its own process.
        if (mPathList == null || mPathList.size() == 0) {
            // 恢复默认皮肤
            SkinEngine.get().removeAnySkin();

            // 停止所有服务
            ServiceUtil.stopAllService(getContext(), "com.baidu.voicesearch");

            // 杀掉除了自己以外的所有进程
            ActivityManager manager = (ActivityManager) getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = manager
                    .getRunningAppProcesses();
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo app : runningApps) {
                    int pid = app.pid;
                    if (pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(pid);
                    }
                }
            }
            // 杀掉自己
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // TODO 下面直接先取size，没有做路径检查，可能引起异常
        mTotalCount = mPathList.size();
        // Sorts the same list object held in mPathList, so frame i follows lexical path order:
        // "10.png" comes before "2.png".
        Collections.sort(pathList);
    }

    /**
     * Frames are decoded before setVisibility, which stops the old thread through the
     * still-current mDrawThread, and before the new thread is assigned.
     */
    private void startDraw() {
        decodeBitmap();
        setVisibility(VISIBLE);
        if (mState == State.PREPARING) {
            EventBus.getDefault().post(new CommonEvent.DuerSurfacePrepareEvent());
        }
        mDrawThread = new DrawThread(mThisWeakRef);
        mDrawThread.startDraw();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only exact specs override the size; AT_MOST and UNSPECIFIED keep the resource
        // dimensions.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }
    }

    private void decodeBitmap() {
        if (mSupportInBitmap) {
            // inMutable is required for a decoded bitmap to serve as inBitmap, and sample size 1
            // decodes at full resolution.
            mOptions.inMutable = true;
            mOptions.inSampleSize = 1;
        }
        mBitmapCache.clear();
        if (!mSupportInBitmap) {
            // Decoding runs on the calling thread; a failed decode stores null at index i, which
            // ends the animation when the thread reaches that frame.
            for (int i = 0; i < mTotalCount; i++) {
                mBitmapCache.put(i, decodeBitmapReal(mPathList.get(i)));
            }
        }
    }

    private void clearSurface() {
        // Skipped when no valid surface exists, for example before creation or after destruction.
        if (mSurfaceHolder.getSurface().isValid()) {
            synchronized (mSurfaceHolder) {
                try {
                    mCanvas = mSurfaceHolder.lockCanvas();
                    if (mCanvas != null) {
                        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCanvas != null) {
                        try {
                            mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * 停止并释放surface相关的资源
     */
    public void release() {
        // Holding the lock means a frame in progress is posted before the thread is stopped and
        // the surface is released.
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
     * Only sets the flag; the thread exits after its current frame and sleep, and the caller does
     * not wait for it.
     */
    public void stop() {
        if (mDrawThread != null) {
            mDrawThread.stopDraw();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits for any frame being drawn under the lock to be posted before the thread is told to
        // stop.
        synchronized (mSurfaceHolder) {
            stop();
        }
    }

    private Bitmap decodeBitmapReal(String path) {
        Bitmap result = null;
        // The stream is closed by try-with-resources; on IOException null is returned.
        try (InputStream in = assetManager.open(path)) {
            result = BitmapFactory.decodeStream(in, null, mOptions);
            if (mSupportInBitmap) {
                // The bitmap just decoded becomes the reuse target for the next decode, so
                // consecutive frames share pixel memory.
                mOptions.inBitmap = result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final class DrawThread extends Thread {
        private WeakReference<DuSurfaceView> duSurfaceViewWeakReference;
        /**
         * Volatile so that stopDraw, called from another thread, is seen by the loop.
         */
        private volatile boolean isDrawing;
        private volatile int position;

        public DrawThread(WeakReference<DuSurfaceView> duSurfaceViewWeakReference) {
            this.duSurfaceViewWeakReference = duSurfaceViewWeakReference;
        }

        @Override
        public void run() {
            // Exceptions, including an interrupted sleep, are printed and the loop goes on while
            // isDrawing stays true.
            while (isDrawing) {
                try {
                    drawBitmap();
                    if (duSurfaceViewWeakReference.get() != null) {
                        Thread.sleep(duSurfaceViewWeakReference.get().mFrameInterval);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void drawBitmap() {
            final DuSurfaceView duSurfaceView = duSurfaceViewWeakReference.get();
            if (duSurfaceView == null) return;

            // Thread.State would shadow the imported State here, so the model type is qualified
            if (position >= duSurfaceView.mTotalCount) {
                // Example: with 30 frames, position is 30 after index 29 is drawn; LISTENING or
                // THINKING wraps to 0, and any other state stops with the last frame left on
                // screen.
                if (duSurfaceView.mState == com.baidu.voicesearch.common.ui.model.State.LISTENING
                        || duSurfaceView.mState == com.baidu.voicesearch.common.ui.model.State.THINKING) {
                    position = 0;
                } else {
                    isDrawing = false;
                    return;
                }
            }

            Bitmap bitmap;

            if (duSurfaceView.mSupportInBitmap) {
                bitmap = duSurfaceView.decodeBitmapReal(duSurfaceView.mPathList.get(position));
            } else {
                bitmap = duSurfaceView.mBitmapCache.get(position);
            }

            // A missing or failed frame ends the animation rather than skipping to the next one.
            if (bitmap == null) {
                isDrawing = false;
                return;
            }

            // With no valid surface, the frame is skipped without advancing position, so the same
            // frame is tried again after the sleep.
            if (duSurfaceView.mSurfaceHolder.getSurface().isValid()) {
                synchronized (duSurfaceView.mSurfaceHolder) {
                    try {
                        duSurfaceView.mCanvas = duSurfaceView.mSurfaceHolder.lockCanvas();
                        if (duSurfaceView.mCanvas != null) {
                            duSurfaceView.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            duSurfaceView.mCanvas.setDrawFilter(duSurfaceView.mDrawPaint);
                            duSurfaceView.mCanvas.drawBitmap(bitmap, getDrawMatrix(bitmap), duSurfaceView.mPaint);
                            // Position advances only after a canvas was locked and the frame
                            // drawn.
                            position++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (duSurfaceView.mCanvas != null) {
                            try {
                                duSurfaceView.mSurfaceHolder.unlockCanvasAndPost(duSurfaceView.mCanvas);
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }

        /**
         * start
         */
        public void startDraw() {
            // A Thread can be started only once, so each DrawThread serves a single run and
            // startDraw creates a new one.
            position = 0;
            isDrawing = true;
            start();
        }

        /**
         * stop
         */
        public void stopDraw() {
            isDrawing = false;
        }
    }

    /**
     * CENTER keeps the aspect ratio and centres the image: a 200x100 bitmap in a 100x100 area
     * scales by 0.5 to 100x50 and moves down by 25. The later translate by (0, 0) leaves the
     * matrix unchanged.
     */
    public static Matrix getDrawMatrix(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, mWidth, mHeight);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(0, 0);
        return matrix;
    }


    public State getState() {
        return mState;
    }

    /**
     * Both callbacks are empty; drawing depends on checking Surface.isValid instead.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
