/*
 * Covers the story part entered from the More services list. Each test opens a page with
 * openFromMoreServices, checks the link event it sends, pushes a directive as the server answer
 * and then checks the views or the next started intent. Pages reached from the home, the detail
 * and the adventure open as SubActivity with the fragment class name in DUER_SHOW_FRAGMENT, so
 * tests read that extra and build the next page with start to go on. story builds one list item as
 * JSON and is shared with AIStoryConfigTest; tests change its status by plain string replacement.
 * Activities go into controllers so tearDown can destroy them before the SDK is released.
 */
package com.baidu.voicesearch.aistory;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.lastJobEvent;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.aistory.adventure.AdventureActivity;
import com.baidu.voicesearch.aistory.adventure.detail.AdventureResultFragment;
import com.baidu.voicesearch.aistory.adventure.detail.AdventureSelectFragment;
import com.baidu.voicesearch.aistory.create.CreateFragment;
import com.baidu.voicesearch.aistory.detail.DetailFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI story part, entered through its row in the More services list: the story lists asked for
 * by link and drawn from the RenderCharacterStoryList answer, creating a story, the story detail
 * and the adventure.
 */
@RunWith(RobolectricTestRunner.class)
public class AIStoryTest {

    /**
     * Collects every activity these tests build so destroyAll can tear them down after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        destroyAll(controllers);
        DuerSdkManager.release();
    }

    @Test
    public void storyHomeShowsTheSquareAndMineLists() throws Exception {
        Activity home = openFromMoreServices(AIStoryMainActivity.class, controllers);
        // Opening the home at once requests page 1 of the square list, with a page size of 10.
        assertTrue(sentUrls().contains("dueros://YOUR_BOT_ID/characterStory/list?scene=SQUARE&page=1&size=10"));

        push("RenderCharacterStoryList", "{\"scene\":\"SQUARE\",\"list\":["
                + story(1, "小熊的冒险", "豆豆") + "," + story(2, "月亮船", "小明") + "]}");
        RecyclerView feed = home.findViewById(R.id.feed_rv);
        layOut(feed);
        assertEquals("小熊的冒险", rowText(feed, 0, R.id.title_tv));
        assertEquals("月亮船", rowText(feed, 1, R.id.title_tv));
        assertEquals("小明", rowText(feed, 1, R.id.nickname_tv));

        home.findViewById(R.id.mine_tab).performClick();
        // idle runs work posted by the tab switch, such as the MINE list request, before sentUrls
        // is read.
        idle();
        // The list of sent urls is the failure message, so a missing request shows what went out
        // instead.
        assertTrue(sentUrls().toString(), sentUrls().contains(
                "dueros://YOUR_BOT_ID/characterStory/list?scene=MINE&page=1&size=10"));
    }

    @Test
    public void createChecksTheQuotaThenSendsTheSpokenStory() throws Exception {
        Activity home = openFromMoreServices(AIStoryMainActivity.class, controllers);
        // Tapping create only sends the quota check; the create page opens after the answer below.
        tap(home.findViewById(R.id.create_iv));
        assertTrue(sentUrls().contains("dueros://YOUR_BOT_ID/characterStory/check/v2?hasDuModule=2"));

        // A count of -1 with status 0 leads straight to the create page, whereas the positive
        // count in the quota test shows the times panel instead.
        push("CharacterStoryCheck", "{\"status\":0,\"count\":-1}");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity create = start(SubActivity.class, intent, controllers);

        // The two arrays pair up by index, so their order must match: each recognised word must
        // land in the input it belongs to.
        String[] fields = {"小兔", "医生", "童话", "回家了"};
        int[] inputs = {R.id.name_input_tv, R.id.role_input_tv, R.id.type_input_tv, R.id.result_input_tv};
        for (int i = 0; i < fields.length; i++) {
            // Set before each tap so that the recognition the tap starts yields this field's text.
            SpeechEventManager.putRecognitionText(fields[i]);
            tap(create.findViewById(inputs[i]));
            // Lets the recognition result reach the field before its text is read.
            idle();
            assertEquals(fields[i], ((TextView) create.findViewById(inputs[i])).getText().toString());
        }
        tap(create.findViewById(R.id.confirm_iv));
        // Confirming sends the create event; lastJobEvent gives the most recent one, with its url
        // and JSON payload.
        DcsFramework.SentEvent sent = lastJobEvent();
        assertEquals("dueros://YOUR_SKILL_ID/characterStory/create/v2?hasDuModule=2", sent.url);
        assertTrue(sent.payloadJson, sent.payloadJson.contains("\"name\":\"小兔\""));
        assertTrue(sent.payloadJson, sent.payloadJson.contains("\"result\":\"回家了\""));

        // The result view stays hidden until the RenderCharacterStoryInfo answer arrives; an empty
        // payload is enough to show it.
        View result = create.findViewById(R.id.input_result_view);
        assertFalse(result.isShown());
        push("RenderCharacterStoryInfo", "{}");
        assertTrue(result.isShown());
    }

    @Test
    public void detailReadsTheStoryAloudAndSendsTheThumbUp() throws Exception {
        Activity home = openFromMoreServices(AIStoryMainActivity.class, controllers);
        // Id 7 gives the thumb links ending in id=7 that the taps below must send.
        push("RenderCharacterStoryList", "{\"scene\":\"SQUARE\",\"list\":[" + story(7, "小熊的冒险", "豆豆") + "]}");
        RecyclerView feed = home.findViewById(R.id.feed_rv);
        layOut(feed);
        tap(feed.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity detail = start(SubActivity.class, intent, controllers);

        assertEquals("小熊的冒险", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("小熊的冒险的故事内容", ((TextView) detail.findViewById(R.id.content_tv)).getText().toString());
        // The voice output module records the last text it was asked to speak, which lets the test
        // see that opening the detail reads the content aloud.
        VoiceOutputDeviceModule voiceOutput = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk()
                .getDeviceModule(VoiceOutputDeviceModule.NAMESPACE);
        assertEquals("小熊的冒险的故事内容", voiceOutput.getLastText());
        tap(detail.findViewById(R.id.like_view));
        assertEquals("dueros://YOUR_BOT_ID/characterStory/thumbUp?id=7", lastJobEvent().url);
        // story sets thumbUpCount to 3 and thumbDownCount to 1, so one tap on each must show 4 and
        // 2.
        assertEquals("4", ((TextView) detail.findViewById(R.id.like_num_tv)).getText().toString());
        tap(detail.findViewById(R.id.dislike_view));
        assertEquals("dueros://YOUR_BOT_ID/characterStory/thumbDown?id=7", lastJobEvent().url);
        assertEquals("2", ((TextView) detail.findViewById(R.id.dislike_num_tv)).getText().toString());
    }

    @Test
    public void adventureGoesFromTheListThroughAChoiceToTheEnd() throws Exception {
        Activity adventure = openFromMoreServices(AdventureActivity.class, controllers);
        // Opening the adventure page sends the story index request with no further input.
        assertEquals("dueros://YOUR_BOT_ID/ai/interactive/story/index", lastJobEvent().url);
        push("RenderAiInteractiveStoryList", "{\"list\":[{\"id\":1,\"storyId\":\"s1\",\"title\":\"森林探险\","
                + "\"end_count\":3,\"root_url\":\"dueros://YOUR_BOT_ID/ai/interactive/story/section?storyId=s1\"}]}");
        RecyclerView list = adventure.findViewById(R.id.main_rv);
        layOut(list);
        assertEquals("森林探险", rowText(list, 0, R.id.title_tv));
        // The end_count of 3 is shown after a fixed label prefix.
        assertEquals("结局数:3", rowText(list, 0, R.id.content_tv));
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // Tapping a story opens a waiting page, which sends the story's root_url.
        Activity waiting = start(SubActivity.class, shadowOf(adventure).getNextStartedActivity(), controllers);
        assertEquals("dueros://YOUR_BOT_ID/ai/interactive/story/section?storyId=s1", lastJobEvent().url);

        push("RenderAiInteractiveStorySection", "{\"sid\":\"a\",\"content\":\"你走到了岔路口\",\"end\":false,"
                + "\"links\":[{\"title\":\"向左\",\"url\":\"dueros://YOUR_BOT_ID/ai/interactive/story/section?sid=b\"},"
                + "{\"title\":\"向右\",\"url\":\"dueros://YOUR_BOT_ID/ai/interactive/story/section?sid=c\"}]}");
        // A section with end false and links makes the waiting page start the select fragment.
        Intent selectIntent = shadowOf(waiting).getNextStartedActivity();
        assertEquals(AdventureSelectFragment.class.getName(), selectIntent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity select = start(SubActivity.class, selectIntent, controllers);
        assertEquals("你走到了岔路口", ((TextView) select.findViewById(R.id.content_tv)).getText().toString());
        // select_2_iv picks the second link. The next request must therefore go to that link's
        // url, sid=c, and carry the visited section "a" in steps.
        tap(select.findViewById(R.id.select_2_iv));
        Activity nextWaiting = start(SubActivity.class, shadowOf(select).getNextStartedActivity(), controllers);
        DcsFramework.SentEvent sent = lastJobEvent();
        assertEquals("dueros://YOUR_BOT_ID/ai/interactive/story/section?sid=c", sent.url);
        assertTrue(sent.payloadJson, sent.payloadJson.contains("\"steps\":[\"a\"]"));

        // A section with end true makes the waiting page start the result fragment instead of
        // another select page.
        push("RenderAiInteractiveStorySection", "{\"sid\":\"c\",\"content\":\"你找到了宝藏\",\"end\":true}");
        Intent resultIntent = shadowOf(nextWaiting).getNextStartedActivity();
        assertEquals(AdventureResultFragment.class.getName(), resultIntent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity result = start(SubActivity.class, resultIntent, controllers);
        assertEquals("你找到了宝藏", ((TextView) result.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void quotaAnswerShowsTheRemainingTimesPanelOrTheQueueNotice() throws Exception {
        AIStoryMainActivity home = openFromMoreServices(AIStoryMainActivity.class, controllers);
        View panel = home.findViewById(R.id.times_view);

        // A count of 2 shows the panel with the free-times text and the VIP line joined by a
        // newline, the try-free button and no known button.
        push("CharacterStoryCheck", "{\"status\":0,\"count\":2}");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(home.getString(R.string.aistory_free_times, 2) + "\n"
                + home.getString(R.string.aistory_open_vip_get_more_times),
                ((TextView) home.findViewById(R.id.times_tv)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.try_free_iv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.known_iv).getVisibility());
        // back closes the panel first and leaves the page open
        home.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(home.isFinishing());

        // A count of 0 shows the same panel with only the known button, and tapping that button
        // closes it.
        push("CharacterStoryCheck", "{\"status\":0,\"count\":0}");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.try_free_iv).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.known_iv).getVisibility());
        tap(home.findViewById(R.id.known_iv));
        assertEquals(View.GONE, panel.getVisibility());

        // a story already in the queue: a notice, no panel and no create page
        push("CharacterStoryCheck", "{\"status\":1}");
        assertEquals(View.GONE, panel.getVisibility());
        // Started intents stay queued until they are read, so null here means none of the three
        // quota answers started a page.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void mineListShowsEachStoryByItsState() throws Exception {
        Activity home = openFromMoreServices(AIStoryMainActivity.class, controllers);
        home.findViewById(R.id.mine_tab).performClick();
        idle();
        // Statuses are swapped by replacing the text "status":3 from story: the first item gets 1
        // and must show the waiting tip, the second keeps 3 and hides the pending view, and the
        // third gets 2 and must show the failure tip.
        push("RenderCharacterStoryList", "{\"scene\":\"MINE\",\"list\":["
                + story(1, "生成中", "豆豆").replace("\"status\":3", "\"status\":1") + ","
                + story(2, "能分享", "豆豆") + ","
                + story(3, "失败了", "豆豆").replace("\"status\":3", "\"status\":2") + "]}");
        RecyclerView mine = home.findViewById(R.id.mine_rv);
        // layOut binds the MINE rows so that rowView and rowText can reach their views.
        layOut(mine);
        assertEquals(View.VISIBLE, rowView(mine, 0, R.id.pending_view).getVisibility());
        assertEquals(home.getString(R.string.aistory_mine_waiting_tips), rowText(mine, 0, R.id.pending_tv));
        assertEquals(View.GONE, rowView(mine, 1, R.id.pending_view).getVisibility());
        assertEquals("能分享", rowText(mine, 1, R.id.title_tv));
        assertEquals(View.VISIBLE, rowView(mine, 2, R.id.pending_view).getVisibility());
        assertEquals(home.getString(R.string.aistory_mine_fail_tips), rowText(mine, 2, R.id.pending_tv));
    }

    /**
     * Builds one list item with the content set to the title plus a fixed suffix, status 3, thumbs
     * counts of 3 and 1, and thumb links ending in the id. Title and nickName go into the JSON
     * without escaping, so they must not hold quotes or backslashes. The "status":3 text must stay
     * as written, because tests replace it to set other states.
     */
    static String story(int id, String title, String nickName) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"nickName\":\"" + nickName
                + "\",\"content\":\"" + title + "的故事内容\",\"status\":3,\"thumbUpCount\":3,\"thumbDownCount\":1,"
                + "\"thumbUpLinkUrl\":\"dueros://YOUR_BOT_ID/characterStory/thumbUp?id=" + id + "\","
                + "\"thumbDownLinkUrl\":\"dueros://YOUR_BOT_ID/characterStory/thumbDown?id=" + id + "\"}";
    }
}
