package com.baidu.voicesearch.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Guide queries of a voice page: up to maxLine rows of example queries that slide out and back in with the
 * next queries every few seconds; a tap on a row hands its query to the listener.
 */
public class GuideController {

    public interface GuideItemClickListener {
        void guideItemClick(String text);
    }

    private static final long CYCLE_INTERVAL = 4000;
    private static final long SLIDE_DURATION = 400;

    private final WeakReference<View> rootView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile List<String> querysList = new ArrayList<>();
    private TextView[] queryTextViews = new TextView[0];
    private GuideItemClickListener listener;
    private boolean isRunning;
    private int index;
    private int maxLine;
    private int screenWidth;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null && v instanceof TextView) {
                // Quote characters are removed from the row text before it is passed on.
                listener.guideItemClick(((TextView) v).getText().toString().replaceAll("\"", ""));
            }
        }
    };

    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            startInner();
        }
    };

    public GuideController(View rootView, List<String> querysList, int maxLine) {
        this(rootView, null, querysList, maxLine, false);
    }

    public GuideController(View rootView, String[] querysList, int maxLine) {
        this(rootView, null, asList(querysList), maxLine, false);
    }

    public GuideController(View rootView, String[] querysList, int maxLine, boolean isCompute) {
        this(rootView, null, asList(querysList), maxLine, isCompute);
    }

    public GuideController(View rootView, String title, String[] querysList, int maxLine, boolean isCompute) {
        this(rootView, title, asList(querysList), maxLine, isCompute);
    }

    /**
     * @param rootView   the query list view (title and up to three query rows)
     * @param title      title over the queries, optional
     * @param querysList the queries shown in turn
     * @param maxLine    how many rows show (1 to 3)
     * @param isCompute  not used
     */
    public GuideController(View rootView, String title, List<String> querysList, int maxLine, boolean isCompute) {
        this.rootView = new WeakReference<>(rootView);
        if (querysList != null) {
            this.querysList = querysList;
        }
        if (rootView == null) {
            return;
        }
        TextView titleView = rootView.findViewById(R.id.duer_query_title);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        int[] rowIds = {R.id.tv_query_one, R.id.tv_query_two, R.id.tv_query_three};
        this.maxLine = Math.max(0, Math.min(maxLine, rowIds.length));
        queryTextViews = new TextView[this.maxLine];
        for (int i = 0; i < this.maxLine; i++) {
            queryTextViews[i] = rootView.findViewById(rowIds[i]);
            queryTextViews[i].setVisibility(View.VISIBLE);
            queryTextViews[i].setClickable(true);
            queryTextViews[i].setOnClickListener(clickListener);
        }
        screenWidth = rootView.getResources().getDisplayMetrics().widthPixels;
        resetText();
    }

    private static List<String> asList(String[] querys) {
        return querys == null ? new ArrayList<String>() : Arrays.asList(querys);
    }

    public void setListener(GuideItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the queries and starts turning them; a second start while running does nothing.
     */
    public void start() {
        if (isRunning) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        startInner();
    }

    private void startInner() {
        View view = rootView.get();
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        isRunning = true;
        for (int i = 0; i < queryTextViews.length; i++) {
            final TextView textView = queryTextViews[i];
            final ObjectAnimator slideIn = ObjectAnimator.ofFloat(textView, "translationX", -screenWidth, 0f)
                    .setDuration(SLIDE_DURATION);
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(textView, "translationX", 0f, screenWidth)
                    .setDuration(SLIDE_DURATION);
            slideOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (querysList.isEmpty()) {
                        return;
                    }
                    if (index >= querysList.size()) {
                        index = 0;
                    }
                    textView.setText(querysList.get(index));
                    index++;
                    slideIn.setStartDelay(250);
                    if (isRunning) {
                        slideIn.start();
                    } else {
                        textView.setTranslationX(0f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    textView.setTranslationX(0f);
                }
            });
            // The rows start one after another.
            slideOut.setStartDelay(i * 200L);
            slideOut.start();
        }
        mHandler.postDelayed(cycleRunnable, CYCLE_INTERVAL);
    }

    public void stopAnimation() {
        isRunning = false;
        mHandler.removeCallbacks(cycleRunnable);
        for (TextView textView : queryTextViews) {
            textView.clearAnimation();
        }
        resetText();
    }

    public void release() {
        isRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts the first queries back on the rows; the next turn goes on after them.
     */
    public void resetText() {
        index = maxLine;
        for (int i = 0; i < queryTextViews.length; i++) {
            queryTextViews[i].setTranslationX(0f);
            queryTextViews[i].setText(i < querysList.size() ? querysList.get(i) : "");
        }
    }

    /**
     * A null or empty list is ignored and the old one kept.
     */
    public void setQuerysList(String[] querysList) {
        setQuerysList(asList(querysList));
    }

    public void setQuerysList(List<String> querysList) {
        if (querysList != null && !querysList.isEmpty()) {
            this.querysList = querysList;
        }
    }
}
