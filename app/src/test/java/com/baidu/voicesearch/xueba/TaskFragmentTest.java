/*
 * Exercises the daily task list. Opening it sends task_list. A pushed Whiz.TaskList drops the
 * entry with an empty link, leaving two rows. An open task with a study link starts the study
 * screen. A finished task sends task_done, and the Whiz.TaskDone answer shows an award dialog and
 * asks for the list again. The helper tap clears the click guard, lays the list out and clicks the
 * row's operate button.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.StudyFragment;
import com.baidu.voicesearch.xueba.ui.TaskFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Daily tasks: tasks with no link are left out; an open study task starts the study screen with
 * its link; a finished task claims its award, whose answer is shown and refreshes the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class TaskFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void tasksOpenTheirScreenOrClaimTheAward() throws Exception {
        // No Whiz.Main is pushed; the task screen does not need player data.
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, TaskFragment.class.getName());
        Fragment tasks = openStarted();
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=task_list", lastUrl());

        // Task 2 has an empty link and is not shown, so task 3 moves to position 1.
        push("Whiz.TaskList", "{\"list\":["
                + "{\"id\":1,\"type\":2,\"state\":0,\"title\":\"学生字\",\"link\":\"学生字\",\"award_id\":1001,\"award_count\":5},"
                + "{\"id\":2,\"type\":3,\"state\":0,\"title\":\"已下线\",\"link\":\"\",\"award_id\":1001,\"award_count\":1},"
                + "{\"id\":3,\"type\":3,\"state\":1,\"title\":\"签到\",\"link\":\"dueros://x\",\"award_id\":1002,\"award_count\":20}]}");
        RecyclerView list = tasks.getView().findViewById(R.id.task_recycler_view);
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("签到", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.task_item_name_tv));
        // award_count 20 shows with a capital X.
        assertEquals("X20", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.task_item_award_tv));

        // Task 1 has state 0 and a subject-name link, so tapping it starts the study screen;
        // openStarted picks that start up.
        tap(list, 0);
        Fragment study = openStarted();
        assertTrue(String.valueOf(study), study instanceof StudyFragment);

        // Task 3 has state 1, so tapping it claims its award by id instead of opening a screen.
        tap(list, 1);
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=task_done&id=3", lastUrl());

        // The award dialog shows name, X and count. Sending task_list again after it is what
        // refreshes the rows.
        push("Whiz.TaskDone", "{\"award\":{\"image_id\":1002,\"name\":\"金币\",\"count\":20}}");
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(award.isShowing());
        assertEquals("金币X20", text(award.findViewById(R.id.tip_tv).getRootView(), R.id.tip_tv));
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=task_list", lastUrl());
    }

    /**
     * Re-lays out the list before the click so the holder at that position is bound after any
     * change since the last layout. The final idle runs work the click posted to the main looper.
     */
    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // A tap within the double-tap window of an earlier tap is dropped.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.task_operate_imgBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the list a fixed 240 × 4000 size so every row is bound;
     * findViewHolderForAdapterPosition needs this.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 4000);
    }
}
