/*
 * Rotates a list of suggested queries through up to three text rows. Each row slides out to the
 * right, takes the next query, then slides back in from the left, and a new round begins every
 * four seconds. The constructor picks the rows from maxLine, wires the click handler and fills the
 * rows through resetText, which also sets the shared index to maxLine so the first round continues
 * after the queries already shown. start launches rounds through startInner, and stopAnimation or
 * release clear isRunning so no further round or slide-in begins. A shared tag icon and curType
 * follow the type of the most recently filled row.
 */
package com.baidu.voicesearch.chatflow.aidu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.bean.AIGuideBean;
import com.baidu.voicesearch.utils.Console;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 查询垂类的提示语
 */

public class AIGuideController {

    private static final String TAG = "guide";

    /**
     * Views are held weakly, and the constructor and startInner return early when the root view is
     * gone.
     */
    private final WeakReference<View> rootView;
    private final WeakReference<ImageView> aiTagView;

    public interface GuideItemClickListener{
        void guideItemClick(String text, int type);
    }

    private boolean isRunning;
    private GuideItemClickListener listener;

    /**
     * Volatile, so a list replaced by setQuerysList from another thread is visible when the
     * callbacks next read it.
     */
    private volatile List<AIGuideBean> querysList;

    /**
     * Only types 1 and 2 assign curType, so any other type keeps the previous value; it starts at
     * 0.
     */
    private int curType = 0;

    private TextView[] queryTextViews = new TextView[3];
    private Handler mHandler = new Handler();

    /**
     * Next position in querysList to show; it wraps to 0 once it reaches the list size.
     */
    private int index = 0;
    private int maxLine = 0;

    /**
     * Passes the tapped row's text with double quotes removed, together with curType, which
     * reflects the last filled row rather than the tapped one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            if (!(v instanceof TextView)) {
                return;
            }

            TextView tv = (TextView) v;
            listener.guideItemClick(tv.getText().toString().replaceAll("\"", ""), curType);
        }
    };

    private int screenWidth;

    public AIGuideController(View rootView, List<AIGuideBean> querysList, int maxLine) {
        this(rootView, null, querysList, maxLine, false);
    }

    public AIGuideController(View rootView, String title, List<AIGuideBean> querysList, int maxLine) {
        this(rootView, title, querysList, maxLine, false);
    }

    public AIGuideController(View rootView, List<AIGuideBean> querysList, int maxLine, boolean isCompute) {
        this(rootView, null, querysList, maxLine, isCompute);
    }


    /**
     * 构造动画
     *
     * @param rootView Root View
     * @param title    标题(可选)
     * @param querysList 查询列表
     * @param maxLine  最大行数
     * @param isCompute 未使用
     */
    public AIGuideController(View rootView, String title, List<AIGuideBean> querysList, int maxLine, boolean isCompute) {
        this.querysList = querysList;
        this.rootView = new WeakReference<>(rootView);

        this.aiTagView = new WeakReference<>((ImageView) rootView.findViewById(R.id.query_tag_view));

        View view = this.rootView.get();
        if (view == null) {
            return;
        }

        TextView titleTextView = view.findViewById(R.id.duer_query_title);
        if (titleTextView != null && !TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }


        this.maxLine = maxLine;
        // Values other than 1, 2 or 3 leave every slot null.
        if (maxLine == 3) {
            queryTextViews[0] = view.findViewById(R.id.tv_query_one);
            queryTextViews[0].setVisibility(View.VISIBLE);
            queryTextViews[1] = view.findViewById(R.id.tv_query_two);
            queryTextViews[1].setVisibility(View.VISIBLE);
            queryTextViews[2] = view.findViewById(R.id.tv_query_three);
            queryTextViews[2].setVisibility(View.VISIBLE);
        } else if (maxLine == 2) {

            queryTextViews = new TextView[2];

            queryTextViews[0] = view.findViewById(R.id.tv_query_one);
            queryTextViews[0].setVisibility(View.VISIBLE);
            queryTextViews[1] = view.findViewById(R.id.tv_query_two);
            queryTextViews[1].setVisibility(View.VISIBLE);
        } else if (maxLine == 1) {
            queryTextViews = new TextView[1];
            queryTextViews[0] = view.findViewById(R.id.tv_query_one);
            queryTextViews[0].setVisibility(View.VISIBLE);
        }


        // Screen width is the slide distance, so a row at -screenWidth or screenWidth is fully
        // off-screen.
        screenWidth = view.getResources().getDisplayMetrics().widthPixels; //屏幕宽度

        // 这里预先处理一下
        for (TextView tv : queryTextViews){
            if (tv == null){
                continue;
            }

            tv.setClickable(true);
            tv.setOnClickListener(clickListener);
        }
        resetText();
    }


    /**
     * Each row's slide-out starts i × 200 ms after the call (0, 200 and 400 ms for three rows), so
     * rows finish in order and take queries in list order.
     */
    private void startInner() {

        Console.log.d("guide", "start animation...");

        View view = rootView.get();
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        isRunning = true;

        for (int i = 0; i < queryTextViews.length; i++) {
            final TextView textView = queryTextViews[i];

            final ObjectAnimator leftAnimation = ObjectAnimator.ofFloat(textView, "translationX", -screenWidth, 0f).setDuration(400);

            leftAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    textView.setTranslationX(0f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            final ObjectAnimator rightAnimation = ObjectAnimator.ofFloat(textView, "translationX", 0f, screenWidth)
                    .setDuration(400);

            rightAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // With a null or empty list, the row stays where the slide-out ended.
                    if (querysList == null || querysList.size() < 1) {
                        return;
                    }

                    // 重复
                    if (index >= querysList.size()) {
                        index = 0;
                    }


                    // With 5 queries and maxLine 3, index starts at 3, so the first round shows
                    // queries 3 and 4, then wraps to show 0; the next round shows 1, 2 and 3.
                    textView.setText(querysList.get(index).query);

                    if(aiTagView.get() != null){
                        int resId = R.drawable.chatflow_voice_ic_du;
                        if (querysList.get(index).type == 1){
                            resId = R.drawable.chatflow_voice_ic_camera;
                            curType = 1;
                        }
                        else if (querysList.get(index).type == 2){
                            resId = R.drawable.chatflow_voice_ic_aidu;
                            curType = 2;
                        }

                        aiTagView.get().setImageResource(resId);
                    }
                    index += 1;

                    // The slide-in waits 250 ms after the slide-out ends and starts only while
                    // isRunning. A stop between the two halves therefore skips this row's
                    // slide-in.
                    leftAnimation.setStartDelay(250);
                    if (isRunning) {
                        leftAnimation.start();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    textView.setTranslationX(0f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // 逐行错开启动
            rightAnimation.setStartDelay(i * 200);
            if (isRunning) {
                rightAnimation.start();
            }
        }

        if (isRunning) {
            // Each round schedules the next one 4 s after it starts. start and release remove it
            // through removeCallbacksAndMessages, and stopAnimation removes it through
            // removeCallbacks.
            mHandler.postDelayed(rightAnimationRunnable, 4000);
        }

    }

    /**
     * Does nothing while running. Otherwise it clears view animations and every pending handler
     * message before starting a round, so only one repeat chain is queued.
     */
    public void start() {

        if (isRunning) {
            return;
        }

        for (TextView tv : queryTextViews){
            if (tv == null){
                continue;
            }

            tv.clearAnimation();
        }

        mHandler.removeCallbacksAndMessages(null);

        startInner();
    }

    /**
     * Stops new rounds and slide-ins but leaves the rows and index as they are; animators already
     * running are not cancelled.
     */
    public void release() {
        isRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike release, this restores the first queries and their icon through resetText and sets
     * index back to maxLine.
     */
    public void stopAnimation() {
        isRunning = false;
        mHandler.removeCallbacks(rightAnimationRunnable);
        for (int i = 0; i < querysList.size(); i++) {
            if (i < queryTextViews.length) {
                queryTextViews[i].clearAnimation();
            }
        }
        resetText();
    }

    private final Runnable rightAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            startInner();
        }
    };

    public void setListener(GuideItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Puts queries 0 up to the row count back in place. Every row writes the same tag view, so the
     * icon ends on the last filled row's type; for example, types 0, 1 and 2 leave the aidu icon
     * and curType 2.
     */
    public void resetText() {
        index = this.maxLine;

        for (int i = 0; i < querysList.size(); i++) {
            if (i < queryTextViews.length) {
                queryTextViews[i].setTranslationX(0f);
                queryTextViews[i].setText(querysList.get(i).query);

                //设置resID
                int resId = R.drawable.chatflow_voice_ic_du;
                if (querysList.get(i).type == 1){
                    resId = R.drawable.chatflow_voice_ic_camera;
                    curType = 1;
                }
                else if (querysList.get(i).type == 2){
                    resId = R.drawable.chatflow_voice_ic_aidu;
                    curType = 2;
                }


                if(aiTagView.get() != null){
                    aiTagView.get().setImageResource(resId);
                }
            }
        }
    }

    /**
     * Returns a new array holding arr1's elements followed by arr2's.
     */
    private static String[] addAll(String[] arr1, String[] arr2) {
        String[] to = new String[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, to, 0, arr1.length);
        System.arraycopy(arr2, 0, to, arr1.length, arr2.length);
        return to;
    }

    /**
     * A null or empty list is ignored and the current one is kept. index is not reset, so with a
     * shorter list it wraps to 0 on the next fill.
     */
    public void setQuerysList(List<AIGuideBean> querysList){
        if (querysList != null && querysList.size() > 0) {
            this.querysList = querysList;
        }
    }

}
