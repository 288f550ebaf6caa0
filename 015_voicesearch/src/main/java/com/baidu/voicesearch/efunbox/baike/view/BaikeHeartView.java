/*
 * A RelativeLayout that sends tinted heart images up from its bottom-right corner. addLikeView
 * adds a heart, which pops in with a 100 ms fade and scale, then follows a random cubic Bezier
 * curve to the top edge over 3000 ms while fading out. When the combined animation ends, the heart
 * is removed. The width and height cached in onSizeChanged are used to compute the curve's start,
 * end and control points. An AtomicInteger counts the live hearts: it goes up when a heart is
 * added and down when its animation ends, and this limits how many run at once.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BaikeHeartView extends RelativeLayout {

    private int[] mHeartColors;
    private int mViewWidth;
    private int mViewHeight;
    private int[] mHeartSize;
    private Random mRandom;
    private RelativeLayout.LayoutParams mLayoutParams;
    private int mPicWidth;
    private int mPicHeight;
    private int mMargin;
    private Drawable mHeartDrawable;
    /**
     * addLikeView compares with <=, so a heart is still added when ten are live, and the count can
     * reach eleven.
     */
    private final int MAXCHILD=10;
    private AtomicInteger mNum=new AtomicInteger(0);

    public BaikeHeartView(Context context) {
        this(context,null);
    }

    public BaikeHeartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaikeHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    private void initParams(){
        mRandom=new Random();
        mHeartDrawable = generateDrawable(R.drawable.baike_ppt_heart);
        mHeartColors=new int[]{Color.parseColor("#FF7979"),Color.parseColor("#E84960")
                ,Color.parseColor("#FFB03B"),Color.parseColor("#E87B31"),Color.parseColor("#9747D9")
                ,Color.parseColor("#7CDFE3"),Color.parseColor("#59C6EB"),Color.parseColor("#0094BF")
                ,Color.parseColor("#606CB7"),Color.parseColor("#122882")};
        mHeartSize=new int[mHeartColors.length];
        mPicWidth= ScreenUtil.dp2px(getContext(),22);
        mPicHeight=ScreenUtil.dp2px(getContext(),22);
        mMargin= ScreenUtil.dp2px(getContext(),3);
        // All hearts share this one params object, which pins them to the bottom-right corner.
        // During the curve, setX and setY then override that position.
        mLayoutParams=new LayoutParams(mPicWidth,mPicHeight);
        mLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mLayoutParams.alignWithParent=true;
        mNum.getAndSet(0);

    }
    private Drawable generateDrawable(int resID){
        return ContextCompat.getDrawable(getContext(),resID);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These cached sizes are the only input the curve and control-point math uses for the
        // view's bounds.
        mViewWidth=getWidth();
        mViewHeight=getHeight();
    }
    public void addLikeView(){
        if(mNum.get()<=MAXCHILD) {
            ImageView newImgView = new ImageView(getContext());
            newImgView.setImageDrawable(mHeartDrawable);
            // Picks one of the ten colours with equal chance. The drawable is tinted through a
            // color filter rather than loaded in several colours.
            int colorIndex = mRandom.nextInt(mHeartColors.length);
            newImgView.setColorFilter(mHeartColors[colorIndex]);
            addView(newImgView, mLayoutParams);
            mNum.incrementAndGet();
            // The animation starts after addView, so it runs on a view that is already attached.
            startAnimation(newImgView);
        }
    }
    private void startAnimation(View target){
       AnimatorSet enterAnimator= generateEnterAnimation(target);
       ValueAnimator curveAnimator=generateCurveAnimation(target);
       AnimatorSet finalAnimatorSet=new AnimatorSet();
        finalAnimatorSet.setTarget(target);
        // The enter pop finishes first, and only then does the curve motion begin.
        finalAnimatorSet.playSequentially(enterAnimator,curveAnimator);
        finalAnimatorSet.addListener(new AnimationEndListener(target));

        finalAnimatorSet.start();

    }
    private AnimatorSet generateEnterAnimation(View target){
        // nextInt(40) gives 0..39; subtracting 20 and scaling by 0.01 gives a peak scale of 0.80
        // to 1.19. For example, 35 gives 1.15.
        float maxscale= (float) (1+(mRandom.nextInt(40)-20)*0.01);
        ObjectAnimator alpha =ObjectAnimator.ofFloat(target,"alpha",0.2f,1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.3f, maxscale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.3f, maxscale);
        AnimatorSet enterAnimation= new AnimatorSet();
        enterAnimation.playTogether(alpha,scaleX,scaleY);
        // The duration set on the AnimatorSet applies to all three child animators, so each takes
        // 100 ms.
        enterAnimation.setDuration(100);
        enterAnimation.setTarget(target);
        return enterAnimation;
    }

    private ValueAnimator generateCurveAnimation(View target){
        PointF ctrlPointF1 = generateCTRLPointF(1);
        PointF ctrlPointF2 = generateCTRLPointF(2);
        CurveEvaluator evaluator=new CurveEvaluator(ctrlPointF1, ctrlPointF2);

        // For example, width 720, picture 66 px and margin 9 give a start x of 645, just inside
        // the right edge.
        float startX=mViewWidth-mPicWidth-mMargin;
        // For example, height 1000 gives 1000 - 9 - 85.8 = 905.2, which lifts the start above the
        // anchored heart.
        float startY= (float)(mViewHeight - mMargin - mPicHeight * 1.3);

        int centerX=mViewWidth /2;
        // A random offset below half the width, with a random sign, is added to the center. For
        // example, width 720 and offset 100 with a negative sign give 260. The end y is 0, the top
        // edge.
        float endX=(mRandom.nextBoolean()?1:-1)*( mRandom.nextInt(mViewWidth /2))+centerX;

        ValueAnimator valueAnimator=ValueAnimator.ofObject(evaluator,new PointF(startX, startY),new PointF(endX, 0 ));
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new CurveUpdateLister(target));
        valueAnimator.setTarget(target);
        return valueAnimator;
    }

    private PointF generateCTRLPointF(int value){

        PointF pointF=new PointF();
        // The x value falls between half the width minus 99 and half the width. The y value is
        // below height/value, so point 2 stays in the upper half while point 1 can be anywhere.
        pointF.x= mViewWidth /2-mRandom.nextInt(100);
        pointF.y=mRandom.nextInt(mViewHeight /value);
        return pointF;
    }

    private class AnimationEndListener extends AnimatorListenerAdapter{
        private View target;
        public  AnimationEndListener(View target){
            this.target=target;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Decrementing before removal frees a slot for the next addLikeView call.
            mNum.decrementAndGet();
            removeView(target);
        }
    }

    private class CurveUpdateLister implements ValueAnimator.AnimatorUpdateListener{
        private View target;
        public CurveUpdateLister(View target){
            this.target=target;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // This value is the PointF produced by CurveEvaluator for the current fraction.
            PointF pointF = (PointF) animation.getAnimatedValue();
            ViewCompat.setX(target, pointF.x);
            ViewCompat.setY(target, pointF.y);
            // Alpha falls linearly from 1 to 0 along the curve, taking over from the alpha of 1
            // left by the enter animation.
            ViewCompat.setAlpha(target, 1.0f - animation.getAnimatedFraction());

        }
    }

    // Cubic Bezier curve through the two control points
    private class CurveEvaluator implements TypeEvaluator<PointF>{

        private PointF ctrlPointF1;
        private PointF ctrlPointF2;
        public CurveEvaluator(PointF ctrlPointF1,PointF ctrlPointF2){
            this.ctrlPointF1 = ctrlPointF1;
            this.ctrlPointF2 = ctrlPointF2;
        }

        @Override
        public PointF evaluate(float v, PointF startValue, PointF endValue) {
            // These are the cubic Bernstein weights: v = 0 returns the start and v = 1 returns the
            // end. At v = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
            float lastTime=1-v;
            PointF resultPointF=new PointF();
            resultPointF.x= (float)Math.pow(lastTime,3)*startValue.x+(float)Math.pow(lastTime,2)*3*v*ctrlPointF1.x
                    +3*lastTime*(float)Math.pow(v,2)*ctrlPointF2.x+(float)Math.pow(v,3)*endValue.x;
            resultPointF.y= (float)Math.pow(lastTime,3)*startValue.y+(float)Math.pow(lastTime,2)*3*v*ctrlPointF1.y
                    +3*lastTime*v*v*ctrlPointF2.y+(float)Math.pow(v,3)*endValue.y;
            return resultPointF;
        }
    }

}
