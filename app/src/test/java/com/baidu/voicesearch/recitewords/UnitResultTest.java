/*
 * Covers the unit report page, which SubActivity shows through LearningEnglishUnitResultFragment.
 * A ReciteTest instance supplies setup, pushes, polling and the shared unitWords controllers. The
 * first test reaches the report from a recite page by pushing the last word's result with
 * next_word 0 and a timeout_link. The others start the report directly through openReport with the
 * same extra. Each pushes an English.StageResult and checks the stars, texts and status image, and
 * where the buttons lead: a words page that gets the button's link as unitResultOperatorLink, or
 * the lessons home that gets it as gradeUrl.
 */
package com.baidu.voicesearch.recitewords;

import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.BOT;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.lastLink;
import static com.baidu.voicesearch.recitewords.LearningEnglishLessonsTest.push;
import static com.baidu.voicesearch.recitewords.ReciteTest.playUntil;
import static com.baidu.voicesearch.recitewords.UnitWordsTest.drawableOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishWordsDetailActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishUnitResultFragment;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishWordsDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unit's report: after the result of the unit's last word the recite page opens it, the bot's
 * English.StageResult fills it (stars, unit, words), and its buttons go on to the next unit.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitResultTest {
    /**
     * Link the report sends as it opens; lastLink must equal it right after start.
     */
    static final String REPORT = BOT + "report?unit=1";

    /**
     * Delegate whose setUp and tearDown also run unitWords, so every page started here goes into
     * unitWords' controllers.
     */
    private final ReciteTest recite = new ReciteTest();

    @Before
    public void setUp() throws Exception {
        recite.setUp();
    }

    @After
    public void tearDown() throws Exception {
        recite.tearDown();
    }

    @Test
    public void theLastWordsResultOpensTheUnitReportWhichShowsTheStarsAndGoesOnToTheNextUnit() throws Exception {
        // openRecite(2) taps banana, the unit's last word.
        LearningEnglishWordsDetailActivity wordsPage = recite.openRecite(2);
        push("English.Listen", "{\"word_id\":12}");
        // next_word 0 together with timeout_link REPORT makes the recite page open the report
        // rather than a next word.
        push("English.WordResult", "{\"effect_sound\":\"http://audio.test/2star.mp3\",\"next_word\":0,"
                + "\"timeout_link\":\"" + REPORT + "\",\"data\":{\"text\":\"banana\",\"sense\":\"香蕉\",\"word_id\":12,"
                + "\"status\":1,\"score_rank\":2,\"link\":\"" + BOT + "word?id=12\"}}");
        // peekNextStartedActivity leaves the intent in place, so polling does not consume it
        // before the next line reads it.
        playUntil(() -> shadowOf(wordsPage).peekNextStartedActivity() != null);
        Intent intent = shadowOf(wordsPage).getNextStartedActivity();
        assertEquals(LearningEnglishUnitResultFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        // The words page finishes itself as it opens the report.
        assertTrue(wordsPage.isFinishing());

        Activity report = recite.unitWords.start(SubActivity.class, intent);
        assertEquals(REPORT, lastLink());
        // Until StageResult arrives, the report shows its generating message.
        assertEquals("正在生成闯关报告…", text(report, R.id.tv_message));
        // Rank 3 with two buttons: the left one practises the unit again, and the right one goes
        // on to unit 2.
        push("English.StageResult", "{\"score_rank\":3,\"content\":\"跟读了2个单词\",\"text\":[\"Unit 1 Hello\",\"2个单词\"],"
                + "\"icon\":[{\"text\":\"再练一次\",\"link\":\"" + BOT + "unit?id=1\"},{\"text\":\"继续闯关\",\"link\":\""
                + BOT + "unit?id=2\"}]}");
        // The stars come one by one, then the score row shows.
        playUntil(() -> report.findViewById(R.id.ll_unit_score).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals("Unit 1 Hello", text(report, R.id.tv_unit_name));
        assertEquals("2个单词", text(report, R.id.tv_unit_words_number));
        assertEquals("跟读了2个单词", text(report, R.id.tv_follow_up_number));
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_unit_score).getVisibility());
        // At rank 3 the third star is drawn selected and the status image is the passed one.
        assertEquals(R.drawable.recitewords_rank_two_select, drawableOf((ImageView) report.findViewById(R.id.iv_unit_score_three)));
        assertEquals(R.drawable.learningenglish_unit_result_passed, drawableOf((ImageView) report.findViewById(R.id.iv_unit_result_status)));
        assertEquals("再练一次", text(report, R.id.tv_unit_operator_left));

        // The right button's link becomes the unitResultOperatorLink of a new words page.
        tap(report.findViewById(R.id.tv_unit_operator_right));
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(LearningEnglishWordsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LearningEnglishWordsDetailFragment.class.getName(), next.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Bundle args = next.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        assertEquals(BOT + "unit?id=2", args.getString("unitResultOperatorLink"));
    }

    @Test
    public void aUnitNotPassedShowsItsOneStarAtOnceAndItsOneButtonPractisesAgain() throws Exception {
        Activity report = openReport();
        // Rank 1 with a single button: the stars show without waiting, the second star stays gray,
        // the status shows not passed and the right button hides.
        push("English.StageResult", "{\"score_rank\":1,\"text\":[\"Unit 1 Hello\"],"
                + "\"icon\":[{\"text\":\"再练一次\",\"link\":\"" + BOT + "unit?id=1\"}]}");
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_unit_score).getVisibility());
        assertEquals(R.drawable.recitewords_rank_two_select, drawableOf((ImageView) report.findViewById(R.id.iv_unit_score_one)));
        assertEquals(R.drawable.learningenglish_word_score_gray, drawableOf((ImageView) report.findViewById(R.id.iv_unit_score_two)));
        assertEquals(R.drawable.learningenglish_unit_result_unpassed, drawableOf((ImageView) report.findViewById(R.id.iv_unit_result_status)));
        assertEquals(View.GONE, report.findViewById(R.id.tv_unit_operator_right).getVisibility());

        tap(report.findViewById(R.id.tv_unit_operator_left));
        Intent again = shadowOf(report).getNextStartedActivity();
        assertEquals(LearningEnglishWordsDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(BOT + "unit?id=1", again.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("unitResultOperatorLink"));
        // The report finishes itself as it opens the words page.
        assertTrue(report.isFinishing());
    }

    @Test
    public void finishingTheUnitGoesBackToTheGradesUnits() throws Exception {
        Activity report = openReport();
        // The right button here carries a stages link, so it leads to the lessons home instead of
        // a words page.
        push("English.StageResult", "{\"score_rank\":2,\"icon\":[{\"text\":\"再练一次\",\"link\":\"" + BOT + "unit?id=1\"},"
                + "{\"text\":\"完成\",\"link\":\"" + BOT + "stages?grade=3b\"}]}");
        playUntil(() -> report.findViewById(R.id.ll_unit_score).getVisibility() == View.VISIBLE);
        tap(report.findViewById(R.id.tv_unit_operator_right));
        Intent home = shadowOf(report).getNextStartedActivity();
        assertEquals(LearningEnglishMainActivity.class.getName(), home.getComponent().getClassName());
        // The stages link arrives as the gradeUrl extra.
        assertEquals(BOT + "stages?grade=3b", home.getStringExtra("gradeUrl"));
    }

    @Test
    public void aReportThatDoesNotComeOffersARetryWhoseResultStaysShown() throws Exception {
        Activity report = openReport();
        View retry = report.findViewById(R.id.rl_loading_fail);
        // Without a StageResult, the failure layer shows after the page's wait, within the 10 s
        // that playUntil allows.
        playUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Tapping retry hides the layer; the result pushed afterwards keeps it hidden for the
        // whole 10 s that playUntil then runs.
        tap(retry);
        push("English.StageResult", "{\"score_rank\":1}");
        playUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
    }

    /**
     * The report with the extras the recite page opens it with.
     */
    Activity openReport() {
        Bundle args = new Bundle();
        // Only timeout_link is given, as the recite page passes it.
        args.putString("timeout_link", REPORT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, LearningEnglishUnitResultFragment.class.getName())
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS, args);
        Activity report = recite.unitWords.start(SubActivity.class, intent);
        // The report sends its link as soon as it starts.
        assertEquals(REPORT, lastLink());
        return report;
    }
}
