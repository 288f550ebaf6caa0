/*
 * Turns taps on a RecyclerView into a plain click callback. Every touch event goes to a gesture
 * detector before the normal RecyclerView handling. The result from super is still returned, so
 * scrolling behaves as usual. The detector reports a single tap only after it is sure no second
 * tap follows, and then the registered listener is called if one is set.
 */
package com.baidu.voicesearch.comic.ebook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class EBookRecyclerView extends RecyclerView {

    private static final String TAG = "ebook";

    private GestureDetectorCompat mGestureDetector;
    private OnRecyclerClickListener onRecyclerClickListener;

    public EBookRecyclerView(Context context) {
        this(context, null);
    }

    public EBookRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EBookRecyclerView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetectorCompat(getContext(),
                new GestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnRecyclerClickListener(
            OnRecyclerClickListener onRecyclerClickListener) {
        this.onRecyclerClickListener = onRecyclerClickListener;
    }

    /**
     * SimpleOnGestureListener also acts as the detector's double-tap listener. That is why a
     * single tap arrives through onSingleTapConfirmed after the double-tap timeout rather than at
     * once.
     */
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed: ");
            if (onRecyclerClickListener != null) {
                onRecyclerClickListener.onClick();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    }

    public interface OnRecyclerClickListener {
        void onClick();
    }
}
