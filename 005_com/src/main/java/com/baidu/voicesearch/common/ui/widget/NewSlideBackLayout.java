/*
 * Lets the user drag a page to the right to leave it. After attachToActivity, this layout wraps
 * the window's content view, and every touch passes through dispatchTouchEvent. A rightward drag
 * past the touch slop, with little vertical drift, starts a slide; later moves scroll the content
 * with the finger. On release the content animates either fully off to the right or back to zero,
 * with width/3 as the cut-off. A Scroller drives both animations through computeScroll, which
 * hides the layout and notifies the listener when an exit finishes, unless setIsAgain asked for
 * the page to be restored.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.baidu.voicesearch.utils.Console;

/**
 * 右滑返回
 */
public class NewSlideBackLayout extends FrameLayout {
    private static final String TAG = "NewSlideBackLayout";

    public interface ISlideStateListener {
        /**
         * 开始滑动
         */
        void onScrollStart();

        /**
         * 右滑动
         */
        void onScrollRight();

        /**
         * 左滑动
         */
        void onScrollLeft();

        /**
         * 退出时
         */
        void onScrollExit();
    }

    /**
     * Cleared once the finger drifts vertically past the touch slop, and it stays false for the
     * rest of the gesture until up or cancel sets it back.
     */
    private boolean canSlide = true;
    /**
     * True from the moment a slide is recognised until the next down; while it is set, this layout
     * swallows every event.
     */
    private boolean isSliding = false;
    /**
     * Set by dealUp when the release is far enough to exit; computeScroll reads it after the
     * animation ends.
     */
    private boolean isFinish = false;
    /**
     * Set by setIsAgain and cleared at the start of scrollRight, so it only turns an exit into a
     * restore when it is set after the exit animation has begun.
     */
    private boolean isAgain = false;
    /**
     * Screen coordinates of the down event; lastX holds the previous move's x so each move can be
     * applied as its own delta.
     */
    private float rawX;
    private float rawY;
    private float lastX;
    /**
     * Layout width in pixels, zero until the first changed layout; while it is zero, dealMove's
     * range check blocks every move.
     */
    private int width;
    private int touchSlop;
    private Activity activity;
    /**
     * The view that is actually scrolled: this layout until attachToActivity, then the activity's
     * content.
     */
    private ViewGroup view;
    private Scroller mScroller = new Scroller(getContext());
    private ISlideStateListener iSlideStateListener;

    public NewSlideBackLayout(Context context) {
        this(context, null);
    }

    public NewSlideBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSlideBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        view = this;
    }

    /**
     * Runs on moves before a slide starts. Example with touchSlop 8: a move 5 px down and 12 px
     * right starts a slide, but a move 10 px down first clears canSlide, so no later horizontal
     * move in the same gesture can start one.
     */
    private void setSlide(MotionEvent motionEvent) {
        Console.log.d(TAG, "motionEvent.getRawY() = " + motionEvent.getRawY() + " rawY = " + rawY);

        // 不在Y轴移动范围之内取消滑动
        if (canSlide) {
            if (Math.abs(motionEvent.getRawY() - rawY) > touchSlop) {
                canSlide = false;
            }

            if (motionEvent.getRawX() - rawX > touchSlop && canSlide) {
                isSliding = true;
                if (iSlideStateListener != null) {
                    iSlideStateListener.onScrollStart();
                }
            }
        }
    }

    /**
     * Scrolls by the change since the previous event, not since down. Moving the finger from x 300
     * to 310 gives diffLastX -10, and scrollBy(-10) shifts the content 10 px right. A move is
     * applied only while the total offset from down lies within 0..width, so dragging left of the
     * start point does nothing.
     */
    private void dealMove(MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float diffX = rawX - this.rawX;
        float diffLastX = lastX - rawX;
        // lastX is updated even when a move is rejected, so the next accepted move does not jump.
        lastX = rawX;

        Console.log.d(TAG,"dealMove" + " diffX = " + diffLastX + "---isSliding = " +isSliding);
        if (diffX >= 0 && diffX <= width && isSliding) {
            view.scrollBy(Math.round(diffLastX), 0);
        }
    }

    /**
     * 处理手指抬起或点击事件
     */
    private void dealUp() {

        // Example with width 1080: the threshold is 360, so a content offset of -400 exits and
        // -300 springs back. This runs on every up or cancel, so a tap with no slide still reaches
        // scrollLeft, with a zero distance.
        if (Math.abs(view.getScrollX()) > width / 3) {
            isFinish = true;
            scrollRight();
            Console.log.d(TAG,"setSlide isFinish = " + isFinish + " scrollRight");
        } else {
            isFinish = false;
            scrollLeft();
            Console.log.d(TAG,"setSlide isFinish = " + isFinish + " scrollLeft");
        }
    }

    /**
     * 右滑动
     */
    private void scrollRight() {
        isAgain = false;
        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollRight();
        }
        // Animates from the current offset to -width. With width 1080 and scroll -400, distance is
        // 680, so the scroller moves by -680, and the duration in milliseconds equals the pixels
        // travelled.
        int distance = width + view.getScrollX();
        mScroller.startScroll(view.getScrollX(), 0, -distance, 0, Math.abs(distance));
        postInvalidate();
    }

    /**
     * 左滑动
     */
    private void scrollLeft() {
        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollLeft();
        }
        // Animates back to offset 0, again taking one millisecond per pixel.
        int distance = -view.getScrollX();
        mScroller.startScroll(view.getScrollX(), 0, distance, 0, Math.abs(distance));
        postInvalidate();
    }

    private void dealSlideExit() {
        // Resets this layout's own scroll, not the content's.
        scrollTo(0, 0);
        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollExit();
        }
    }

    public void resetSlide() {
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    /**
     * Reparents the decor view's first child into this layout and puts this layout in its place,
     * so later scrolls move the whole page. The child's background is cleared so that whatever
     * lies under the layout shows through as the page slides. Requires a decor view whose first
     * child is a ViewGroup.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundColor(Color.TRANSPARENT);
        decor.removeView(decorChild);
        decor.addView(this);
        addView(decorChild);
        view = decorChild;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content to the scroller's position and requests another frame until
        // the animation ends.
        if (mScroller.computeScrollOffset()) {
            Console.log.d(TAG, "computeScroll");
            view.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();

            if (mScroller.isFinished()) {
                Console.log.d(TAG, "isAgain:" + isAgain +" this.isFinish = " + isFinish);
                // Only an exit animation has follow-up work; a finished spring-back leaves the
                // layout as it is.
                if (isFinish) {
                        if (!isAgain) {
                            dealSlideExit();
                            setVisibility(GONE);
                        } else {
                            setVisibility(VISIBLE);
                            resetSlide();
                        }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                lastX = rawX;
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (!isSliding) {
                    setSlide(ev);
                    if (isSliding) {
                        // Children that saw the down are released before the slide takes over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                } else {
                    dealMove(ev);
                    // Moves during a slide never reach the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are handled the same way, and canSlide is re-armed for the next
                // gesture.
                dealUp();
                setCanSlide(true);
                break;
        }

        // The event that starts a slide, and every event after it, is consumed here.
        if (isSliding) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            width = getWidth();
        }
    }

    public void setCanSlide(boolean canSlide) {
        Console.log.d(TAG, "setCanSlide canSlide = " + canSlide);
        this.canSlide = canSlide;
    }

    public void setIsAgain() {
        this.isAgain = true;
    }

    public void setSlideStateListener(ISlideStateListener listener) {
        this.iSlideStateListener = listener;
    }
}
