/*
 * Base view for spectrum-style audio visualizers, which attaches a VisualizerHelper to an audio
 * session and redraws as FFT data arrives. playWithSessionId hands the session to the helper. The
 * view registers itself as the helper's callback in init, so frames arrive in onFftDataCapture,
 * which stores them and invalidates. onDraw then delegates to the subclass's drawChild once any
 * data exists, and onLayout keeps centerX and centerY at the view's middle for subclasses to draw
 * around. show and hide only gate incoming frames, while release and clearSessionId pass through
 * to the helper.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;

public abstract class AudioVisualizeView extends View implements VisualizeCallback {
    /**
     * Number of bars and of pre-built rectangles; it also reaches the helper as its visual count
     * through mSpectrumCount.
     */
    protected static final int BYTE_DANCE_COUNT = 30;
    protected static final float DEFAULT_RECTF_RADIUS = 5.0f;
    /**
     * Latest FFT frame. It stays null until the first capture, and onDraw draws nothing while it
     * is null.
     */
    protected float[] mRawAudioBytes;
    protected float centerX;
    protected float centerY;
    protected Paint paint;
    protected boolean isVisualizationEnabled = true;
    protected VisualizerHelper visualizerHelper;
    /**
     * Allocated once so that subclasses can reuse these rectangles in drawChild instead of
     * creating objects on every frame.
     */
    protected RectF[] rectfArray = new RectF[BYTE_DANCE_COUNT];

    protected RectF mRect;
    protected int mColor = Color.parseColor("#FFF679");

    // attr start
    protected int mSpectrumCount = BYTE_DANCE_COUNT;
    protected float mSpectrumRatio = 1.0f;
    protected float mItemMargin;
    protected float mStrokeWidth;
    // attr end

    public AudioVisualizeView(Context context) {
        this(context, null);
    }

    public AudioVisualizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioVisualizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The bar gap and the stroke width each default to 2 dp, converted to pixels for the
        // current screen.
        mItemMargin = ScreenUtil.dp2px(context, 2);
        mStrokeWidth = ScreenUtil.dp2px(context, 2);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFF679"));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        mRect = new RectF();
        visualizerHelper = new VisualizerHelper();
        visualizerHelper.setVisualizeCallback(this);
        // mSpectrumCount still holds its default of 30 here, because the constructor reads no
        // attributes before init runs.
        visualizerHelper.setVisualCount(mSpectrumCount);

        initRect();
    }

    private void initRect() {
        for (int i = 0; i < rectfArray.length; i++) {
            rectfArray[i] = new RectF();
        }
    }

    /**
     * Any failure from the helper is caught and only its message is logged, so after a bad session
     * id the view keeps its last frame, or stays blank.
     */
    public void playWithSessionId(int sessionId) {
        try {
            visualizerHelper.setAudioSessionId(sessionId);
        } catch (Exception e) {
            Console.log.e("demo_user", e.getMessage());
        }
    }


    @Override
    public void onFftDataCapture(float[] fft) {
        // While hidden, frames are dropped and mRawAudioBytes keeps the last one, so any redraw
        // repeats that old frame.
        if (!isVisualizationEnabled) {
            return;
        }
        mRawAudioBytes = fft;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST from wrap_content, gets a fixed 500 px
        // even when the parent's limit is smaller.
        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else {
            // Default size
            width = 500;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else {
            // Default size
            height = 500;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size comes from the laid-out bounds rather than the measure spec, so the centers
        // match the area actually drawn.
        mRect.set(0, 0, getWidth(), getHeight());

        centerX = mRect.width() / 2;
        centerY = mRect.height() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRawAudioBytes == null) {
            return;
        }

        drawChild(canvas);
    }

    protected abstract void drawChild(Canvas canvas);

    /**
     * Updates both the stored color and the shared paint, so the next drawChild call uses the new
     * color without further steps.
     */
    public void setColor(int color) {
        mColor = color;
        paint.setColor(mColor);
    }

    protected abstract void handleAttr(TypedArray typedArray);

    /**
     * Only re-enables frame intake; nothing is redrawn until the next capture arrives.
     */
    public void show() {
        isVisualizationEnabled = true;
    }

    public void hide() {
        isVisualizationEnabled = false;
    }

    public void release() {
        if (visualizerHelper != null) {
            visualizerHelper.release();
        }
    }

    public void clearSessionId() {
        if (visualizerHelper != null) {
            visualizerHelper.clearSessionId();
        }
    }
}
