/*
 * Tests the medal pages with Robolectric. A real main activity is started, and taps on its views
 * record intents that the test then starts as SubActivity instances. Cloud answers are simulated
 * by pushing directives under the watch namespace. Requests are checked through the last event
 * DcsFramework recorded, and rows are read from RecyclerView holders that must already be bound.
 * Every started controller goes into one shared list so tearDown can destroy them before the SDK
 * is released.
 */
package com.baidu.voicesearch.olympic.ui.fragment;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.olympic.OlympicMainActivity;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.SubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The medal pages, opened from the main page: the gold medal list asks for medalList and shows
 * the MedalList answer; the full ranking shows every country of the MedalTop answer, by rank.
 */
@RunWith(RobolectricTestRunner.class)
public class OlympicMedalShowFragmentTest {
    /**
     * Namespace for every directive pushed in this class, so the pages must listen on it to
     * receive the MedalList and MedalTop answers.
     */
    private static final String WATCH = "ai.dueros.device_interface.thirdparty.watch";

    /**
     * start adds each launched activity's controller here, and tearDown passes the whole list to
     * destroyAll.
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
    public void goldMedalListAndFullRanking() {
        Activity main = start(OlympicMainActivity.class, new Intent(), controllers);

        main.findViewById(R.id.olympic_china_gold_iv).performClick();
        // The click only records an intent on the main activity's shadow. Starting that intent
        // here creates the medal page, which then sends its request.
        Activity medals = start(SubActivity.class, shadowOf(main).getNextStartedActivity(), controllers);
        // medal_type=1 comes from the gold icon. There is no last_id because nothing has been
        // loaded yet.
        assertEquals("dueros://YOUR_BOT_ID/medalList?medal_type=1", lastUrl());
        push(WATCH, "Events.MedalList", "{\"list\":[{\"id\":\"a1\",\"num\":\"1\",\"date\":\"07-24\","
                + "\"name\":\"射击 女子10米气步枪\",\"description\":\"杨倩\",\"image\":\"\"}]}");
        // The loading view is hidden once an answer has been handled.
        assertEquals(View.GONE, medals.findViewById(R.id.ll_loading_root).getVisibility());
        RecyclerView medalList = medals.findViewById(R.id.olympic_medal_show_rv);
        // Row 0 is the title header.
        assertEquals("第1金", rowText(medalList, 1, R.id.olympic_medal_show_tv));
        assertEquals("射击 女子10米气步枪", rowText(medalList, 1, R.id.olympic_medal_project));
        assertEquals("杨倩", rowText(medalList, 1, R.id.olympic_medal_owner));

        // MedalTop is pushed before the ranking page exists and lists ranks in the order 3, 1, 4,
        // 2. The page opened afterwards gets no further push, so it must show data kept from this
        // earlier answer.
        push(WATCH, "Events.MedalTop", "{\"list\":["
                + "{\"rank\":3,\"name\":\"日本\",\"gold\":27,\"silver\":14,\"bronze\":17,\"total\":58},"
                + "{\"rank\":1,\"name\":\"美国\",\"gold\":39,\"silver\":41,\"bronze\":33,\"total\":113},"
                + "{\"rank\":4,\"name\":\"英国\",\"gold\":22,\"silver\":21,\"bronze\":22,\"total\":65},"
                + "{\"rank\":2,\"name\":\"中国\",\"gold\":38,\"silver\":32,\"bronze\":18,\"total\":88}]}");
        main.findViewById(R.id.olympic_metal_more_tv).performClick();
        Activity ranking = start(SubActivity.class, shadowOf(main).getNextStartedActivity(), controllers);
        RecyclerView rankingList = ranking.findViewById(R.id.olympic_card_ranking_rv);
        // Four rows with no header row. Positions 0 to 3 hold ranks 1 to 4, so 英国 (rank 4, total
        // 65) is last even though it came third in the answer.
        assertEquals(4, rankingList.getAdapter().getItemCount());
        assertEquals("美国", rowText(rankingList, 0, R.id.olympic_rank_name));
        assertEquals("英国", rowText(rankingList, 3, R.id.olympic_rank_name));
        assertEquals("4", rowText(rankingList, 3, R.id.olympic_rank_rank));
        assertEquals("65", rowText(rankingList, 3, R.id.olympic_rank_total));
    }

    @Test
    public void emptyFirstAnswerShowsEmptyViewAndAPageAsksForTheNextFromItsLastMedal() {
        Activity medals = start(SubActivity.class, new Intent().putExtra(":duer:show_fragment",
                OlympicMedalShowFragment.class.getName()), controllers);
        push(WATCH, "Events.MedalList", "{\"list\":[]}");
        assertEquals(View.VISIBLE, medals.findViewById(R.id.olympic_metal_empty_tv).getVisibility());

        StringBuilder page = new StringBuilder("{\"list\":[");
        // Builds medals m1 to m10 with only id, num and name. When i == 1 no leading comma is
        // added.
        for (int i = 1; i <= 10; i++) {
            page.append(i == 1 ? "" : ",").append("{\"id\":\"m").append(i).append("\",\"num\":\"")
                    .append(i).append("\",\"name\":\"项目").append(i).append("\"}");
        }
        push(WATCH, "Events.MedalList", page.append("]}").toString());
        assertEquals(View.GONE, medals.findViewById(R.id.olympic_metal_empty_tv).getVisibility());
        RecyclerView medalList = medals.findViewById(R.id.olympic_medal_show_rv);
        // Scrolling to the last adapter position and idling the looper lets the list's load-more
        // trigger run.
        medalList.scrollToPosition(medalList.getAdapter().getItemCount() - 1);
        idle();
        assertEquals("dueros://YOUR_BOT_ID/medalList?medal_type=1&last_id=m10", lastUrl());
    }

    /**
     * Reads the newest recorded event. If nothing was sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String lastUrl() {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        return events.get(events.size() - 1).url;
    }

    /**
     * Only bound holders can be read. For a position that has no holder,
     * findViewHolderForAdapterPosition returns null and this call throws NullPointerException.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
