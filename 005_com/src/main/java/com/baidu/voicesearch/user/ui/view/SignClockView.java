/*
 * Draws a five-day sign-in strip made of a white rounded bar across the full width, a yellow
 * segment from the left edge up to today, one icon per day chosen by its type, the day number (or
 * 今 for today) below the bar and the gift name above it. Day i is centered at startX + dayStep ×
 * i. dayStep is set in onSizeChanged so that five points span the width minus a startX margin on
 * each side. setClockData swaps in the list and asks for a redraw.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.UserClockData;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SignClockView extends View {

    private int cornerRadius;
    private int barHeight;
    private int centerY;
    private int startX;
    private int textOffset;
    private int dayTextSize;
    private int giftTextSize;
    /**
     * Pixel gap between the centers of neighboring days.
     */
    private int dayStep;
    /**
     * End of the yellow segment in pixels; set to half the width on resize, then moved to today's
     * position on every draw that has a today entry.
     */
    private int progressEnd = 50;
    /**
     * The icons for done states are drawn larger than their undone forms.
     */
    private int giftIconSize, giftDoneIconSize, dayIconSize, dayDoneIconSize;
    private List<UserClockData> clockDataList = new ArrayList<>();
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();
    private TextPaint dayTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private TextPaint secondaryTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    private Drawable giftDrawable, giftDoneDrawable, dayDrawable, dayDoneDrawable;

    public SignClockView(Context context) {
        this(context, null);
    }

    public SignClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 圆角半径
        cornerRadius = ScreenUtil.dp2px(context, 2);
        // 背景条的高度
        barHeight = ScreenUtil.dp2px(context, 4);

        dayTextSize = ScreenUtil.dp2px(getContext(), 9);
        giftTextSize = ScreenUtil.dp2px(getContext(), 10);

        // Left margin, and also the x position of the first day's center.
        startX = ScreenUtil.dp2px(getContext(), 13);
        loadResources();
        initPaints();
    }

    private void initPaints() {
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#FFC82E"));
        progressPaint.setStyle(Paint.Style.FILL);

    }

    private void loadResources() {
        dayIconSize = ScreenUtil.dp2px(getContext(), 10);
        dayDoneIconSize = ScreenUtil.dp2px(getContext(), 13);
        giftIconSize = ScreenUtil.dp2px(getContext(), 15);
        giftDoneIconSize = ScreenUtil.dp2px(getContext(), 20);
        // Vertical distance of both text rows from the bar center, with day text below and gift
        // text above.
        textOffset = ScreenUtil.dp2px(getContext(), 18);

        giftDrawable = ContextCompat.getDrawable(getContext(), UserResourceIds.drawable.user_clock_gift);
        giftDoneDrawable = ContextCompat.getDrawable(getContext(), UserResourceIds.drawable.user_clock_gift_done);
        dayDrawable = ContextCompat.getDrawable(getContext(), UserResourceIds.drawable.user_clock_day);
        dayDoneDrawable = ContextCompat.getDrawable(getContext(), UserResourceIds.drawable.user_clock_day_done);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        RectF bgRect = new RectF(0, centerY - barHeight / 2, getWidth(), centerY + barHeight / 2);
        // The bar spans the full width, with height barHeight, centered on centerY.
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, backgroundPaint);

        // 绘制进度条
        updateProgressEnd();
        // Runs from x 0 to the progressEnd that updateProgressEnd has just computed, so the
        // segment matches the current list in this same draw.
        RectF progressRect = new RectF(0, centerY - barHeight / 2, progressEnd, centerY + barHeight / 2);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);

        drawDays(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * If today is signed, the segment ends at today's center; otherwise it stops half a step
     * before it. Example: width 300 and startX 39 give dayStep 55, so with today at index 2 the
     * end is 149 if signed and 122 if not. With no today entry the previous value stays.
     */
    private void updateProgressEnd() {
        for (int i = 0; i < clockDataList.size(); i++) {
            UserClockData data = clockDataList.get(i);
            if (data.isToday()) {
                progressEnd = data.isClock() ? startX + dayStep * i : startX + dayStep * i - dayStep / 2;
            }
        }
    }

    private void updateLayout() {
        progressEnd = getWidth() / 2;
        // Four gaps between five day centers, (width − 2 × startX) / 4, rounded down.
        dayStep = (getWidth() - startX * 2) / 4;
        centerY = getHeight() / 2;
    }

    private void drawDays(Canvas canvas) {

        for (int i = 0; i < clockDataList.size(); i++) {
            UserClockData data = clockDataList.get(i);
            // Each icon is centered on its day's x on the bar. 200425 means neither signed nor
            // rewarded, 200426 signed only, 200423 rewarded only and 200424 both; any other type
            // gets the plain day icon.
            if (data.getType() == 200425) {
                // 普通未完成日期，画指定图标
                Rect rect = new Rect(startX + dayStep * i - dayIconSize / 2, centerY - dayIconSize / 2, startX + dayStep * i + dayIconSize / 2, centerY + dayIconSize / 2);
                dayDrawable.setBounds(rect);
                dayDrawable.draw(canvas);
            } else if (data.getType() == 200426) {
                // 普通已完成日期，画指定图标
                Rect rect = new Rect(startX + dayStep * i - dayDoneIconSize / 2, centerY - dayDoneIconSize / 2, startX + dayStep * i + dayDoneIconSize / 2, centerY + dayDoneIconSize / 2);
                dayDoneDrawable.setBounds(rect);
                dayDoneDrawable.draw(canvas);
            } else if (data.getType() == 200423) {
                // 礼品未完成，画指定图标
                Rect rect = new Rect(startX + dayStep * i - giftIconSize / 2, centerY - giftIconSize / 2, startX + dayStep * i + giftIconSize / 2, centerY + giftIconSize / 2);
                giftDrawable.setBounds(rect);
                giftDrawable.draw(canvas);
            } else if (data.getType() == 200424) {
                // 礼品已完成，画指定图标
                Rect rect = new Rect(startX + dayStep * i - giftDoneIconSize / 2, centerY - giftDoneIconSize / 2, startX + dayStep * i + giftDoneIconSize / 2, centerY + giftDoneIconSize / 2);
                giftDoneDrawable.setBounds(rect);
                giftDoneDrawable.draw(canvas);
            } else {
                Rect rect = new Rect(startX + dayStep * i - dayIconSize / 2, centerY - dayIconSize / 2, startX + dayStep * i + dayIconSize / 2, centerY + dayIconSize / 2);
                dayDrawable.setBounds(rect);
                dayDrawable.draw(canvas);
            }

            // 标注经过的时间
            if (data.isToday()) {
                if (data.isClock()) {//当天打过卡
                    progressEnd = startX + dayStep * i;
                } else {
                    progressEnd = startX + dayStep * i - dayStep / 2;
                }
            }

            // 画下面的一行日期或者是“今”
            String dateText = data.getName();
            if (!TextUtils.isEmpty(dateText)) {
                Rect textRect = new Rect();
                // A new paint for each label. The color is overridden for signed-only days and
                // again for today, so today is always drawn in white.
                dayTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                dayTextPaint.setColor(Color.parseColor("#888DA4"));
                dayTextPaint.setTextSize(dayTextSize);
                dayTextPaint.getTextBounds(dateText, 0, dateText.length(), textRect);
                if (data.getType() == 200426) {
                    dayTextPaint.setColor(Color.parseColor("#85A4FF"));
                }

                if (data.isToday()) {
                    dayTextPaint.setColor(Color.WHITE);
                    dateText = "今";
                }

                // The centering uses the width measured before the text is replaced with 今 for
                // today.
                canvas.drawText(dateText, startX + dayStep * i - textRect.width() / 2, centerY + textOffset, dayTextPaint);
            }

            // 画上面的礼品文字
            String awardText = data.getGiftName();
            if (!TextUtils.isEmpty(awardText)) {
                Rect textRect = new Rect();
                dayTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                dayTextPaint.setColor(Color.parseColor("#BEC1FF"));
                dayTextPaint.setTextSize(giftTextSize);
                dayTextPaint.getTextBounds(awardText, 0, awardText.length(), textRect);
                // The gift name is centered above the bar at the same x as its day.
                canvas.drawText(awardText, startX + dayStep * i - textRect.width() / 2, centerY - textOffset, dayTextPaint);
            }
        }
    }

    /**
     * A null list is ignored and the previous data kept; otherwise the list is stored as passed
     * and drawn on the next frame.
     */
    public void setClockData(List<UserClockData> clockDataList) {
        if (null == clockDataList) {
            return;
        }
        this.clockDataList = clockDataList;
        postInvalidate();
    }


}
