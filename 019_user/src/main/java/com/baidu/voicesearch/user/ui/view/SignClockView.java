/*
 * Draws a horizontal sign-in track: a rounded background bar across the full width, a filled bar
 * up to a pixel offset, one icon per clock entry at evenly spaced slots, a name label below each
 * slot and an optional gift label above it. setSize runs from onSizeChanged and fixes the slot
 * spacing and the vertical center. setClockData swaps in a new list and schedules a redraw. onDraw
 * then works out where the fill ends from the entry marked today, before it draws the icons and
 * text. All layout sizes are pixels converted from dp once, when the view is constructed.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserClockData;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SignClockView extends View {

    private Paint mGroundPaint = new Paint();
    private Paint mProgressPaint = new Paint();
    private int mRadius;
    private int mProgressHeight;
    private Paint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextGiftPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Right edge of the filled bar in pixels, not a percentage. setSize resets it to half the
     * width, and each draw overwrites it from the today entry.
     */
    private int mCurrentProgress = 50;
    private static final int MAX_PROGRESS = 100;
    private int mTextSize;
    private int mGiftTextSize;
    private int mPaddingStart;
    private int giftWidth;
    private int giftDoneWidth;
    private int dayWidth;
    private int dayDoneWidth;
    private int centerY;
    /**
     * Horizontal distance between slot centers. The padded width is split into four gaps, so
     * entries at indexes 0 to 4 fit between the two paddings.
     */
    private int averageWidth;
    private Drawable giftDrawable;
    private Drawable giftDoneDrawable;
    private Drawable dayDrawable;
    private Drawable dayDoneDrawable;
    private static final String TODAY = "今";
    /**
     * Holds the list exactly as passed to setClockData. It starts empty, so a draw before any data
     * arrives shows only the two bars.
     */
    private List<UserClockData> clockDataList = new ArrayList<>();
    /**
     * Vertical offset of the labels from centerY. Name labels have their baseline this far below
     * the center, and gift labels this far above it.
     */
    private int textTop;

    public SignClockView(Context context) {
        this(context, null);
    }

    public SignClockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = ScreenUtil.dp2px(context, 2);
        mProgressHeight = ScreenUtil.dp2px(context, 4);
        mTextSize = ScreenUtil.dp2px(getContext(), 9);
        mGiftTextSize = ScreenUtil.dp2px(getContext(), 10);
        mPaddingStart = ScreenUtil.dp2px(getContext(), 13);
        initDrawable();
        initPaint();
    }

    private void initPaint() {
        mGroundPaint.setAntiAlias(true);
        mGroundPaint.setColor(Color.WHITE);
        mGroundPaint.setStyle(Paint.Style.FILL);

        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(Color
                .parseColor("#FFC82E"));
        mProgressPaint.setStyle(Paint.Style.FILL);
    }

    private void initDrawable() {
        dayWidth = ScreenUtil.dp2px(getContext(), 10);
        dayDoneWidth = ScreenUtil.dp2px(getContext(), 13);
        giftWidth = ScreenUtil.dp2px(getContext(), 15);
        giftDoneWidth = ScreenUtil.dp2px(getContext(), 20);
        textTop = ScreenUtil.dp2px(getContext(), 18);
        giftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.user_clock_gift);
        giftDoneDrawable = ContextCompat.getDrawable(getContext(), R.drawable
                .user_clock_gift_done);
        dayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.user_clock_day);
        dayDoneDrawable = ContextCompat.getDrawable(getContext(), R.drawable.user_clock_day_done);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background bar spans the full width and is mProgressHeight tall, centered on
        // centerY. The corner radius is half that height, so its ends are fully rounded.
        RectF bgRcF = new RectF(0, centerY - mProgressHeight / 2, getWidth(), centerY
                + mProgressHeight / 2);
        canvas.drawRoundRect(bgRcF, mRadius, mRadius, mGroundPaint);
        // The fill end has to be computed before the fill rectangle is built. Drawing the
        // background first keeps the fill on top of it.
        updateProgress();
        // The fill runs from x=0 to mCurrentProgress, so it ends either on today's slot center or
        // half a slot before it.
        RectF progressRf = new RectF(0, centerY - mProgressHeight / 2, mCurrentProgress, centerY
                + mProgressHeight / 2);
        canvas.drawRoundRect(progressRf, mRadius, mRadius, mProgressPaint);
        drawClock(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads the spacing and center, so both are recomputed whenever layout gives the
        // view a new size.
        setSize();
    }

    /**
     * Scans every entry. If several are marked today, the last one wins; if none is, the fill
     * keeps its previous value. Example: width 400 and padding 39 give averageWidth 80, so today
     * at index 2 yields 39 + 160 = 199 when clocked and 199 - 40 = 159 when not.
     */
    private void updateProgress() {
        for (int i = 0; i < clockDataList.size(); i++) {
            UserClockData data = clockDataList.get(i);
            if (data.isToday()) {
                mCurrentProgress = data.isClock() ? mPaddingStart + averageWidth * i :
                        (mPaddingStart + averageWidth * i) - averageWidth / 2;
            }
        }
    }

    private void setSize() {
        mCurrentProgress = getWidth() / 2;
        // Uses integer division. For example, width 400 and padding 39 give (400 - 78) / 4 = 80.
        averageWidth = (getWidth() - mPaddingStart * 2) / 4;
        centerY = getHeight() / 2;
    }

    /**
     * For each entry, draws an icon centered on the slot x = mPaddingStart + averageWidth * i and
     * on centerY. The drawable and its square size depend on the type: 200425 and any unlisted
     * type use the day icon, 200426 the day-done icon, 200423 the gift icon and 200424 the
     * gift-done icon. It then draws the name below the bar and the gift name above it, each
     * centered on the slot using its measured text bounds.
     */
    private void drawClock(Canvas canvas) {
        for (int i = 0; i < clockDataList.size(); i++) {
            UserClockData data = clockDataList.get(i);
            int index = i;
            if (data.getType() == 200425) {
                // Square bounds with side dayWidth, centered on the slot. Integer halving drops a
                // pixel when the size is odd.
                Rect dayRect = new Rect(mPaddingStart + averageWidth * index - dayWidth / 2,
                        centerY - dayWidth / 2,
                        mPaddingStart + averageWidth * index + dayWidth / 2,
                        centerY + dayWidth / 2);
                dayDrawable.setBounds(dayRect);
                dayDrawable.draw(canvas);
            } else if (data.getType() == 200426) {
                Rect dayRect = new Rect(mPaddingStart + averageWidth * index - dayDoneWidth / 2,
                        centerY - dayDoneWidth / 2,
                        mPaddingStart + averageWidth * index + dayDoneWidth / 2,
                        centerY + dayDoneWidth / 2);
                dayDoneDrawable.setBounds(dayRect);
                dayDoneDrawable.draw(canvas);
            } else if (data.getType() == 200423) {
                Rect giftRect = new Rect(mPaddingStart + averageWidth * index - giftWidth / 2,
                        centerY - giftWidth / 2,
                        mPaddingStart + averageWidth * index + giftWidth / 2,
                        centerY + giftWidth / 2);
                giftDrawable.setBounds(giftRect);
                giftDrawable.draw(canvas);
            } else if (data.getType() == 200424) {
                Rect giftRect = new Rect(mPaddingStart + averageWidth * index - giftDoneWidth / 2,
                        centerY - giftDoneWidth / 2,
                        mPaddingStart + averageWidth * index + giftDoneWidth / 2,
                        centerY + giftDoneWidth / 2);
                giftDoneDrawable.setBounds(giftRect);
                giftDoneDrawable.draw(canvas);
            } else {
                Rect dayRect = new Rect(mPaddingStart + averageWidth * index - dayWidth / 2,
                        centerY - dayWidth / 2,
                        mPaddingStart + averageWidth * index + dayWidth / 2,
                        centerY + dayWidth / 2);
                dayDrawable.setBounds(dayRect);
                dayDrawable.draw(canvas);
            }

            if (data.isToday()) {
                mCurrentProgress = data.isClock() ? mPaddingStart + averageWidth * index :
                        (mPaddingStart + averageWidth * index) - averageWidth / 2;
            }

            String dayText = data.getName();
            if (!TextUtils.isEmpty(dayText)) {
                Rect rect = new Rect();
                // Each label gets a fresh paint, so a color change made for one entry does not
                // carry over to the next.
                mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                mTextPaint.setColor(Color.parseColor("#888DA4"));
                mTextPaint.setTextSize(mTextSize);
                // The bounds are measured on the name before the today override. The TODAY string
                // is therefore centered using the width of the name it replaces.
                mTextPaint.getTextBounds(dayText, 0, dayText.length(), rect);
                // Color order: the default label color first, replaced for type 200426, then
                // replaced again by white for today's entry.
                if (data.getType() == 200426) {
                    mTextPaint.setColor(Color.parseColor("#85A4FF"));
                }

                if (data.isToday()) {
                    mTextPaint.setColor(Color.WHITE);
                    dayText = TODAY;
                }
                // x is the slot center minus half the measured text width; y is centerY plus
                // textTop, a baseline below the bar.
                canvas.drawText(dayText, mPaddingStart + averageWidth * index - rect.width() / 2,
                        centerY + textTop, mTextPaint);
            }

            String giftName = data.getGiftName();
            if (!TextUtils.isEmpty(giftName)) {
                Rect rect = new Rect();
                mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                mTextPaint.setColor(Color.parseColor("#BEC1FF"));
                mTextPaint.setTextSize(mGiftTextSize);
                mTextPaint.getTextBounds(giftName, 0, giftName.length(), rect);
                // Gift names have their baseline at centerY - textTop, above the bar.
                canvas.drawText(giftName, mPaddingStart + averageWidth * index - rect.width() / 2,
                        centerY - textTop, mTextPaint);
            }
        }
    }

    /**
     * A null list is ignored and the previous data stays. postInvalidate allows this method to be
     * called from any thread. The caller's list is kept, not copied, so later changes to it appear
     * on the next redraw.
     */
    public void setClockData(List<UserClockData> dataList) {
        if (dataList == null) {
            return;
        }

        clockDataList = dataList;
        postInvalidate();
    }
}
