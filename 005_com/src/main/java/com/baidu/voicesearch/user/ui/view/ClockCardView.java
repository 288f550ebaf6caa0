/*
 * Shows a sign-in card in one of three layouts: a login prompt when the user is logged out, and,
 * for a logged-in user, either an undone-task card or a done card built from the task data fetched
 * from TaskStore.taskUrl. When the card becomes visible, updateView either shows the login layout
 * or sends the request. The response's data object is parsed with Gson into taskData and passed to
 * showTaskData, which picks the layout. While an undone task is shown, refreshRunnable re-posts
 * itself every 5 seconds and steps through the undone tasks via taskIndex. Each layout sets
 * cardHeight, which onMeasure uses as the height, and the five-day strip combines taskData with
 * the static TaskStore.historyList.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.user.CardFlipHelper;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.TaskStore;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.utils.DateUtils2;
import com.baidu.voicesearch.user.bean.UserClockData;
import com.baidu.voicesearch.user.bean.UserTaskData;
import com.baidu.voicesearch.user.bean.UserTaskHistoryData;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责获取用户任务信息，并显示签到卡片。
 */
public class ClockCardView extends RelativeLayout {

    /**
     * Set to 66dp for the login layout, 160dp for the done layout and 182dp for the undone layout;
     * onMeasure reads it as the measured height.
     */
    private int cardHeight; // 卡片高度，在不同状态下会变化。
    /**
     * Scales with screen density; at density 3 it is 30000.
     */
    private float cameraDistance; // 翻转透视角距离。
    private View loginView; // 未登录时显示的内容。
    private View undoneView; // 任务未完成时显示的内容。
    private View doneView; // 任务完成时显示的内容。
    private int flipCount; // 背面被点击翻转的次数。
    /**
     * Cleared when the card is hidden, detached or logged out, so the next response is drawn even
     * if its body is identical.
     */
    private String lastResponse; // 保存最后一次请求结果，用于判断是否需要更新view。

    /**
     * Last parsed data; isRewarded and showUndoneView read this field rather than their parameter,
     * so it must be set before either runs.
     */
    private UserTaskData taskData;
    /**
     * Index into the filtered list of undone tasks; refreshRunnable advances it and
     * selectCurrentTask wraps it to 0 once it runs past the end.
     */
    private int taskIndex = 0;
    /**
     * Bound to the Looper of the thread that builds the view, normally the main thread, so
     * refreshRunnable's UI work runs there.
     */
    private Handler handler = new Handler();
    /**
     * Advances to the next undone task only while logged in; refreshTaskView re-posts it, so it
     * keeps cycling until removeCallbacks is called.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (UserManager.isLogin()) {
                taskIndex++;
                refreshTaskView(taskData);
            }
        }
    };


    public ClockCardView(Context context) {
        this(context, null);
    }

    public ClockCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cardHeight = ScreenUtil.dp2px(getContext(), 66);
        cameraDistance = getResources().getDisplayMetrics().density * 10000;
    }

    /**
     * 初始化任务已完成界面，并将该界面添加进该View。
     *
     * @param taskData 任务数据
     */
    private void showDoneView(UserTaskData taskData) {
        cardHeight = ScreenUtil.dp2px(getContext(), 160);
        // Inflated once and reused; data and click listeners are bound again on every call.
        if (null == doneView) {
            doneView = inflate(getContext(), UserResourceIds.layout.user_clock_flip_layout, null);
        }

        final TaskDoneFrontView frontView = doneView.findViewById(UserResourceIds.id.user_task_done_front);
        final TaskDoneBackView backView = doneView.findViewById(UserResourceIds.id.user_task_done_back);
        frontView.setCameraDistance(cameraDistance);
        backView.setCameraDistance(cameraDistance);
        frontView.updateClockData(getClockDataList());
        backView.refresh();
        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardFlipHelper.flip(frontView, backView);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardFlipHelper.flip(backView, frontView);
            }
        });

        // Children are swapped only when another layout is showing, so repeated calls in the same
        // state don't re-add the view.
        View child = getChildAt(0);
        if (doneView != child) {
            removeAllViews();
            addView(doneView);
            Log.d("ClockCardView", "initTaskDoneView: add view...");
        }
    }

    /**
     * 初始化任务界面。UI根据状态，分为三种：任务未完成、任务已完成，和任务未登录。
     * 根据任务数据的完成情况，显示出对应的UI界面。
     *
     * @param taskData 任务数据
     */
    private void showTaskData(UserTaskData taskData) {
        // Null comes from a failed request or a parse error: the card is hidden and lastResponse
        // cleared, so a later identical body is not skipped.
        if (null == taskData) {
            lastResponse = null;
            setVisibility(GONE);
        } else {
            // 保存用户任务完成记录，供其它组件使用。
            TaskStore.historyList = taskData.getHistoryList();
            // 任务状态为1时表示已完成。
            if (taskData.getStatus() == 1) {
                // A status of 1 on the whole task set picks the done layout without looking at the
                // individual tasks.
                showDoneView(taskData);
            } else {
                // Any other status; showUndoneView itself falls back to the done layout when no
                // task is undone.
                showUndoneView(taskData);
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化任务进行时界面，并将该界面添加进该View。
     *
     * @param taskData 任务数据
     */
    private void showUndoneView(UserTaskData taskData) {
        UserTaskData.Task currentTask = selectCurrentTask(taskData);
        if (null == currentTask) {
            // 获取不到当前未完成任务时，显示 已完成 UI
            showDoneView(taskData);
            return;
        }
        cardHeight = ScreenUtil.dp2px(getContext(), 182);
        if (undoneView == null) {
            undoneView = inflate(getContext(), UserResourceIds.layout.user_task_flip_layout, null);
        }

        final TaskFrontView frontView = undoneView.findViewById(UserResourceIds.id.user_task_flip_front);
        final TaskBackView backView = undoneView.findViewById(UserResourceIds.id.user_task_flip_back);
        frontView.setCameraDistance(cameraDistance);
        backView.setCameraDistance(cameraDistance);
        // The front shows one task and the back the full list, which bindTaskData sorts in place,
        // reordering the list held by taskData.
        frontView.bindTask(taskData, currentTask);
        backView.bindTaskData(this.taskData.getTaskList(), getClockDataList());

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts back-to-front flips only.
                flipCount++;
                CardFlipHelper.flip(backView, frontView);
            }
        });
        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardFlipHelper.flip(frontView, backView);
            }
        });

        View child = getChildAt(0);
        if (undoneView != child) {
            removeAllViews();
            addView(undoneView);
            Log.d("ClockCardView", "initTaskUndoneView: add view");
        }
        // 启动定时器，每5秒更新一次。
        handler.removeCallbacks(refreshRunnable);
        // Removing first keeps a single pending refresh, so binding again does not stack timers.
        handler.postDelayed(refreshRunnable, 5 * 1000);
    }

    /**
     * Timer path: it only rebinds the front view of the existing undone layout with the task at
     * the advanced taskIndex, and leaves the back view and listeners as they are. It falls back to
     * the done layout once no task is undone.
     */
    private void refreshTaskView(UserTaskData userTaskData) {
        UserTaskData.Task currentTask = selectCurrentTask(userTaskData);
        if (null == currentTask) {
            // 获取不到当前未完成任务时，显示 已完成 UI
            showDoneView(userTaskData);
            return;
        }

        cardHeight = ScreenUtil.dp2px(getContext(), 182);
        // If the undone layout was never inflated, nothing is re-posted and the rotation stops.
        if (undoneView != null) {
            final TaskFrontView frontView = undoneView.findViewById(UserResourceIds.id.user_task_flip_front);
            frontView.bindTask(userTaskData, currentTask);
            // 启动定时器，每5秒更新一次。
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 5 * 1000);
        }
    }

    /**
     * 规则:只显示未完成的任务。
     *
     * @param taskData 任务数据
     * @return 当前显示的任务
     */
    private UserTaskData.Task selectCurrentTask(UserTaskData taskData) {
        if (null == taskData) {
            return null;
        }

        List<UserTaskData.Task> taskList = taskData.getTaskList();
        if (null != taskList && taskList.size() > 0) {
            List<UserTaskData.Task> mTaskList = new ArrayList<>();
            // Tasks with no progress object get one showing "0/amount" and count as undone, tasks
            // with progress status 0 are undone, and any other status is skipped. Example:
            // progress null, status 1 and status 0 give a two-item list.
            for (UserTaskData.Task task : taskList) {
                UserTaskData.Task.UserProgress progress = task.getProgress();
                if (null == progress) {
                    progress = new UserTaskData.Task.UserProgress();
                    progress.showProgress = "0/" + task.getTaskAmount();
                    task.setProgress(progress);
                    mTaskList.add(task);
                } else if (progress.status == 0) {
                    mTaskList.add(task);
                }
            }

            if (mTaskList.size() > 0) {
                // The wrap happens here rather than in the timer, so with 2 undone tasks the index
                // runs 0, 1, then 2 becomes 0. If the list shrinks, the same index can select a
                // different task.
                if (taskIndex >= mTaskList.size()) {
                    taskIndex = 0;
                }
                return mTaskList.get(taskIndex);
            }
        }

        return null;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are still measured with the original specs; only this view's own size is
        // replaced by the spec width and cardHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度随状态变化，由cardHeight决定。
        widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, cardHeight);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Log.d("ClockCardView", "onVisibilityChanged: " + visibility);
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes; becoming visible triggers a fresh
        // request or the login layout, and any other state stops the timer.
        if (visibility == VISIBLE) {
            updateView();
        } else {
            // 停止定时刷新
            handler.removeCallbacks(refreshRunnable);
            lastResponse = null;
        }
    }

    /**
     * If logged in, sends the task request. If logged out, stops the timer, shows the login layout
     * and makes the card visible.
     */
    public void updateView() {
        Log.d("ClockCardView", "updateView: ");
        if (UserManager.isLogin()) {
            getUserTask();
        } else {
            handler.removeCallbacks(refreshRunnable);
            lastResponse = null;
            showLoginView();
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    /**
     * Also run on detach; clearing lastResponse makes the next response redraw the card.
     */
    public void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
        lastResponse = null;
    }

    /**
     * 显示未登录界面
     */
    private void showLoginView() {
        cardHeight = ScreenUtil.dp2px(getContext(), 66);
        if (loginView == null) {
            loginView = inflate(getContext(), UserResourceIds.layout.user_login_clock_layout, null);
        }

        // Tapping opens QrActivity with a Bundle carrying the login qr type under the
        // fragment-args extra.
        loginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("duer_qr_type", "qr_type_login");
                Intent intent = new Intent(getContext(), QrActivity.class);
                intent.putExtra(":duer:show_fragment_args", bundle);
                getContext().startActivity(intent);
            }
        });

        View child = getChildAt(0);
        if (loginView != child) {
            removeAllViews();
            addView(loginView);
            Log.d("ClockCardView", "initTaskLoginView: ");
        }
    }

    /**
     * Asynchronous GET: a response that arrives after detach is dropped, but onError runs
     * showTaskData(null) whether or not the view is attached.
     */
    private void getUserTask() {
        OkHttpUtils.get()
                .url(TaskStore.taskUrl)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        if (!ClockCardView.this.isAttachedToWindow()) {
                            return;
                        }
                        parseResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ClockCardView", "onError: " + e.getMessage());
                        showTaskData(null);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            // Empty bodies are ignored and leave the current layout as it is, and
                            // an unchanged body returns before parsing. Only the "data" object
                            // goes to Gson; a missing "data" key throws JSONException, which hides
                            // the card.
                            if (!TextUtils.isEmpty(response)) {
                                // 请求返回的内容没有变化时，不更新界面。
                                if (response.equals(lastResponse)) {
                                    return;
                                }
                                JSONObject result = new JSONObject(response);

                                String data = result.getJSONObject("data").toString();

                                Gson mGson = new Gson();
                                taskData = mGson.fromJson(data, UserTaskData.class);
                                showTaskData(taskData);
                                // Recorded only after the layout is shown, so a body that fails to
                                // parse is parsed again when it next arrives.
                                lastResponse = response;
                            }
                        } catch (JSONException e) {
                            showTaskData(null);
                        }
                    }
                });
    }

    /**
     * Builds five consecutive days around today and relies on taskData being set, because
     * isRewarded reads it. Example in a 30-day month: day 2 gives 1..5, day 15 gives 13..17 with
     * today third, and day 28 (at least 27) gives 26..30.
     */
    private List<UserClockData> getClockDataList() {
        List<UserClockData> result = new ArrayList<>();
        // 今天是几号？
        SimpleDateFormat sf = new SimpleDateFormat("d");
        // Day of month from the "d" pattern, e.g. 7 on the 7th.
        int todayOfMonth = Integer.valueOf(sf.format(new Date()));
        // 这个月有多少天？
        int daysOfMonth = DateUtils2.getMonthDays();
        for (int i = 1; i <= 5; i++) {
            UserClockData clockData = new UserClockData();
            clockData.setType(200425);
            clockData.setToday(false);
            int day = 0;
            if (todayOfMonth <= 3) {
                day = i;
            } else if (todayOfMonth >= daysOfMonth - 3) {
                day = daysOfMonth - 5 + i;
            } else {
                day = todayOfMonth - 3 + i;
            }
            if (day == todayOfMonth) {
                clockData.setToday(true);
            }
            clockData.setName(String.valueOf(day));
            clockData.setGiftName(getDayAwardName(day));

            boolean isClock = isClocked(day);
            boolean isReward = isRewarded(day);
            clockData.setClock(isClock);
            // Type codes read by SignClockView: both signed and rewarded 200424, rewarded only
            // 200423, signed only 200426, neither 200425.
            int type = 200425;
            if (isClock && isReward) {
                type = 200424;
            } else if (isReward) {
                type = 200423;
            } else if (isClock) {
                type = 200426;
            }
            clockData.setType(type);
            result.add(clockData);
        }

        return result;
    }

    /**
     * 该日是否已签到。
     */
    private boolean isClocked(int day) {
        String date = DateUtils2.formatDate(day);
        if (TaskStore.historyList == null) {
            return false;
        }
        for (UserTaskHistoryData item : TaskStore.historyList) {
            if (date.equals(item.getDate())
                    && 1 == item.getStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a task with this id exists and its progress status is 1; false before any
     * data is loaded.
     */
    public boolean isTaskFinished(int id) {

        if (taskData == null) {
            return false;
        }
        List<UserTaskData.Task> taskList = taskData.getTaskList();
        if (null != taskList) {
            for (UserTaskData.Task task : taskList) {
                if (id == task.getId()) {
                    UserTaskData.Task.UserProgress progress = task.getProgress();
                    if (null != progress && progress.status == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Award name of the first history entry with the day's date, or an empty string when the
     * history is null or no entry matches.
     */
    public String getDayAwardName(int day) {
        if (TaskStore.historyList == null) {
            return "";
        }
        String date = DateUtils2.formatDate(day);
        for (UserTaskHistoryData item : TaskStore.historyList) {
            if (date.equals(item.getDate())) {
                return item.getAwardName();
            }
        }
        return "";
    }

    /**
     * Requires taskData to be non-null. True if the date is in the award date list or a history
     * entry for that date has isReward 1; a null award list returns false without checking the
     * history.
     */
    private boolean isRewarded(int day) {
        List<String> awardList = taskData.getAwardDateList();
        if (awardList == null) {
            return false;
        }
        String date = DateUtils2.formatDate(day);
        if (awardList.contains(date)) {
            return true;
        } else if (TaskStore.historyList != null) {
            for (UserTaskHistoryData item : TaskStore.historyList) {
                if (date.equals(item.getDate())
                        && 1 == item.getIsReward()) {
                    return true;
                }
            }
        }
        return false;
    }

}
