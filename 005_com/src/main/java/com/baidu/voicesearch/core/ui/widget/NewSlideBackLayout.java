/*
 * Turns a rightward drag into a swipe-back gesture. dispatchTouchEvent records the down point, and
 * setSlide decides on each move whether the gesture is a horizontal slide. dealMove then scrolls
 * the target view with the finger, and dealUp either animates it off to the right or brings it
 * back to zero. computeScroll steps the Scroller that dealUp starts, and when an exit completes it
 * hides this layout and notifies the listener. The target view is this layout until
 * attachToActivity reparents the activity's content into it; after that only that content moves.
 */
package com.baidu.voicesearch.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.baidu.voicesearch.utils.Console;

public class NewSlideBackLayout extends FrameLayout {
    private static final String TAG = "NewSlideBackLayout";

    private ViewGroup view;
    /**
     * Cleared for the rest of a gesture once vertical movement passes the touch slop. Up and
     * cancel set it back to true, so an external setCanSlide(false) lasts only until the current
     * gesture ends.
     */
    private boolean canSlide = true;
    private boolean isSliding = false;
    private boolean isFinish = false;
    /**
     * If set before an exit animation finishes, completion shows the layout again and resets the
     * scroll instead of exiting.
     */
    private boolean isAgain = false;
    private float rawX;
    private float lastX;
    private float rawY;
    /**
     * Layout width, kept by onLayout; it bounds the drag and sets the one-third exit threshold.
     */
    private int width;
    private Scroller mScroller;
    private Activity activity;
    private int touchSlop;

    private ISlideStateListener iSlideStateListener;

    public NewSlideBackLayout(Context context) {
        this(context, null);
    }

    public NewSlideBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSlideBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view = this;
    }

    public void resetSlide() {
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    private void setSlide(MotionEvent motionEvent) {
        Console.log.d(TAG, "motionEvent.getRawY() = " + motionEvent.getRawY() + " rawY = " + rawY);
        if (!canSlide) {
            return;
        }
        // The vertical check runs first, so a drag that passes the slop vertically never starts a
        // slide, even if it also moved far enough right.
        if (Math.abs(motionEvent.getRawY() - rawY) > touchSlop) {
            canSlide = false;
        }
        float rawX = motionEvent.getRawX();
        if (rawX - this.rawX > touchSlop && canSlide) {
            isSliding = true;
            if (iSlideStateListener != null) {
                iSlideStateListener.onScrollStart();
            }
        }
    }

    private void dealMove(MotionEvent event) {
        float rawX = event.getRawX();
        // lastX minus the current x is negative when the finger moves right, so scrollBy makes
        // scrollX negative and the content shifts right.
        float diffX = lastX - rawX;

        float offsetLeft = rawX - this.rawX;
        lastX = rawX;
        Console.log.d(TAG, "dealMove diffX = " + diffX + "---isSliding = " + isSliding);
        // Moves left of the down point, or farther than the width from it, are ignored, but lastX
        // is still updated so the next delta stays incremental.
        if (offsetLeft < 0 || offsetLeft > width || !isSliding) {
            return;
        }
        view.scrollBy(Math.round(diffX), 0);
    }

    private void dealUp() {
        // With width 1080 the threshold is 360, so scrollX -400 exits and scrollX -200 springs
        // back. A plain tap also lands here, with scrollX 0, and starts a zero-length scroll.
        if (Math.abs(view.getScrollX()) > width / 3) {
            // 返回上一个界面
            isFinish = true;
            scrollRight();
            Console.log.d(TAG, "setSlide isFinish = " + isFinish + " scrollRight");
        } else {
            // 回到原来的界面
            isFinish = false;
            scrollLeft();
            Console.log.d(TAG, "setSlide isFinish = " + isFinish + " scrollLeft");
        }
    }

    private void scrollRight() {
        isAgain = false;

        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollRight();
        }

        // Animates to scrollX -width: from -400 with width 1080, delta is 680, so the scroll
        // covers -680 px over 680 ms.
        final int delta = (width + view.getScrollX());
        // 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
        mScroller.startScroll(view.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    private void scrollLeft() {

        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollLeft();
        }

        // From -200 this scrolls back 200 px to 0 over 200 ms, since the duration equals the
        // distance in pixels.
        final int delta = -view.getScrollX();
        // 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
        mScroller.startScroll(view.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();
    }


    private void dealSlideExit() {// 滑动完成的处理逻辑
        scrollTo(0, 0);
        if (iSlideStateListener != null) {
            iSlideStateListener.onScrollExit();
        }
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child moves under this layout, which takes its place, and its
        // background is cleared so whatever lies beneath shows as it slides away.
        ViewGroup child = (ViewGroup) parent.getChildAt(0);
        child.setBackgroundColor(0);// 务必要求布局根元素的背景均为透明颜色
        parent.removeView(child);
        parent.addView(this);
        this.addView(child);
        view = child;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {//滚动尚未结束,计算当前的x,y坐标
            Console.log.d(TAG, "computeScroll");
            view.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());//滚动到更新坐标点
            postInvalidate();//调用invalidate方法为了进入绘制模式ondraw
            // computeScrollOffset still returns true on the frame that reaches the end, so this
            // branch runs once per animation. It acts only for an exit started by dealUp.
            if (mScroller.isFinished()) {
                Console.log.d(TAG, "isAgain:" + isAgain + " this.isFinish = " + isFinish);
                if (!isFinish) {
                    return;
                }
                if (!isAgain) {
                    dealSlideExit();
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    resetSlide();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Asks ancestors not to intercept, so they cannot take the gesture from this
                // layout.
                getParent().requestDisallowInterceptTouchEvent(true);
                rawX = event.getRawX();
                rawY = event.getRawY();
                lastX = rawX;
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (isSliding) {
                    dealMove(event);
                    return true;
                } else {
                    setSlide(event);
                    if (isSliding) {
                        // Children that saw the down are released before the slide takes over.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dealUp();
                setCanSlide(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                dealUp();
                setCanSlide(true);
                break;
            default:
                break;
        }
        if (!isSliding) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 布局变化时更新view的宽度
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

    public void setSlideStateListener(ISlideStateListener iSlideStateListener) {
        this.iSlideStateListener = iSlideStateListener;
    }

    public interface ISlideStateListener {
        void onScrollRight();
        void onScrollLeft();
        void onScrollExit();
        void onScrollStart();
    }
}
