/*
 * Tests the study screen opened by subject name. The name is looked up in the subjects kept from
 * Whiz.Main, and the screen sends setSubject with that subject's id and the player's grade. A
 * pushed Whiz.Learn question is drawn according to its type. The choice-type test checks the
 * answer button's link. The fill-in test checks the red marking of the answer and the timeout link
 * once the countdown expires.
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

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.StudyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Learning: the study screen, opened as the start menu opens it, sets the subject kept from
 * Whiz.Main, draws the Whiz.Learn question and sends the chosen answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class StudyFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void studyDrawsLearnQuestionAndSendsAnswer() {
        // The player's grade 12 and the subject ids are what the setSubject link must carry.
        XueBaActivity home = openHome("{\"player\":{\"grade_id\":12},\"pets\":[{\"name\":\"小火龙\"}],"
                + "\"subjects\":[{\"subjectName\":\"学诗词\",\"subjectId\":1005},{\"subjectName\":\"学生字\",\"subjectId\":1003}]}");

        // 学生字 maps to subjectId 1003 through the subjects list, not through its position in it.
        StudyFragment.startFragment(home, "学生字");
        Fragment study = openStarted();
        assertTrue(String.valueOf(study), study instanceof StudyFragment);
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=setSubject&subject=1003&grade=12", lastUrl());

        // Type 6 splits candidates on the bar, giving three choices; the right answer is the
        // second.
        push("Whiz.Learn", "{\"current_question\":1,\"total_question\":5,\"next_question\":{\"id\":9,\"type\":6,"
                + "\"question\":\"床前明月光\",\"answer\":\"疑是地上霜\",\"candidates\":\"举头望明月|疑是地上霜|低头思故乡\","
                + "\"tag\":\"诗词\",\"timeout\":20}}");
        View root = study.getView();
        // The index label joins the tag with current/total, here 诗词:1/5.
        assertEquals("诗词:1/5", text(root, R.id.study_index_tv));
        assertEquals("床前明月光", text(root, R.id.poem_tv));
        assertEquals("疑是地上霜", text(root, R.id.b_answer_tv));

        root.findViewById(R.id.b_answer_img_btn).performClick();
        // answer_index counts from 1, so the b button sends 2.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=click_answer&answer_index=2&question_id=9", lastUrl());
    }

    @Test
    public void fillInMarksTheAnswerAndAnUnansweredQuestionTimesOut() {
        XueBaActivity home = openHome("{\"player\":{\"grade_id\":12},\"pets\":[{\"name\":\"小火龙\"}],"
                + "\"subjects\":[{\"subjectName\":\"学生字\",\"subjectId\":1003}]}");
        StudyFragment.startFragment(home, "学生字");
        View root = openStarted().getView();

        // Type 4 shows the question's characters; the one equal to the answer, 风, is the second,
        // so only word_two is red. count 4 is echoed in the timeout link.
        push("Whiz.Learn", "{\"count\":4,\"current_question\":2,\"total_question\":5,\"next_question\":{\"id\":12,"
                + "\"type\":4,\"question\":\"春风\",\"answer\":\"风\",\"tag\":\"生字\",\"timeout\":20}}");
        assertEquals("生字:2/5", text(root, R.id.study_index_tv));
        assertEquals(Color.BLACK, ((TextView) root.findViewById(R.id.word_one_tv)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) root.findViewById(R.id.word_two_tv)).getCurrentTextColor());

        // The countdown runs ten seconds past the cloud's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // At 25 seconds, 20 + 10 = 30 has not been reached, so no timeout has been sent yet.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=setSubject&subject=1003&grade=12", lastUrl());
        // Six more seconds bring the total to 31, past 30, so the timeout link for question 12
        // with count 4 has gone out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=timeout&question=12&count=4", lastUrl());
    }
}
