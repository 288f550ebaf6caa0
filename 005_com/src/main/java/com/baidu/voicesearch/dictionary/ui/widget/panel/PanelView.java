/*
 * A handwriting pad: each touch event's position is stored with an offset in a preallocated point
 * buffer, drawn as a line segment onto an offscreen bitmap, and on ACTION_UP the whole stroke is
 * sent to HwSDKInterface.inputpoint. Lifting the finger starts the PanelController, and its
 * finishStroke callback runs recognition, passes the joined result to the PanelCallback and wipes
 * the pad without calling cleanpoint. ACTION_DOWN and reset both stop the controller, and reset
 * also wipes with cleanpoint. onLayout creates the bitmap, and onDraw copies it to the screen.
 */
package com.baidu.voicesearch.dictionary.ui.widget.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hwsdkdemo.HwSDKInterface;
import com.baidu.voicesearch.utils.ScreenUtil;

public class PanelView extends View implements PanelController.PanelStateListener {

    private int width;
    private int height;
    private Paint clearPaint;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint strokePaint;

    /**
     * pointCount is the next free slot in points; pointStart is the index of the current stroke's
     * first point.
     */
    public int pointCount;
    private Point[] points;
    private int maxPoints;
    private int pointStart;
    private PanelController panelController;

    private PanelCallback callback;

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    public PanelView(Context context) {
        super(context);
        init();
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pointCount = 0;
        pointStart = 0;
        // 0x1000 gives 4096 Point objects, created once and reused, so touch handling allocates no
        // points.
        maxPoints = 0x1000;
        points = new Point[maxPoints];
        for (int i = 0; i < maxPoints; i++) {
            points[i] = new Point();
        }
        strokePaint = createPaint(Paint.Style.STROKE, 4, Color.WHITE);
        // This fill, in the background color, is what clear paints over the whole bitmap.
        clearPaint = createPaint(Paint.Style.FILL_AND_STROKE, 1, Color.parseColor("#161616"));
        panelController = new PanelController(this);
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The controller is stopped when this view is finalized.
        panelController.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public void finishStroke() {
        // recognize must read the buffer before clear(false) resets pointCount to 0; passing false
        // skips cleanpoint.
        recognize();
        clear(false);
        invalidate();
    }

    public void reset() {
        panelController.stop();
        clear(true);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change discards the bitmap; resizeBitmap then builds one at the new size and
        // wipes it through clear(true).
        if (changed) {
            bitmap = null;
            canvas = null;
        }
        if (bitmap == null) {
            resizeBitmap(right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        final int action = event.getAction();
        final float xf = event.getX();
        final float yf = event.getY();
        // Every event, DOWN and UP included, stores its position, but only while pointCount + 4 is
        // below maxPoints, so slots stay free for the -1 markers written on ACTION_UP and in
        // recognize.
        if (pointCount + 4 < maxPoints) {
            // Coordinates are truncated and shifted by 0x800 (2048): x = 10.7 is stored as 2058,
            // and drawLastSegment subtracts the shift again.
            points[pointCount].x = (int) xf + 0x800;
            points[pointCount].y = (int) yf + 0x800;
            pointCount++;
            drawLastSegment();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN point was just stored at pointCount - 1, so the stroke starts there.
                pointStart = pointCount - 1;
                panelController.stop();
                if (callback != null) {
                    callback.onStrokeStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                clear(true);
                break;
            case MotionEvent.ACTION_UP:
                if (pointCount < points.length) {
                    // Stroke end marker
                    points[pointCount].x = -1;
                    points[pointCount].y = 0;
                    pointCount++;
                    // count runs from the stroke start through the marker: DOWN, two MOVEs and UP
                    // fill slots 0 to 3, the marker takes slot 4, so count is 5 and strokeCoords
                    // holds 10 interleaved x,y shorts.
                    int count = pointCount - pointStart;
                    short[] strokeCoords = new short[2 * count];
                    for (int i = 0; i < pointCount - pointStart; i++) {
                        strokeCoords[2 * i] = (short) points[pointStart + i].x;
                        strokeCoords[2 * i + 1] = (short) points[pointStart + i].y;
                    }
                    // This comma-separated copy of the coordinates only feeds the log line.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < count * 2; i++){
                        builder.append(strokeCoords[i]);
                        builder.append(", ");
                    }
                    HwSDKInterface.inputpoint(strokeCoords, 0);
                    Log.i("lzk", "inputpoint ret = " + builder.toString());
                    panelController.start(800, 800, false);
                }
                break;
            default:
                handled = false;
                break;
        }
        invalidate();
        return handled;
    }

    private void resizeBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        this.width = width;
        this.height = height;
        clear(true);
    }

    /**
     * With needInputPoint true, HwSDKInterface.cleanpoint is also called; before the first layout
     * canvas is null and nothing happens, not even the point reset.
     */
    public void clear(boolean needInputPoint) {
        if (canvas == null) {
            return;
        }
        canvas.drawRect(0, 0, width, height, clearPaint);
        pointCount = 0;
        pointStart = 0;
        if (needInputPoint) {
            HwSDKInterface.cleanpoint();
        }
    }

    private Paint createPaint(Paint.Style style, int width, int color) {
        Paint result = new Paint();
        result.setStyle(style);
        result.setStrokeWidth(width);
        result.setColor(color);
        result.setAntiAlias(true);
        return result;
    }

    private void drawLastSegment() {
        // Segments are skipped with fewer than two points or when either end is a -1 marker, so no
        // line joins two separate strokes.
        if (pointCount < 2 || points[pointCount - 2].x == -1 || points[pointCount - 1].x == -1) {
            return;
        }

        // Stored points are divided by the ratio of current to original scaled density: with a
        // ratio of 2, stored x 2058 is drawn at (2058 - 2048) / 2 = 5.
        float factor = getResources().getDisplayMetrics().scaledDensity / ScreenUtil.originalScaledDensity;
        canvas.drawLine((points[pointCount - 2].x - 0x800) / factor, (points[pointCount - 2].y - 0x800) / factor,
                (points[pointCount - 1].x - 0x800) / factor, (points[pointCount - 1].y - 0x800) / factor,
                strokePaint);
    }

    /**
     * Needs at least two points and one free slot; appends a (-1, -1) marker, unlike the (-1, 0)
     * one written after each stroke, then calls recopoint. Results are joined with a trailing
     * comma, so {"a", "b"} becomes "a,b,", and null results give "".
     */
    private void recognize() {
        if (pointCount < 2 || pointCount >= points.length) {
            return;
        }

        points[pointCount].x = -1;
        points[pointCount].y = -1;
        pointCount++;
        String[] results = HwSDKInterface.recopoint();
        if (callback != null) {
            StringBuilder builder = new StringBuilder();
            if (results != null) {
                for (String r : results) {
                    builder.append(r);
                    builder.append(',');
                }
            }
            callback.onRecognized(builder.toString());
        }
    }

    /**
     * onStrokeStarted fires on each ACTION_DOWN and onRecognized from recognize; either is skipped
     * when no callback is set.
     */
    public interface PanelCallback {

        void onStrokeStarted();

        void onRecognized(String result);
    }

}
