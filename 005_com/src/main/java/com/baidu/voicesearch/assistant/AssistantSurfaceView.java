/*
 * Draws a filled circle whose colour shows the assistant's voice state. setState stores the state,
 * stops any pulse, and starts a new pulse only for listening or speaking when animation is
 * allowed. The pulse feeds a scale factor into onDraw through invalidate. stopAnimation and a
 * detach reset the scale to full size.
 */
package com.baidu.voicesearch.assistant;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 悬浮助手的语音状态动画：一个随状态变色的圆，收音和播报时随动画缩放。
 */
public class AssistantSurfaceView extends View {

    public enum State {
        PREPARING,
        LISTENING,
        THINKING,
        SPEAKING
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The first draw uses PREPARING, which falls under the grey default colour.
     */
    private State state = State.PREPARING;

    private ValueAnimator pulseAnimator;

    /**
     * Multiplies the full radius; 1.0 when still, between 0.8 and 1.0 while pulsing.
     */
    private float scale = 1.0f;

    public AssistantSurfaceView(Context context) {
        this(context, null);
    }

    public AssistantSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * isKitkatBackground: the state is shown without animation (a still circle).
     */
    public void setState(State state, boolean isKitkatBackground) {
        this.state = state;
        // The old pulse is stopped first, so at most one animator drives the scale at a time.
        stopAnimation();
        if (!isKitkatBackground && (state == State.LISTENING || state == State.SPEAKING)) {
            // The scale goes 0.8 to 1.0 in 600 ms and back in reverse, so one shrink-and-grow
            // cycle takes 1200 ms and repeats without end.
            pulseAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
            pulseAnimator.setDuration(600);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            pulseAnimator.start();
        }
        invalidate();
    }

    public void stopAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        // Resetting the scale makes still states such as THINKING draw at full size.
        scale = 1.0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless pulse once the view is gone from the window.
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case LISTENING:
                paint.setColor(0xFF2F7CF6);
                break;
            case THINKING:
                paint.setColor(0xFFF5A623);
                break;
            case SPEAKING:
                paint.setColor(0xFF3CC37A);
                break;
            // The default also covers PREPARING.
            default:
                paint.setColor(0xFF8A8A8A);
                break;
        }
        // Fits the circle to the shorter side: a 200 x 100 view gives 100 / 2 = 50, and a pulse
        // scale of 0.8 draws a radius of 40.
        float radius = Math.min(getWidth(), getHeight()) / 2.0f * scale;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
