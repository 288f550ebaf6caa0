/*
 * Detects a rightward swipe on a RelativeLayout and reports it. dispatchTouchEvent records where
 * the finger went down and keeps the offset of the latest move. On up or cancel it checks whether
 * the gesture was mainly horizontal and more than 30 px to the right; if so, it calls the listener
 * set by setSBROnTouchListener and consumes the event. All other events still reach the children.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwipeBackRelativeLayout extends RelativeLayout {
	
	public SwipeBackRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SwipeBackRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Down position, and the latest move's offset from it, in screen pixels.
	 */
	private float resultRawX,resultRawY,deltaX,deltaY;  
	private boolean ChangeStarted=false;  
	private OnTouchListener onTouchListener;
	
    public void setSBROnTouchListener(OnTouchListener onTouchListener){  
        this.onTouchListener=onTouchListener;  
    }  

	@Override  
    public boolean dispatchTouchEvent(MotionEvent event) {  
        //手势已开始时直接消费move事件  
        if(ChangeStarted&&MotionEvent.ACTION_MOVE==event.getAction())  
        return true;  
        float movedX=event.getRawX();  
        float movedY=event.getRawY();  
        switch (event.getAction()){  
        case MotionEvent.ACTION_DOWN:  
            //请求父view不拦截  
            getParent().requestDisallowInterceptTouchEvent(true);  
            resultRawX=movedX;  
            resultRawY=movedY;  
            break;  
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:  
            //上下两个手势联合，获取卸载View的手势判定结果  
            if(Math.abs(deltaX) > Math.abs(deltaY) && deltaX > 30){
                if(onTouchListener!=null){  
                    onTouchListener.onTouch(SwipeBackRelativeLayout.this,event);  
                }  
                deltaX=deltaY=0f;
                return true;  
            }  
            //若不符合删除条件，则rollBack  
            resultRawY=0;  
            resultRawY=deltaX=deltaY=0f;  
            ChangeStarted=false;//结束手势感应  
            break;  
        case MotionEvent.ACTION_MOVE:  
            //滑动中,防止其他view对move事件的拦截  
            getParent().requestDisallowInterceptTouchEvent(true);  
            deltaX=movedX-resultRawX;  
            deltaY=movedY-resultRawY;  
            break;  
        }  
        return super.dispatchTouchEvent(event);  
    }  
}
