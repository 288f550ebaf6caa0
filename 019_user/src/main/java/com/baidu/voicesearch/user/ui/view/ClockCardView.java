/*
 * Shows one of three cards: a login prompt, a done card with five day cells, or an undone card
 * that rotates through unfinished tasks. The choice depends on the login state and on task data
 * fetched over HTTP. Becoming visible calls updateView(), which either builds the login card or
 * requests the task JSON; a new body is parsed with Gson into mUserTaskData and routed by its
 * status. The undone card posts taskRunnable every five seconds to advance mCurrentTaskIndex and
 * rebind its front face. The history list goes into the static UserConstants.userTaskHistoryList
 * for the day-cell builders, and onMeasure applies the height chosen by the card built last.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.user.FlipCard;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConstants;
import com.baidu.voicesearch.user.bean.UserClockData;
import com.baidu.voicesearch.user.bean.UserTaskData;
import com.baidu.voicesearch.user.bean.UserTaskHistoryData;
import com.baidu.voicesearch.user.utils.DateUtils2;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockCardView extends RelativeLayout {
    private static final String TAG = "ClockCardView";

    /**
     * Card heights in dp, one per card; each init method converts its own to pixels into
     * mMeasureHeight.
     */
    private static final int TASK_LOGIN_CARD_HEIGHT = 66;
    private static final int TASK_DONE_CARD_HEIGHT = 160;
    private static final int TASK_UNDONE_CARD_HEIGHT = 182;
    /**
     * Number of day cells built by getClockDataList.
     */
    private static final int MAX_SHOW_DAYS = 5;

    private View taskDoneView;
    private View taskLoginView;
    private View taskUndoneView;

    /**
     * Last parsed response, null until a body parses; read later by taskRunnable, the back face
     * and checkCurrentDateGift.
     */
    private UserTaskData mUserTaskData;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so
     * taskRunnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Index into the filtered list of unfinished tasks, not into the full task list;
     * getUserTaskData wraps it back to 0.
     */
    private int mCurrentTaskIndex = 0;
    /**
     * Starts at the login card height until an init method replaces it.
     */
    private int mMeasureHeight = ScreenUtil.dp2px(getContext(), TASK_LOGIN_CARD_HEIGHT);
    private float cameraScale;
    private int testIndex;
    /**
     * Body of the last response that was processed, used to skip identical responses.
     */
    private String mTempResponse;

    public ClockCardView(Context context) {
        this(context, null);
    }

    public ClockCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Camera distance is scaled by screen density so the flip perspective looks alike on
        // different screens.
        cameraScale = getResources().getDisplayMetrics().density * 10000;
    }

    /**
     * Inflates the layout once and reuses it, but rebinds both faces and their listeners on every
     * call; tapping either face flips to the other.
     */
    private void initTaskDoneView(UserTaskData userTaskData) {
        mMeasureHeight = ScreenUtil.dp2px(getContext(), TASK_DONE_CARD_HEIGHT);
        if (taskDoneView == null) {
            taskDoneView = inflate(getContext(), R.layout.user_clock_flip_layout, null);
        }
        final TaskDoneFrontView frontView = taskDoneView.findViewById(R.id.user_task_done_front);
        final TaskDoneBackView backView = taskDoneView.findViewById(R.id.user_task_done_back);
        frontView.setCameraDistance(cameraScale);
        backView.setCameraDistance(cameraScale);
        frontView.updateView(getClockDataList());
        backView.updateView();

        frontView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipCard.doFlip(frontView, backView);
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipCard.doFlip(backView, frontView);
            }
        });
        // The card is swapped only when a different view is attached, so repeated updates keep the
        // same view and its current flip side.
        View childView = getChildAt(0);
        if (taskDoneView != childView) {
            removeAllViews();
            addView(taskDoneView);
            Console.log.d(TAG, "initTaskDoneView: add view...");
        }
    }

    /**
     * Null hides the card and forgets the stored body, so the next response is processed even if
     * it matches.
     */
    private void updateView(UserTaskData userTaskData) {
        if (userTaskData == null) {
            mTempResponse = null;
            setVisibility(GONE);
            return;
        }
        // The history must be published before any card is built, because getClockDataList and its
        // helpers read it from UserConstants.
        UserConstants.userTaskHistoryList = userTaskData.getHistoryList();
        // Status 1 goes straight to the done card; any other status tries the undone card, which
        // itself falls back to the done card when no task is unfinished.
        if (userTaskData.getStatus() == 1) {
            initTaskDoneView(userTaskData);
        } else {
            initTaskUndoneView(userTaskData);
        }
        setVisibility(VISIBLE);
    }

    private void initTaskUndoneView(UserTaskData userTaskData) {
        // Picks the task at mCurrentTaskIndex among unfinished tasks; null means every task has
        // progress status other than 0.
        final UserTaskData.Task task = getUserTaskData(userTaskData);
        if (task == null) {
            initTaskDoneView(userTaskData);
            return;
        }

        mMeasureHeight = ScreenUtil.dp2px(getContext(), TASK_UNDONE_CARD_HEIGHT);
        if (taskUndoneView == null) {
            taskUndoneView = inflate(getContext(), R.layout.user_task_flip_layout, null);
        }
        final TaskFrontView frontView = taskUndoneView.findViewById(R.id.user_task_flip_front);
        final TaskBackView backView = taskUndoneView.findViewById(R.id.user_task_flip_back);
        frontView.setCameraDistance(cameraScale);
        backView.setCameraDistance(cameraScale);
        frontView.updateView(userTaskData, task);
        // The back face gets the full task list from mUserTaskData, plus the day cells.
        backView.updateView(mUserTaskData.getTaskList(), getClockDataList());

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                testIndex++;
                FlipCard.doFlip(backView, frontView);
            }
        });
        frontView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipCard.doFlip(frontView, backView);
            }
        });
        View childView = getChildAt(0);
        if (taskUndoneView != childView) {
            removeAllViews();
            addView(taskUndoneView);
            Console.log.d(TAG, "initTaskUndoneView: add view");
        }
        // Removing before posting keeps at most one rotation pending, however often the card is
        // rebuilt.
        mHandler.removeCallbacks(taskRunnable);
        mHandler.postDelayed(taskRunnable, 5000);
    }

    /**
     * Rebinds only the front face with the next task and reschedules itself; listeners and the
     * back face stay as built. If the undone card was never inflated, nothing is posted and
     * rotation stops.
     */
    private void updateTaskUndoneView(UserTaskData userTaskData) {
        UserTaskData.Task task = getUserTaskData(userTaskData);
        if (task == null) {
            initTaskDoneView(userTaskData);
            return;
        }

        mMeasureHeight = ScreenUtil.dp2px(getContext(), TASK_UNDONE_CARD_HEIGHT);
        if (taskUndoneView != null) {
            TaskFrontView frontView = (TaskFrontView) taskUndoneView.findViewById(R.id.user_task_flip_front);
            frontView.updateView(userTaskData, task);
            mHandler.removeCallbacks(taskRunnable);
            mHandler.postDelayed(taskRunnable, 5000);
        }
    }

    /**
     * Collects tasks whose progress status is 0, or that have no progress yet, and returns the one
     * at mCurrentTaskIndex. Example: tasks A (status 1), B (no progress), C (status 0) give [B,
     * C]; an index of 2 resets to 0 and returns B.
     */
    private UserTaskData.Task getUserTaskData(UserTaskData userTaskData) {
        UserTaskData.Task currentTaskData = null;
        if (userTaskData != null) {
            List<UserTaskData.Task> taskDataList = userTaskData.getTaskList();
            if (taskDataList != null
                    && taskDataList.size() > 0) {
                List<UserTaskData.Task> tempTaskList = new ArrayList<>();
                for (UserTaskData.Task taskData : taskDataList) {
                    UserTaskData.Task.UserProgress userProgress = taskData.getProgress();
                    if (userProgress != null) {
                        if (userProgress.status == 0) {
                            tempTaskList.add(taskData);
                        }
                    } else {
                        // Mutates the task itself, so it keeps a progress of "0/amount" on later
                        // passes and counts as unfinished.
                        UserTaskData.Task.UserProgress progress = new UserTaskData.Task.UserProgress();
                        progress.showProgress = "0/" + taskData.getTaskAmount();
                        taskData.setProgress(progress);
                        tempTaskList.add(taskData);
                    }
                }
                if (tempTaskList.size() > 0) {
                    // Wrapping here is what makes the timer cycle: each tick adds one, and passing
                    // the end starts over at the first task.
                    if (mCurrentTaskIndex >= tempTaskList.size()) {
                        mCurrentTaskIndex = 0;
                    }
                    currentTaskData = tempTaskList.get(mCurrentTaskIndex);
                }
            }
        }
        return currentTaskData;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured by super with the parent's spec, but the card's own height is
        // always mMeasureHeight whatever the spec asks.
        setMeasuredDimension(widthSize, mMeasureHeight);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        Console.log.d(TAG, "onVisibilityChanged: " + visibility);
        super.onVisibilityChanged(changedView, visibility);
        // Showing refreshes the data; hiding stops rotation and forgets the body so the next show
        // rebuilds the card.
        if (visibility == VISIBLE) {
            updateView();
        } else {
            mHandler.removeCallbacks(taskRunnable);
            mTempResponse = null;
        }
    }

    public void updateView() {
        Console.log.d(TAG, "updateView: ");
        if (AccountManager.getInstance().isLogin()) {
            getUserTask();
        } else {
            // Logged-out users get the login card and no rotation timer.
            mHandler.removeCallbacks(taskRunnable);
            mTempResponse = null;
            initTaskLoginView();
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending rotation so it does not fire after the card leaves the window.
        onStop();
    }

    /**
     * Public so a host can stop rotation; clearing the body makes the next response rebuild the
     * card.
     */
    public void onStop() {
        mHandler.removeCallbacks(taskRunnable);
        mTempResponse = null;
    }

    // Rotates to the next unfinished task while the user is logged in.
    private final Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            // When the user has logged out, the runnable does not advance and is not reposted, so
            // rotation ends.
            if (AccountManager.getInstance().isLogin()) {
                mCurrentTaskIndex++;
                updateTaskUndoneView(mUserTaskData);
            }
        }
    };

    private void initTaskLoginView() {
        mMeasureHeight = ScreenUtil.dp2px(getContext(), TASK_LOGIN_CARD_HEIGHT);
        if (taskLoginView == null) {
            taskLoginView = inflate(getContext(), R.layout.user_login_clock_layout, null);
        }
        // Tapping opens QrActivity with a bundle asking for the login QR type.
        taskLoginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("duer_qr_type", "qr_type_login");
                Intent intent = new Intent(getContext(), QrActivity.class);
                intent.putExtra(":duer:show_fragment_args", args);
                getContext().startActivity(intent);
            }
        });
        View childView = getChildAt(0);
        if (taskLoginView != childView) {
            removeAllViews();
            addView(taskLoginView);
            Console.log.d(TAG, "initTaskLoginView: ");
        }
    }

    private void getUserTask() {
        // Asynchronous request; the card changes only inside the callbacks below.
        OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_USER_CLOCK_TASK)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d(TAG, "onError: " + e.getMessage());
                // A network failure hides the card through updateView(null).
                updateView(null);
            }

            @Override
            public void onResponse(String response, int id) {
                // Responses arriving after the view has left the window are dropped.
                if (!ClockCardView.this.isAttachedToWindow()) {
                    return;
                }
                try {
                    // A body identical to the last one processed is skipped while the card stays
                    // shown, so repeated refreshes do not rebuild the card. The body is stored only
                    // after a successful update, so a body that failed to parse is parsed again next
                    // time; hiding or stopping the card forgets it.
                    if (!TextUtils.isEmpty(response) && !response.equals(mTempResponse)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject throws when "data" is missing, which lands in the catch
                        // and hides the card.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String dataJson = dataObj.toString();
                        mUserTaskData = new Gson().fromJson(dataJson, UserTaskData.class);
                        updateView(mUserTaskData);
                        mTempResponse = response;
                    }
                } catch (JSONException e) {
                    updateView(null);
                }
            }
        });
    }

    // Builds the days shown around today, kept within the current month.
    private List<UserClockData> getClockDataList() {
        // Example with a 30-day month: day 2 gives 1 to 5; day 15 gives 13 to 17 with today in the
        // middle; day 28 (at least 27) gives 26 to 30.
        List<UserClockData> userClockDataList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
        String dayStr = simpleDateFormat.format(new Date());
        // The "d" pattern yields the day of month without padding, so it parses to 1 through 31.
        int currentDay = Integer.valueOf(dayStr);
        int totalDay = DateUtils2.getMonthDays();
        for (int i = 1; i <= MAX_SHOW_DAYS; i++) {
            UserClockData clockData = new UserClockData();
            clockData.setType(200425);
            clockData.setToday(false);
            int day;
            if (currentDay <= 3) {
                day = i;
            } else if (currentDay >= totalDay - 3) {
                day = totalDay - MAX_SHOW_DAYS + i;
            } else {
                day = currentDay - 3 + i;
            }
            if (day == currentDay) {
                clockData.setToday(true);
            }
            clockData.setName(String.valueOf(day));
            clockData.setGiftName(getGiftName(day));
            boolean isClockDate = checkCurrentDateClock(day);
            boolean isGiftDate = checkCurrentDateGift(day);
            clockData.setClock(isClockDate);
            // Picks one of four type codes from the two flags: both set, gift only, clock only, or
            // neither.
            clockData.setType(isClockDate && isGiftDate ? 200424 : (isGiftDate ? 200423 : (isClockDate ? 200426 : 200425)));
            userClockDataList.add(clockData);
        }
        return userClockDataList;
    }

    /**
     * True only when a history entry for that day has status 1. The strings from
     * DateUtils2.formatDate must match the history date form for equals to hit.
     */
    private boolean checkCurrentDateClock(int day) {
        String currentDate = DateUtils2.formatDate(day);
        if (UserConstants.userTaskHistoryList != null) {
            for (UserTaskHistoryData historyData : UserConstants.userTaskHistoryList) {
                if (currentDate.equals(historyData.getDate())
                        && 1 == historyData.getStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any task with this id has progress status 1; false when no data, no list or no
     * such task.
     */
    public boolean getTaskDone(int taskId) {
        if (mUserTaskData != null) {
            List<UserTaskData.Task> taskList = mUserTaskData.getTaskList();
            if (taskList != null) {
                for (UserTaskData.Task task : taskList) {
                    if (taskId == task.getId()) {
                        UserTaskData.Task.UserProgress userProgress = task.getProgress();
                        if (userProgress != null && userProgress.status == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the award name of the first history entry dated that day, or an empty string when
     * there is none.
     */
    public String getGiftName(int day) {
        String giftNameStr = "";
        if (UserConstants.userTaskHistoryList != null) {
            String currentDate = DateUtils2.formatDate(day);
            for (UserTaskHistoryData historyData : UserConstants.userTaskHistoryList) {
                if (currentDate.equals(historyData.getDate())) {
                    giftNameStr = historyData.getAwardName();
                    break;
                }
            }
        }
        return giftNameStr;
    }

    /**
     * Requires mUserTaskData to be set, as it is whenever getClockDataList runs. A day counts as a
     * gift day when it is in the award date list or has a history entry with isReward 1; a null
     * award list gives false.
     */
    private boolean checkCurrentDateGift(int day) {
        boolean isGiftDate = false;
        List<String> awardDateList = mUserTaskData.getAwardDateList();
        if (awardDateList != null) {
            String currentDate = DateUtils2.formatDate(day);
            boolean contains = awardDateList.contains(currentDate);
            if (contains) {
                isGiftDate = true;
            } else {
                if (UserConstants.userTaskHistoryList != null) {
                    for (UserTaskHistoryData historyData : UserConstants.userTaskHistoryList) {
                        if (currentDate.equals(historyData.getDate()) && 1 == historyData.getIsReward()) {
                            isGiftDate = true;
                            break;
                        }
                    }
                }
            }
        }
        return isGiftDate;
    }
}
