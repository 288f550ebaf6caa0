/*
 * Robolectric tests for creating a DuDu number, opened by deep link with source ai_square: two
 * answered questions lead to an avatar screen, and then to a done screen that receives the
 * generated number. answerQuestions() walks the shared first half, checking that the chosen
 * answers are sent in order as tags, and returns the avatar screen. The tests then vary the icon
 * directive and the GenerateDuNumber reply. A guest keeps the number under guest-dudu_id, while a
 * logged-in user keeps it under baidu-dudu_id and clears the guest number.
 */
package com.baidu.voicesearch.dudu;

import static com.baidu.voicesearch.dudu.DuDuTestSupport.directive;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.nextSub;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.openLink;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sent;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.dudu.fragment.DuDuCreateDoneFragment;
import com.baidu.voicesearch.dudu.fragment.DuDuCreateHeaderFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Creating a DuDu number as the AI square opens it: questions, avatar, then the generated number.
 */
@RunWith(RobolectricTestRunner.class)
public class DuDuCreateActivityTest {

    /**
     * Two questions of two answers each; answerQuestions picks 蓝色 from the first and 小猫 from the
     * second.
     */
    private static final String QUESTIONS = "{\"code\":0,\"data\":{\"questions\":["
            + "{\"query\":\"你喜欢什么颜色？\",\"answers\":[\"红色\",\"蓝色\"]},"
            + "{\"query\":\"你喜欢什么动物？\",\"answers\":[\"小猫\",\"小狗\"]}]}}";
    /**
     * Two icons; with no avatar tapped, the first is the one sent.
     */
    private static final String ICONS = "{\"code\":0,\"data\":{\"icons\":[\"http://icons.test/1.png\",\"http://icons.test/2.png\"]}}";

    @Before
    public void setUp() {
        DuDuTestSupport.connect();
    }

    @After
    public void tearDown() {
        DuDuTestSupport.release();
    }

    private static String text(SubActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Answers both questions (the second answer, then the first) and returns the avatar screen.
     */
    private SubActivity answerQuestions() throws Exception {
        DuDuCreateActivity create = openLink("native://activity/com.baidu.voicesearch.dudu.DuDuCreateActivity?source=ai_square",
                DuDuCreateActivity.class);
        // Asserts the question request was made before its answer is pushed.
        sent("/du/number/question");
        directive("RenderHeaderIconQuestion", QUESTIONS);
        TextView question = create.findViewById(R.id.dudu_create_title);
        RecyclerView answers = create.findViewById(R.id.dudu_create_recycler);
        assertEquals("你喜欢什么颜色？", question.getText().toString());
        assertEquals(2, answers.getAdapter().getItemCount());

        // The first question's second answer, then the second question's first answer, give the
        // tags ["蓝色","小猫"] checked below.
        tap(answers.getChildAt(1));
        tap(create.findViewById(R.id.dudu_next_btn));
        assertEquals("你喜欢什么动物？", question.getText().toString());
        tap(answers.getChildAt(0));
        tap(create.findViewById(R.id.dudu_next_btn));
        // Answering the last question finishes this screen, and the avatar screen follows.
        assertTrue(create.isFinishing());

        SubActivity header = nextSub(create, DuDuCreateHeaderFragment.class);
        JSONObject asked = sent("/du/number/header/icon").getJSONObject("params");
        assertEquals("[\"蓝色\",\"小猫\"]", asked.getJSONArray("tags").toString());
        return header;
    }

    @Test
    public void guestAnswersPicksAnAvatarAndGetsANumber() throws Exception {
        SubActivity header = answerQuestions();
        directive("RenderHeaderIcon", ICONS);
        assertEquals(2, ((RecyclerView) header.findViewById(R.id.dudu_create_header_recycler)).getAdapter().getItemCount());
        assertEquals("选一个喜欢的头像", text(header, R.id.dudu_create_header_title));
        assertEquals(View.GONE, header.findViewById(R.id.dudu_reselect_btn).getVisibility());

        tap(header.findViewById(R.id.dudu_next_btn));
        SubActivity done = nextSub(header, DuDuCreateDoneFragment.class);
        JSONObject generate = sent("/du/number/generate").getJSONObject("params");
        // The name is the tags joined in order: 蓝色 plus 小猫 gives 蓝色小猫.
        assertEquals("蓝色小猫", generate.getString("name"));
        assertEquals("http://icons.test/1.png", generate.getString("icon"));
        // The loading view stays visible until the GenerateDuNumber reply arrives.
        assertEquals(View.VISIBLE, done.findViewById(R.id.dudu_loading_view).getVisibility());

        directive("GenerateDuNumber", "{\"code\":0,\"data\":{\"duNumber\":55,\"icon\":\"http://icons.test/1.png\",\"name\":\"蓝色小猫\"}}");
        assertEquals(55L, SharePreferenceUtil.get("guest-dudu_id", 0L));
        // The guest name is stored as icon URL, a bar, then the name.
        assertEquals("http://icons.test/1.png|蓝色小猫", SharePreferenceUtil.get("guest-dudu_name", ""));
        assertEquals(View.GONE, done.findViewById(R.id.dudu_loading_view).getVisibility());
        // The ai_square source is reported as the statistics event dudu_ai_square once the number
        // arrives.
        assertEquals("dudu_ai_square", sent("/watchEventStatistics?source=dudu").getJSONObject("params").getString("eventId"));

        tap(done.findViewById(R.id.dudu_create_done_view));
        assertEquals(DuDuCenterActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserKeepsTheNumberOnTheAccountAndOpensTheProfile() throws Exception {
        // A token valid for another hour makes the flow treat the user as logged in.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
        SubActivity header = answerQuestions();
        directive("RenderHeaderIcon", ICONS);
        // Tapping the second avatar replaces the default first icon in the generate request.
        tap(((RecyclerView) header.findViewById(R.id.dudu_create_header_recycler)).getChildAt(1));
        tap(header.findViewById(R.id.dudu_next_btn));
        SubActivity done = nextSub(header, DuDuCreateDoneFragment.class);
        assertEquals("http://icons.test/2.png", sent("/du/number/generate").getJSONObject("params").getString("icon"));

        // A duNumber of 0 counts as no number: nothing is stored and the done screen stays open.
        directive("GenerateDuNumber", "{\"code\":0,\"data\":{\"duNumber\":0}}");
        assertEquals("no number, nothing stored", 0L, SharePreferenceUtil.get("baidu-dudu_id", 0L));
        assertFalse(done.isFinishing());

        directive("GenerateDuNumber", "{\"code\":0,\"data\":{\"duNumber\":56}}");
        assertEquals(56L, SharePreferenceUtil.get("baidu-dudu_id", 0L));
        // The logged-in path leaves the guest number at 0.
        assertEquals(0L, SharePreferenceUtil.get("guest-dudu_id", 0L));
        Intent center = shadowOf(done).getNextStartedActivity();
        assertEquals(DuDuCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void anEmptyAvatarListLeavesTheDoneButtonIdle() throws Exception {
        SubActivity header = answerQuestions();
        // An empty icons array keeps the screen open but gives the next button nothing to send.
        directive("RenderHeaderIcon", "{\"code\":0,\"data\":{\"icons\":[]}}");
        tap(header.findViewById(R.id.dudu_next_btn));
        assertFalse(header.isFinishing());
    }

    @Test
    public void noAvatarsClosesTheAvatarScreen() throws Exception {
        SubActivity header = answerQuestions();
        // With the icons key missing altogether the avatar screen closes, unlike the empty array
        // above.
        directive("RenderHeaderIcon", "{\"code\":0,\"data\":{}}");
        assertTrue(header.isFinishing());
    }
}
