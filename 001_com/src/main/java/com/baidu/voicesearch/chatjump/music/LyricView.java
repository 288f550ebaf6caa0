/*
 * Draws the lyric lines as a vertical list, scrolled so that the line LyricParser reports for
 * currentTimeMillis sits at the vertical centre. The view redraws whenever the text, the time or a
 * reset changes. onDraw places each line by its distance from that current line, and lineAt runs
 * the same placement backwards to find which line a tap hit. drawLine does the ellipsizing,
 * alignment and vertical centring for both the lyric lines and the hint.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.voicesearch.chatjump.R;

/**
 * Shows the lyrics (LRC text, parsed by LyricParser) with the line being sung highlighted in the
 * middle. Tapping a timed line hands its start to the OnPlayerClickListener; a tap anywhere else
 * is an ordinary click of the view.
 */
public class LyricView extends View {

    /**
     * Values of the textAlign attribute; drawLine centres any value other than ALIGN_LEFT or
     * ALIGN_RIGHT.
     */
    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_RIGHT = 2;

    public interface OnPlayerClickListener {
        void onPlayerClicked(long progress);
    }

    private final LyricParser lyricParser = new LyricParser();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private int textColor;
    private int highlightColor;
    private int hintColor;
    private float textSize;
    private float lineSpace;
    private float maxLength;
    private String hint;
    private int textAlign;
    private boolean fadeInFadeOut;

    /**
     * Playback position the highlight follows; onDraw and lineAt both derive the current line from
     * it, so a tap maps to what is on screen.
     */
    private long currentTimeMillis;
    private OnPlayerClickListener onPlayerClickListener;
    private float downX;
    private float downY;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
        textColor = a.getColor(R.styleable.LyricView_textColor, Color.WHITE);
        highlightColor = a.getColor(R.styleable.LyricView_highlightColor, Color.YELLOW);
        hintColor = a.getColor(R.styleable.LyricView_hintColor, Color.GRAY);
        // With the defaults at a density of 2, textSize is 28px and lineSpace 20px, so each line
        // takes 48px; a maxLength of 0 leaves the width uncapped in drawLine.
        textSize = a.getDimension(R.styleable.LyricView_textSize, 14 * density);
        lineSpace = a.getDimension(R.styleable.LyricView_lineSpace, 10 * density);
        maxLength = a.getDimension(R.styleable.LyricView_maxLength, 0);
        hint = a.getString(R.styleable.LyricView_hint);
        textAlign = a.getInt(R.styleable.LyricView_textAlign, ALIGN_CENTER);
        fadeInFadeOut = a.getBoolean(R.styleable.LyricView_fadeInFadeOut, false);
        a.recycle();
        paint.setTextSize(textSize);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLyricFile(String lyricContent) {
        lyricParser.setLyricFile(lyricContent);
        invalidate();
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
        invalidate();
    }

    public void reset() {
        lyricParser.reset();
        currentTimeMillis = 0;
        invalidate();
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }

    private float lineHeight() {
        // Vertical step between line centres, shared by onDraw and lineAt so drawing and
        // hit-testing agree.
        return textSize + lineSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        if (!lyricParser.hasLyricInfo()) {
            if (!TextUtils.isEmpty(hint)) {
                paint.setColor(hintColor);
                drawLine(canvas, hint, centerY);
            }
            return;
        }
        int current = lyricParser.getLyricLinePosition(currentTimeMillis);
        for (int i = 0; i < lyricParser.getLineCount(); i++) {
            float y = centerY + (i - current) * lineHeight();
            // Lines more than one line height beyond the top or bottom are skipped; the margin
            // keeps partly visible lines drawn.
            if (y < -lineHeight() || y > getHeight() + lineHeight()) {
                continue;
            }
            // setColor also replaces the alpha, so it must come before setAlpha; the current line
            // keeps its colour's own alpha.
            paint.setColor(i == current ? highlightColor : textColor);
            if (fadeInFadeOut && i != current) {
                // Lines fade out towards the top and bottom edges.
                float distance = Math.min(1f, Math.abs(y - centerY) / Math.max(1f, centerY));
                // Alpha falls from 255 at the centre to 51 at or beyond the edge; the line at y =
                // 296 above has distance 96 / 200 = 0.48 and alpha 157.
                paint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            }
            drawLine(canvas, lyricParser.getLineContent(i), y);
        }
    }

    private void drawLine(Canvas canvas, String text, float centerY) {
        // Width left after padding, narrowed to maxLength only when that is positive and smaller;
        // longer text is cut with an ellipsis at the end.
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxLength > 0 && maxLength < available) {
            available = maxLength;
        }
        String shown = TextUtils.ellipsize(text, paint, available, TextUtils.TruncateAt.END).toString();
        float width = paint.measureText(shown);
        float x;
        if (textAlign == ALIGN_LEFT) {
            x = getPaddingLeft();
        } else if (textAlign == ALIGN_RIGHT) {
            x = getWidth() - getPaddingRight() - width;
        } else {
            x = (getWidth() - width) / 2f;
        }
        // ascent is negative, so this moves the baseline down by half the glyph height: with
        // ascent -13 and descent 3 the baseline sits 5px below centerY, centring the text on it.
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(shown, x, baseline, paint);
    }

    /**
     * The timed line drawn at this height, or -1.
     */
    private int lineAt(float y) {
        if (!lyricParser.hasLyricInfo()) {
            return -1;
        }
        int current = lyricParser.getLyricLinePosition(currentTimeMillis);
        // Reverses onDraw's placement and rounds to the nearest line: at a height of 400px, 48px
        // lines and current 3, y = 300 gives round(100 / 48) = 2, so index 5.
        int index = current + Math.round((y - getHeight() / 2f) / lineHeight());
        // Rows outside the list and lines whose start time is negative do not count as taps on a
        // line.
        if (index < 0 || index >= lyricParser.getLineCount() || lyricParser.getLineStartMillis(index) < 0) {
            return -1;
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                // Movement past the system touch slop on either axis is treated as a drag and
                // ignored.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    return true;
                }
                int line = lineAt(event.getY());
                if (line >= 0 && onPlayerClickListener != null) {
                    onPlayerClickListener.onPlayerClicked(lyricParser.getLineStartMillis(line));
                } else {
                    // Taps on the hint or on empty space, and any tap when no listener is set,
                    // fall back to the view's click listener.
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
