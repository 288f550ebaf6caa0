/*
 * Adds rubber-band overscroll to a NestedScrollView. When the content is at its top and the finger
 * pulls down, or at its bottom and the finger pulls up, onTouchEvent moves the whole view by a
 * third of the drag through translationY instead of scrolling. On release, a spring animation
 * brings the view back to 0. Pulls that go far enough are reported to OnScrollToNextListener: at
 * the top a release can exit the page, and at the bottom a drag can move to the next one. Each is
 * gated by its own setter flag and by a one-shot latch that dispatchTouchEvent re-arms on every
 * down.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SpringScrollView extends NestedScrollView {

    public interface ScrollViewListener {
        /**
         * scrollView滑动变化监听
         *
         * @param scroolView 滑动的scrollView
         * @param x          滑动x当前的x轴位置
         * @param y          滑动y当前的y轴位置
         * @param oldx       上次滑动x轴位置
         * @param oldy       上次记录的滑动y的位置
         */
        void onScrollChanged(SpringScrollView scroolView, int x, int y, int oldx, int oldy);

        void onTouchEvent(MotionEvent event);
    }

    public interface OnScrollToNextListener {
        void scrollToNext();
        void exitCurrent();
    }

    private ScrollViewListener scrollViewListener = null;

    private OnScrollToNextListener mOnScrollToNextListener;

    /**
     * The first two are enable flags set from outside; isCanScrollToNext is the per-gesture latch.
     */
    private boolean canScrollToNext = false;
    private boolean canExitPage = false;
    private boolean isCanScrollToNext = false;
    // 能手势滚动到下一页面的距离
    private int canScrollToNextPageDistance = 30;
    // 能退出当前页面的距离
    private int canExitCurrentPageDistance = 60;

    /**
     * Springs translationY back to 0; a damping ratio of 1 settles without bouncing.
     */
    private SpringAnimation springAnim;

    /**
     * Raw y where the current overscroll drag began; 0 means it is not yet set.
     */
    private float startDragY;

    public void setCanExitPage(boolean canExitPage) {
        this.canExitPage = canExitPage;
    }

    public SpringScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        springAnim = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0);
        springAnim.getSpring().setStiffness(1500f);
        springAnim.getSpring().setDampingRatio(1f);
    }

    public SpringScrollView(Context context) {
        this(context, null);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCanScrollToNext(boolean scanScrollToNext) {
        this.canScrollToNext = scanScrollToNext;
    }


    public void setOnScrollToNextListener(OnScrollToNextListener onScrollToNextListener) {
        this.mOnScrollToNextListener = onScrollToNextListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Re-armed on each new gesture, so a single gesture fires scrollToNext at most
                // once.
                isCanScrollToNext = true;
            break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean bReturnValue = false;
        if (scrollViewListener != null) {
            // The listener sees every event before the overscroll handling runs.
            scrollViewListener.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Handles a release while the view is displaced. The exit distance is compared
                // against the translation, which is already a third of the drag, so a 180 px pull
                // gives 60 and exits if the listener, canExitPage and the latch all allow it;
                // otherwise the spring starts.
                if (getTranslationY() != 0) {
                    // 如果超过退出距离
                    if (getTranslationY() >= canExitCurrentPageDistance  && mOnScrollToNextListener != null && isCanScrollToNext && canExitPage) {
                        // Breaking here skips the spring, leaving the view displaced for the
                        // listener to handle.
                        mOnScrollToNextListener.exitCurrent();
                        break;
                    } else {
                        // 没有超过退出距离 启动动画 复位
                        springAnim.start();
                    }
                }
                // Clears the drag origin for the next gesture.
                startDragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                // At the top, the first such move records the origin.
                if (getScrollY() <= 0) {
                    if (startDragY == 0) {
                        startDragY = e.getRawY();
                    }
                    if (e.getRawY() - startDragY >= 0) {
                        // 顶部下拉时做阻尼的Y处理
                        setTranslationY((e.getRawY() - startDragY) / 3);
                        // Consumed, so NestedScrollView does not scroll while the view is
                        // displaced.
                        bReturnValue = true;
                        break;
                    } else {
                        // The finger is back above the origin, so the overscroll is dropped and
                        // normal scrolling resumes on this event.
                        startDragY = 0;
                        springAnim.cancel();
                        setTranslationY(0);
                    }
                } else if (getScrollY() + getHeight() >= getChildAt(0).getMeasuredHeight()) {
                    // 底部时
                    if (startDragY == 0) {
                        // The bottom is reached when scroll plus height covers the first child's
                        // measured height, so a child must be present.
                        startDragY = e.getRawY();
                    }
                    // Handles an upward drag at the bottom. Example: a 90 px pull gives 90/3 = 30,
                    // which reaches canScrollToNextPageDistance, so scrollToNext fires once and
                    // the latch is cleared. Clearing the latch also blocks an exit in the same
                    // gesture. The view still follows the finger upward by a third of the drag.
                    if (e.getRawY() - startDragY <= 0) {

                        // 滚动下一页
                        if (Math.abs(e.getRawY() - startDragY) / 3 >= canScrollToNextPageDistance && mOnScrollToNextListener != null && isCanScrollToNext && canScrollToNext) {
                            mOnScrollToNextListener.scrollToNext();
                            isCanScrollToNext = false;
                        }

                        // 底部上拉滚动到下一页的Y处理
                        setTranslationY((e.getRawY() - startDragY) / 3);
                        bReturnValue = true;
                        break;
                    } else {
                        startDragY = 0;
                        springAnim.cancel();
                        setTranslationY(0);
                    }
                }
                break;
        }

        if (!bReturnValue) {
            // Only events not consumed by the overscroll handling scroll the content.
            bReturnValue = super.onTouchEvent(e);
        }

        return bReturnValue;
    }

    /**
     * 设置滚动接口
     *
     * @param scrollViewListener 滚动接口
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 继承ScrollView的onScrollChanged方法来实现 滚动接口
     */
    @Override
    protected void onScrollChanged(int l, int y, int oldx, int oldy) {
        // Forwards each scroll change to the listener after the framework has handled it.
        super.onScrollChanged(l, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, y, oldx, oldy);
        }
    }
}
