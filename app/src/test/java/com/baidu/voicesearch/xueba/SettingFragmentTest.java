/*
 * Checks the grade setting from the home screen's side. With home data at grade_id 11 the grade
 * label reads "一年级", and clicking it starts SettingFragment, which sends get_grade. A GradeList
 * push fills the grade list, and clicking the second row sends that row's link and finishes the
 * setting activity. The home fragment is then started again by hand and must show the new grade,
 * so the chosen grade has to be kept where the home reads it on start.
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

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Learning, grade setting: the home's grade opens the grade list of Whiz.GradeList; a chosen grade
 * is sent, closes the list and is the grade the home shows when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class SettingFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void chosenGradeIsSentAndShownOnHome() throws Exception {
        XueBaActivity home = openHome("{\"player\":{\"grade_id\":11},\"pets\":[{\"name\":\"小火龙\"}]}");
        // The home screen is the fragment in main_content of the home activity, not one that
        // openStarted returns.
        Fragment homeScreen = home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // grade_id 11 shows as "一年级", the same name GradeList later gives to id 11.
        assertEquals("一年级", text(homeScreen.getView(), R.id.grade_tv));

        homeScreen.getView().findViewById(R.id.grade_tv).performClick();
        Fragment setting = openStarted();
        assertTrue(String.valueOf(setting), setting instanceof SettingFragment);
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=get_grade", lastUrl());

        push("Whiz.GradeList", "{\"grades\":["
                + "{\"gradeName\":\"一年级\",\"gradeID\":11,\"link\":\"dueros://BOT_ID_PLACEHOLDER/whiz?action=set_grade&grade=11\"},"
                + "{\"gradeName\":\"三年级\",\"gradeID\":13,\"link\":\"dueros://BOT_ID_PLACEHOLDER/whiz?action=set_grade&grade=13\"}]}");
        RecyclerView grades = setting.getView().findViewById(R.id.preview_setting_recycler_view);
        grades.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grades.layout(0, 0, 240, 4000);
        // Position 1 is the "三年级" row with gradeID 13; the measure and layout above are what give
        // it a view holder.
        View third = grades.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("三年级", text(third, R.id.setting_item_tv));

        Thread.sleep(850);
        // Real time and the looper's clock move forward alike before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        third.findViewById(R.id.setting_item_view).performClick();
        // The sent link is the row's own link from the payload, unchanged.
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=set_grade&grade=13", lastUrl());
        // Choosing a grade finishes the activity that hosts the setting list.
        assertTrue(setting.getActivity().isFinishing());

        // The home redraws when it comes to the front again.
        homeScreen.onStart();
        // Grade 13 shows as "三年级" only after onStart has run and read the grade chosen above.
        assertEquals("三年级", text(homeScreen.getView(), R.id.grade_tv));
    }
}
