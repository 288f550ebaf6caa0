/*
 * Passes every touch event to a tap detector and, when scaling is on, to a pinch detector before
 * normal RecyclerView handling. Pinches multiply a zoom factor held between 1 and 3 around the
 * gesture's focus point; dispatchDraw applies that zoom to all children when drawing, and a double
 * tap resets it to 1. A confirmed single tap and each zoom change are reported to optional
 * listeners.
 */
package com.baidu.voicesearch.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the comic reader: pinch zooms the pages (when enabled) and a single tap is
 * reported to a listener; scrolling works as usual.
 */
public class ZoomRecyclerView extends RecyclerView {

    /**
     * Zoom bounds applied in setScale: 1 is unzoomed and 3 is the largest zoom.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnRecyclerClickListener onRecyclerClickListener;
    private OnScaleListener onScaleListener;
    private boolean enableScale;
    /**
     * Current zoom, starting unzoomed; it changes only through setScale.
     */
    private float mScale = MIN_SCALE;
    /**
     * Pivot of the drawn zoom: the last gesture focus point, in view coordinates.
     */
    private float mFocusX;
    private float mFocusY;

    public ZoomRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * Turning scaling off stops pinch handling and double-tap reset, but keeps any zoom already
     * applied.
     */
    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    public void setOnRecyclerClickListener(OnRecyclerClickListener onRecyclerClickListener) {
        this.onRecyclerClickListener = onRecyclerClickListener;
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tap detector sees every event, even during a pinch, so taps are recognized whether
        // or not scaling is on.
        mGestureDetector.onTouchEvent(ev);
        if (enableScale) {
            mScaleDetector.onTouchEvent(ev);
            // While a pinch is in progress the event is consumed, so the list does not scroll at
            // the same time.
            if (mScaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the zoom on child drawing only. At zoom 2 with focus (100, 200), a
        // child point at (150, 200) is drawn at (200, 200).
        canvas.save();
        canvas.scale(mScale, mScale, mFocusX, mFocusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private void setScale(float scale, float focusX, float focusY) {
        // Clamped to the bounds: 0.5 becomes 1.0 and 4.0 becomes 3.0, and the listener receives
        // the clamped value.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        mFocusX = focusX;
        mFocusY = focusY;
        // Requests a redraw so dispatchDraw uses the new zoom and focus.
        invalidate();
        if (onScaleListener != null) {
            onScaleListener.onScale(mScale);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each factor is relative to the previous event, so products accumulate: factors 1.5
            // then 1.2 take zoom 1 to 1.8. Returning true makes the detector measure the next
            // factor from this event.
            setScale(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the detector has ruled out a double tap.
            if (onRecyclerClickListener != null) {
                onRecyclerClickListener.onClick();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap returns a zoomed page to its own size.
            if (enableScale && mScale != MIN_SCALE) {
                // The focus moves to the tap point, which has no visible effect because zoom 1
                // draws unchanged.
                setScale(MIN_SCALE, e.getX(), e.getY());
            }
            return super.onDoubleTap(e);
        }
    }

    public interface OnRecyclerClickListener {
        void onClick();
    }

    public interface OnScaleListener {
        void onScale(float scale);
    }
}
