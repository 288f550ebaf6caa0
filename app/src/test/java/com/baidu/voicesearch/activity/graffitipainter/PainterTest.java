/*
 * Walks the graffiti painter campaign through its main, awards and join pages in one test. The
 * link opens the main page, and a tap on award or join starts the next page, which startNext picks
 * up. For each step the test checks the request event it sent through sent(), pushes the matching
 * directive, and reads the rendered views. Both the awards and the join page are started from the
 * same main activity. Login is set before the award tap.
 */
package com.baidu.voicesearch.activity.graffitipainter;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static com.baidu.voicesearch.activity.CampaignTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The graffiti painter campaign, opened by its banner link: the examples and join count, the
 * awards page with a claim, and joining with picked works.
 */
@RunWith(RobolectricTestRunner.class)
public class PainterTest {
    /**
     * Prefix shared by the page, reward, join and album requests. sent() matches with startsWith,
     * so the query appended to it only has to be the start of the sent link.
     */
    private static final String BOT = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/";

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void examplesAwardsAndJoin() throws Exception {
        Activity main = openLink("native://activity/com.baidu.voicesearch.activity.graffitipainter.PainterMainActivity?activityId=7");
        assertNotNull(sent("dueros://BOT_ID_PLACEHOLDER/album/photo/example?type=4"));
        // ExamplePhoto carries its content as a JSON string inside data; 12345 participants read
        // as 1.2w, one decimal place in units of ten thousand.
        push("ExamplePhoto", "{\"data\":\"{\\\"joinCount\\\":12345,\\\"photos\\\":[\\\"http://img.test/1.png\\\",\\\"http://img.test/2.png\\\"]}\"}");
        assertEquals("已有1.2w人参与", ((TextView) main.findViewById(R.id.join_num_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_loading_root).getVisibility());
        // Each of the two example URLs becomes one adapter item.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.examples_rv)).getAdapter().getItemCount());

        // Without this token the award tap leads to the QR login instead, as PainterRulesTest
        // checks.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
        tap(main.findViewById(R.id.award_iv));
        Activity awards = startNext(main);
        assertNotNull(sent(BOT + "page?activityId=7"));
        // One reward, with id 3 and status 2; its button's request joins the page's activityId 7
        // with that reward id.
        push("RenderActivityInfo", "{\"joinCount\":5,\"rewards\":[{\"id\":3,\"name\":\"画笔\",\"des\":\"一支画笔\",\"status\":2}]}");
        // This page words the count as works taking part, here 5, not in the main page's units of
        // ten thousand.
        assertEquals("已有5幅作品参与", ((TextView) awards.findViewById(R.id.join_num_tv)).getText().toString());
        RecyclerView rewards = awards.findViewById(R.id.rewards_rv);
        layOut(rewards);
        View reward = rewards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("画笔", ((TextView) reward.findViewById(R.id.title_tv)).getText().toString());
        tap(reward.findViewById(R.id.btn_iv));
        assertNotNull(sent(BOT + "reward?activityId=7&rewardId=3"));

        tap(main.findViewById(R.id.join_iv));
        Activity join = startNext(main);
        // Opening the join page asks for album page 1 of type 4 for this activity.
        assertNotNull(sent(BOT + "join/ablum?activityId=7&type=4&page=1"));
        // Two works: figureId 21 with activityStatus 0 and figureId 22 with activityStatus 1.
        push("RenderActivityAblumInfo", "{\"type\":4,\"header\":\"h\",\"photos\":["
                + "{\"figureId\":21,\"resultImage\":\"http://img.test/21.png\",\"activityStatus\":0},"
                + "{\"figureId\":22,\"resultImage\":\"http://img.test/22.png\",\"activityStatus\":1}]}");
        RecyclerView gallery = join.findViewById(R.id.examples_rv);
        layOut(gallery);
        // Both rows are tapped, yet the join payload lists only 21, so the work with
        // activityStatus 1 cannot be picked.
        tap(gallery.findViewHolderForAdapterPosition(0).itemView);
        tap(gallery.findViewHolderForAdapterPosition(1).itemView);
        tap(join.findViewById(R.id.select_done_iv));
        DcsFramework.SentEvent joined = sent(BOT + "join?activityId=7");
        assertNotNull(joined);
        assertTrue(joined.payloadJson, joined.payloadJson.contains("\"figureIds\":[21]"));
    }
}
