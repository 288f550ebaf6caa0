/*
 * Checks the Olympics page: each test builds the activity with an `ActivityController` and uses
 * `push` to feed it directives in the watch namespace. The main looper is then run so the page
 * handles them, and the test reads the views and the URLs of sent events. `setUp` starts the SDK
 * and clears sent events through `TestPages.initSdkAndClearEvents`. `tearDown` closes any
 * controller that was built before it releases the SDK. Before each click the tests wait in real
 * time and in looper time, so the page's double-click guard lets the click through.
 */
package com.baidu.voicesearch.olympic;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The Olympics main page, opened from the shipped service list: it asks the cloud for the medal
 * summary, the top medals, the hot words and the votes, shows the directives that answer, and
 * sends the vote link of a tapped choice.
 */
@RunWith(RobolectricTestRunner.class)
public class OlympicMainActivityTest {
    /**
     * Namespace put into the header of every directive that `push` builds.
     */
    private static final String WATCH = "ai.dueros.device_interface.thirdparty.watch";

    private ActivityController<OlympicMainActivity> controller;

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        // Null when a test failed before building the activity.
        if (controller != null) {
            controller.close();
        }
        DuerSdkManager.release();
    }

    @Test
    public void mainPageShowsCloudAnswersAndSendsVote() throws Exception {
        WatchConfigBean.ServiceItem olympics = null;
        // Takes the service item whose `activityName` is this activity; if several match, the last
        // one wins. If none matches, `olympics` stays null and building the intent below throws.
        for (WatchConfigBean.ServiceItem item : WatchConfig.getInstance().getServiceItemList()) {
            if (OlympicMainActivity.class.getName().equals(item.activityName)) {
                olympics = item;
            }
        }
        // Started as the more-services list starts a service item.
        Intent intent = new Intent().setClassName(olympics.pkgName, olympics.activityName);
        controller = Robolectric.buildActivity(OlympicMainActivity.class, intent).setup();
        OlympicMainActivity activity = controller.get();

        List<String> urls = sentUrls();
        // Setup alone sends all four requests; the whole list is printed if a check fails.
        assertTrue(urls.toString(), urls.contains("dueros://YOUR_OLYMPIC_BOT_ID/medalSummary"));
        assertTrue(urls.toString(), urls.contains("dueros://YOUR_OLYMPIC_BOT_ID/medalTop"));
        assertTrue(urls.toString(), urls.contains("dueros://YOUR_OLYMPIC_BOT_ID/hotWord"));
        assertTrue(urls.toString(), urls.contains("dueros://YOUR_OLYMPIC_BOT_ID/voteList"));

        push("Events.MedalSummary", "{\"data\":{\"rank\":2,\"gold\":38,\"silver\":32,\"bronze\":18,"
                + "\"news\":\"女子10米气步枪夺金\"}}");
        // The list arrives unordered with four entries. The page shows three sorted by rank: 美国
        // (1), 中国 (2), 日本 (3). 英国 (rank 4) is left out.
        push("Events.MedalTop", "{\"list\":["
                + "{\"rank\":3,\"name\":\"日本\",\"gold\":27,\"silver\":14,\"bronze\":17,\"total\":58},"
                + "{\"rank\":1,\"name\":\"美国\",\"gold\":39,\"silver\":41,\"bronze\":33,\"total\":113},"
                + "{\"rank\":4,\"name\":\"英国\",\"gold\":22,\"silver\":21,\"bronze\":22,\"total\":65},"
                + "{\"rank\":2,\"name\":\"中国\",\"gold\":38,\"silver\":32,\"bronze\":18,\"total\":88}]}");
        push("Events.HotWord", "{\"list\":[\"乒乓球\",\"跳水\",\"举重\"]}");
        push("Events.VoteList", "{\"list\":[{\"id\":\"q7\",\"question\":\"谁能拿下男子百米冠军？\","
                + "\"count\":120,\"can_vote\":true,\"choices\":["
                + "{\"id\":1,\"text\":\"苏炳添\",\"count\":80,\"percent\":\"66%\"},"
                + "{\"id\":2,\"text\":\"其他选手\",\"count\":40,\"percent\":\"34%\"}]}]}");
        // Runs the handlers the four directives posted, so the views are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The rank 2 from the summary is shown inside the page's rank wording.
        assertEquals("第 2 名", text(activity, R.id.olympic_china_rank_tv));
        assertEquals("38", text(activity, R.id.olympic_china_gold_tv));
        assertEquals("32", text(activity, R.id.olympic_china_silver_tv));
        assertEquals("18", text(activity, R.id.olympic_china_bronze_tv));
        assertEquals("女子10米气步枪夺金", text(activity, R.id.olympic_china_news_tv));

        RecyclerView ranking = activity.findViewById(R.id.olympic_card_ranking_rv);
        assertEquals(3, ranking.getAdapter().getItemCount());
        assertEquals("美国", rowText(ranking, 0, R.id.olympic_rank_name));
        assertEquals("中国", rowText(ranking, 1, R.id.olympic_rank_name));
        assertEquals("日本", rowText(ranking, 2, R.id.olympic_rank_name));

        RecyclerView hotWords = activity.findViewById(R.id.olympic_hot_search_rv);
        assertEquals(View.VISIBLE, hotWords.getVisibility());
        assertEquals("跳水", rowText(hotWords, 1, R.id.olympic_hot_item_tv));

        assertEquals("谁能拿下男子百米冠军？", text(activity, R.id.olympic_vote_title));
        // The vote's `count` of 120 is shown with the page's wording for participants.
        assertEquals("120人参与投票", text(activity, R.id.olympic_vote_member));
        RecyclerView votes = activity.findViewById(R.id.olympic_vote_rv);
        assertEquals("苏炳添", rowText(votes, 0, R.id.olympic_vote_item_tv));

        // The vote tap is dropped as a double click within 800 ms of the last click.
        Thread.sleep(850);
        // The main looper's clock is moved forward as well as the wall clock, so the guard lets
        // the tap through whichever clock it reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        // The choice at position 1 has id 2, so the vote URL carries `question=q7&answer=2`.
        votes.findViewHolderForAdapterPosition(1).itemView.performClick();
        urls = sentUrls();
        assertEquals("dueros://YOUR_OLYMPIC_BOT_ID/vote?question=q7&answer=2", urls.get(urls.size() - 1));

        // Status 0 counts as a successful vote: the participant count goes from 120 to 121 and the
        // choice shows its percentage.
        push("Events.Vote", "{\"status\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("121人参与投票", text(activity, R.id.olympic_vote_member));
        assertEquals(View.VISIBLE,
                votes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.olympic_vote_percent_tv).getVisibility());
    }

    @Test
    public void hotWordsPageByFourAndNoMedalsShowTheReminder() throws Exception {
        // Built without an intent; these tests only push directives and do not look at the sent
        // requests.
        controller = Robolectric.buildActivity(OlympicMainActivity.class).setup();
        OlympicMainActivity activity = controller.get();

        // An empty medal list hides the medal view and shows the reminder in its place.
        push("Events.MedalTop", "{\"list\":[]}");
        push("Events.HotWord", "{\"list\":[\"w1\",\"w2\",\"w3\",\"w4\",\"w5\",\"w6\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.olympic_metal_remind_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.olympic_medal_root_view).getVisibility());

        RecyclerView hotWords = activity.findViewById(R.id.olympic_hot_search_rv);
        // Six words at four per page: the first page shows w1 to w4.
        assertEquals(4, hotWords.getAdapter().getItemCount());
        View refresh = activity.findViewById(R.id.olympic_hot_search_card).findViewById(R.id.olympic_card_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Refresh shows the next four (here two), then the first page again.
        for (String expected : new String[] {"w5", "w1"}) {
            // The wait runs before every refresh tap, so each one is past the double-click guard.
            Thread.sleep(850);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
            refresh.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, rowText(hotWords, 0, R.id.olympic_hot_item_tv));
        }
    }

    @Test
    public void aNewShorterHotWordListRefreshesToItsOwnSecondPage() throws Exception {
        controller = Robolectric.buildActivity(OlympicMainActivity.class).setup();
        OlympicMainActivity activity = controller.get();
        RecyclerView hotWords = activity.findViewById(R.id.olympic_hot_search_rv);
        View refresh = activity.findViewById(R.id.olympic_hot_search_card).findViewById(R.id.olympic_card_refresh);

        // Nine words make three pages: a1–a4, a5–a8 and a9. One refresh moves to the second page,
        // which starts with a5.
        push("Events.HotWord", "{\"list\":[\"a1\",\"a2\",\"a3\",\"a4\",\"a5\",\"a6\",\"a7\",\"a8\",\"a9\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        tap(refresh);
        assertEquals("a5", rowText(hotWords, 0, R.id.olympic_hot_item_tv));

        // Three pages of the first list were paged once; the new list has two and starts over.
        push("Events.HotWord", "{\"list\":[\"b1\",\"b2\",\"b3\",\"b4\",\"b5\"]}");
        // The new list has five words, so two pages: b1–b4 and b5. Paging starts again from its
        // first page, so one tap shows b5 first.
        tap(refresh);
        assertEquals("b5", rowText(hotWords, 0, R.id.olympic_hot_item_tv));
    }

    private static void push(String name, String payload) {
        // Wraps the payload in a directive with the watch namespace. The message id is built from
        // the name, so each directive name gets its own id.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + WATCH
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Reads a bound row, so the list must already be laid out; for a row with no holder
        // `findViewHolderForAdapterPosition` returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
