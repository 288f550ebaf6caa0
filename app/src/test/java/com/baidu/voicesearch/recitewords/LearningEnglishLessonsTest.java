/*
 * Drives the Learning English pages under Robolectric. It pushes bot directives through
 * TestPages.push and reads the events the framework records as sent. Each test opens the lessons
 * home through the launch URL and checks the open query it sends. It then feeds a version, grade
 * or stage list directive and asserts on the rows the RecyclerViews bind and on the intents the
 * taps start. Every page started goes through start, which puts its controller in controllers, so
 * tearDown can close them before the SDK is released. ReciteTest and UnitResultTest reuse the
 * static helpers row, push, queried, lastLink and tapRow.
 */
package com.baidu.voicesearch.recitewords;

import static com.baidu.voicesearch.TestPages.delivered;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishGradeSelectFragment;
import com.lorvara.mtj.MtjSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The Learning English lessons as the program opens them: the home page of textbooks (its route,
 * the open-bot query, English.VersionList), then a textbook's grades (English.GradeList) and a
 * grade's units (English.StageSetList).
 */
@RunWith(RobolectricTestRunner.class)
public class LearningEnglishLessonsTest {
    /**
     * Namespace that push sends every directive under.
     */
    static final String WATCH = "ai.dueros.device_interface.thirdparty.watch";
    /**
     * Prefix of every link in the fake payloads; tests compare whole links built from it, such as
     * BOT + "grade?version=pep", against what lastLink returns.
     */
    static final String BOT = "dueros://english-bot/";

    /**
     * Controllers of the pages started through start, filled by TestPages.start in start order;
     * index 0 is the first page a test opens, which the grade test relies on to deliver a new
     * intent to the lessons home.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test so events sent in an earlier test cannot satisfy queried or
        // lastLink here.
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        // Pages are closed first, while the SDK still exists, and only then is the SDK released
        // for the next test's setUp.
        close(controllers);
        DuerSdkManager.release();
    }

    @Test
    public void lessonsHomeAsksTheBotAndListsTheTextbooksItAnswers() throws Exception {
        LearningEnglishMainActivity home = openHome();
        // The home page sends this query as a TextInput event as soon as it starts.
        assertTrue(queried("打开背单词"));
        View loading = home.findViewById(R.id.rl_loading_main);
        // Until the version list arrives, the loading layer covers the page.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Row 0 of the list is the directive's title, so the two textbooks land at adapter
        // positions 1 and 2.
        push("English.VersionList", "{\"title\":\"选择教材版本\",\"data\":["
                + row("人教版", BOT + "grade?version=pep") + "," + row("外研版", BOT + "grade?version=fltrp") + "]}");
        assertEquals(View.GONE, loading.getVisibility());
        RecyclerView textbooks = home.findViewById(R.id.rcv_select_textbook);
        assertEquals("选择教材版本", rowText(textbooks, 0, R.id.tv_select_textbook_title));
        assertEquals("人教版", rowText(textbooks, 1, R.id.tv_textbook_item_name));
        assertEquals("外研版", rowText(textbooks, 2, R.id.tv_textbook_item_name));

        // Tapping position 2, the second textbook, must start SubActivity with the grade fragment
        // and pass that row's link as gradeSelectUrl.
        tapRow(textbooks, 2);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LearningEnglishGradeSelectFragment.class.getName(), next.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Bundle args = next.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        assertEquals(BOT + "grade?version=fltrp", args.getString("gradeSelectUrl"));
        // The tapped row's name keeps the selected colour after the tap.
        TextView picked = (TextView) rowView(textbooks, 2, R.id.tv_textbook_item_name);
        assertEquals(home.getResources().getColor(R.color.learningenglish_textbook_item_select_color), picked.getCurrentTextColor());
    }

    @Test
    public void aTextbooksGradesOpenTheUnitsOfTheGradePicked() throws Exception {
        LearningEnglishMainActivity home = openHome();
        push("English.VersionList", "{\"title\":\"选择教材版本\",\"data\":[" + row("人教版", BOT + "grade?version=pep") + "]}");
        RecyclerView textbooks = home.findViewById(R.id.rcv_select_textbook);
        // Position 1 is the only textbook, since position 0 is the title.
        tapRow(textbooks, 1);
        // The grade page sends the chosen textbook's link as it starts, so lastLink is read right
        // after start.
        Activity gradesPage = start(SubActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(BOT + "grade?version=pep", lastLink());

        push("English.GradeList", "{\"title\":\"选择年级\",\"data\":["
                + row("三年级上册", BOT + "stages?grade=3a") + "," + row("三年级下册", BOT + "stages?grade=3b") + "]}");
        assertEquals(View.GONE, gradesPage.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView grades = gradesPage.findViewById(R.id.rcv_select_grade);
        assertEquals("选择年级", rowText(grades, 0, R.id.tv_select_grade_title));
        // Position 2 is the second grade, because the title takes position 0.
        assertEquals("三年级下册", rowText(grades, 2, R.id.tv_grade_select_item_name));

        tapRow(grades, 2);
        Intent toHome = shadowOf(gradesPage).getNextStartedActivity();
        // The grade tap leads back to the lessons home inside this app rather than to another
        // SubActivity.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), toHome.getComponent().getPackageName());
        assertEquals(LearningEnglishMainActivity.class.getName(), toHome.getComponent().getClassName());
        // The lessons home is a single task: the tap comes back to it as a new intent.
        controllers.get(0).newIntent(delivered(toHome));
        // Lets the home page handle the delivered intent before the link it sends is read.
        idle();
        assertEquals(BOT + "stages?grade=3b", lastLink());

        // The two units differ in status: status 3 shows its status text, while status 0 with
        // empty text shows the lock and hides the status.
        push("English.StageSetList", "{\"title\":\"三年级下册\",\"config_link\":\"" + BOT + "versions\",\"data\":["
                + "{\"text\":\"Unit 1 Welcome\",\"status\":3,\"status_text\":\"已通关\",\"link\":\"" + BOT + "unit?id=1\"},"
                + "{\"text\":\"Unit 2 My school\",\"status\":0,\"status_text\":\"\",\"link\":\"" + BOT + "unit?id=2\"}]}");
        RecyclerView units = home.findViewById(R.id.rcv_grade_detail);
        assertEquals(View.GONE, home.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals("三年级下册", rowText(units, 0, R.id.tv_grade_detail_title));
        assertEquals("Unit 1 Welcome", rowText(units, 1, R.id.tv_grade_item_name));
        // The index column counts from 1 for the first unit, which sits at adapter position 1.
        assertEquals("1", rowText(units, 1, R.id.tv_grade_item_index));
        assertEquals("已通关", rowText(units, 1, R.id.tv_grade_item_status));
        assertEquals("Unit 2 My school", rowText(units, 2, R.id.tv_grade_item_name));
        assertEquals(View.VISIBLE, rowView(units, 2, R.id.iv_grade_lock).getVisibility());
        assertEquals(View.GONE, rowView(units, 2, R.id.tv_grade_item_status).getVisibility());
    }

    @Test
    public void leavingTheLessonsHomeOpenedFromMoreServicesEndsItsVisit() throws Exception {
        // Starts the page the way the more-services list would and adds its controller to
        // controllers.
        TestPages.openFromMoreServices(LearningEnglishMainActivity.class, controllers);
        // Drops the events recorded while opening, so only what leaving records is compared.
        MtjSdk.clearEvents();
        // The last controller is the lessons home; ending its life cycle must record exactly one
        // visit-end event with this code.
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        assertEquals("[sendEventEnd(72100)]", MtjSdk.getEvents().toString());
    }

    LearningEnglishMainActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Goes through the launch URL handling, which must produce an intent for
        // LearningEnglishMainActivity.
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/learningenglish/LearningEnglishMainActivity");
        // Robolectric only records started activities, so the intent is taken from the
        // application's shadow and started by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LearningEnglishMainActivity.class.getName(), intent.getComponent().getClassName());
        return start(LearningEnglishMainActivity.class, intent);
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // Routes every start through TestPages.start so the controller lands in controllers and
        // tearDown can close it.
        return TestPages.start(activityClass, intent, controllers);
    }

    /**
     * The pages of a test leave (paused, stopped and destroyed), so that none of them answers the
     * next test's directives.
     */
    static void close(List<ActivityController<?>> controllers) {
        TestPages.destroyAll(controllers);
        // Cleared so the list holds no controllers of destroyed pages.
        controllers.clear();
        // Runs the main looper so work posted while the pages were destroyed finishes within this
        // test.
        idle();
    }

    static String row(String text, String link) {
        // Builds one list row with no escaping, so text and link must hold no quotes or
        // backslashes; row("a", "x") gives {"text":"a","link":"x"}.
        return "{\"text\":\"" + text + "\",\"link\":\"" + link + "\"}";
    }

    static void push(String name, String payload) {
        // The tests assert right after push, so a directive's effect on the page is expected to be
        // visible once this returns.
        TestPages.push(WATCH, name, payload);
    }

    static boolean queried(String text) {
        // Scans all sent events and is true for the first TextInput event whose payload JSON
        // contains the text wrapped in double quotes; the quotes keep a word inside a longer
        // string from matching.
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if ("TextInput".equals(event.name) && event.payloadJson.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    static String lastLink() {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        // Walks from newest to oldest and returns the URL of the first event that has one and is
        // not a watchEventStatistics report, so a statistics event sent after a link does not hide
        // it; null when no event qualifies.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).url != null && !events.get(i).url.contains("watchEventStatistics")) {
                return events.get(i).url;
            }
        }
        return null;
    }

    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        // Scrolls and lays out first so the row has a bound view holder; without this,
        // findViewHolderForAdapterPosition can return null for a row off screen.
        list.scrollToPosition(position);
        layOut(list);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
