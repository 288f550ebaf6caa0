/*
 * Draws a row of 30 rounded bars that jump to random heights while running, or take a fixed
 * pattern when given a zero byte; it reads no real audio. start posts a main-thread ticker every
 * 50 ms that calls updateVisualizer with a non-zero byte, which clears isStop and invalidates.
 * onDraw then picks new heights, scaled by StoryUtils.sVolumePercent, at most once per 50 ms and
 * centers each bar vertically. A zero first byte instead lays out the fixed pattern and sets
 * isStop, so onDraw stops changing the bars.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.Random;

public class AudioWaveView extends View {

    private static final int BYTE_DANCE_COUNT = 30;
    private static final float DEFAULT_RECTF_RADIUS = 5.0f;

    /**
     * Top, in raw pixels, of the odd bars in the fixed pattern; even bars start at mid-height.
     */
    private static final int DEFAULT_TOP_PADDING = 15;

    private int space;
    private int rectWidth;
    /**
     * Horizontal step between the starts of neighboring bars: the bar width plus the gap.
     */
    private int left;

    private int baseHeight;
    private int defaultLength;


    private int[] randomHeight = new int[BYTE_DANCE_COUNT];
    private int viewWidth;
    private int viewHeight;
    private RectF[] rectfArray = new RectF[BYTE_DANCE_COUNT];

    protected Paint paint;
    private Random random;
    /**
     * Bound to the main looper, so the ticker and its invalidate calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastTime = 0;
    private static final long DEFAULT_RATE_TIME = 50;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateVisualizer(new byte[]{1});
            handler.postDelayed(updateRunnable, DEFAULT_RATE_TIME);
        }
    };

    /**
     * When true, onDraw repaints the current rectangles instead of rolling new heights.
     */
    private boolean isStop;

    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    /**
     * 2 dp bars with 2 dp gaps give a 4 dp step, so bar i spans 4i to 4i+2 dp and 30 bars need 118
     * dp of width.
     */
    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = ScreenUtil.dp2px(context, 2);
        baseHeight = ScreenUtil.dp2px(context, 5);
        rectWidth = ScreenUtil.dp2px(context, 2);
        defaultLength = ScreenUtil.dp2px(context, 8);
        left = rectWidth + space;

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < randomHeight.length; i++) {
            // The nextInt bound is kept at least 1 so it cannot throw. For example, height 40 px,
            // base 10 px and volume 50 give 0..29 * 0.5, i.e. 0..14 px.
            randomHeight[i] = (int) (random.nextInt(Math.max(1, viewHeight - baseHeight)) * StoryUtils.sVolumePercent / 100f);
        }
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFF679"));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        random = new Random();

        initRect();
    }

    private void initRect() {
        for (int i = 0; i < rectfArray.length; i++) {
            rectfArray[i] = new RectF();
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Limits height changes to one every 50 ms, even when the view is invalidated more often.
        // Example: with a view height of 40 px and a bar height of 14 px, the bar runs from 13 to
        // 27 px.
        if (System.currentTimeMillis() - lastTime > DEFAULT_RATE_TIME && !isStop) {
            for (int i = 0; i < BYTE_DANCE_COUNT; i++) {
                randomHeight[i] = (int) (random.nextInt(Math.max(1, viewHeight - baseHeight)) * StoryUtils.sVolumePercent / 100f);
                rectfArray[i].set(left * i, (viewHeight - randomHeight[i]) / 2f, left * i + rectWidth, (viewHeight + randomHeight[i]) / 2f);
            }
            lastTime = System.currentTimeMillis();
        }

        // Runs on every draw, so a stopped view still repaints its last rectangles.
        for (int i = 0; i < rectfArray.length; i++) {
            canvas.drawRoundRect(rectfArray[i], DEFAULT_RECTF_RADIUS, DEFAULT_RECTF_RADIUS, paint);
        }
    }

    public void updateVisualizer(byte[] bytes) {
        // bytes must hold at least one element. A zero value builds the static pattern: with a
        // height of 40 px, even bars run from 20 to 40 px and odd bars from 15 to 40 px.
        if (Math.abs(bytes[0]) == 0) {
            for (int i = 0; i < BYTE_DANCE_COUNT; i++) {
                int top = (i % 2 == 0) ? viewHeight / 2 : DEFAULT_TOP_PADDING;
                rectfArray[i].set(left * i, top, left * i + rectWidth, viewHeight);
            }
            isStop = true;
        } else {
            isStop = false;
        }
        invalidate();
    }

    /**
     * Removing the callback first keeps a single ticker; otherwise calling start twice would queue
     * two tickers and double the update rate.
     */
    public void start() {
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, DEFAULT_RATE_TIME);
    }

    public void stop() {
        // Always halts the ticker; returns early if already stopped, and the bars stay as
        // last drawn.
        handler.removeCallbacks(updateRunnable);
        if (isStop) {
            return;
        }
        isStop = true;
        handler.removeCallbacks(updateRunnable);
    }
}
