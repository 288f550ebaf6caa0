/*
 * Tests the schedule page and its two pickers with Robolectric. Opening the page sends an
 * eventList request for today. Pushed EventList answers fill the games list. Each picker is
 * another SubActivity whose tapped choice is written back to the schedule and starts a new
 * request. Paging is checked by scrolling to the end of the list and comparing the last recorded
 * URL. Controllers are collected so tearDown can destroy them before the SDK is released.
 */
package com.baidu.voicesearch.olympic.ui.fragment.schedule;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The schedule, opened from the main page's schedule icon: it asks for today's games, lists the
 * EventList answer, and asks again for the day and the discipline picked in the two pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class OlympicScheduleFragmentTest {
    private static final String WATCH = "ai.dueros.device_interface.thirdparty.watch";
    /**
     * Base of every schedule request. The date follows it directly, and any further parameters are
     * appended with &.
     */
    private static final String EVENT_LIST = "dueros://4fc22e46-f098-0bb4-033e-b3f3e539d09d/eventList?date=";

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
    public void scheduleListsGamesAndFollowsThePickers() {
        Activity main = start(OlympicMainActivity.class, new Intent(), controllers);
        main.findViewById(R.id.olympic_schedule_iv).performClick();
        Activity schedule = start(SubActivity.class, shadowOf(main).getNextStartedActivity(), controllers);

        // Formats today as yyyy-MM-dd with the China locale so it matches the date in the page's
        // first request.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        assertEquals(EVENT_LIST + today, lastUrl());

        // One game with title, start time, players and is_china is enough for a row. Its title is
        // read at position 0, so no header row comes before it.
        push(WATCH, "Events.EventList", "{\"list\":[{\"id\":\"g1\",\"match_name\":\"乒乓球 男子单打决赛\","
                + "\"start_time\":\"19:30\",\"players\":\"马龙 vs 樊振东\",\"is_china\":1}]}");
        RecyclerView games = schedule.findViewById(R.id.games_rv);
        assertEquals("乒乓球 男子单打决赛", rowText(games, 0, R.id.title_tv));
        assertEquals("19:30", rowText(games, 0, R.id.time_tv));
        assertEquals("马龙 vs 樊振东", rowText(games, 0, R.id.gamers_tv));

        // Day picker: the dates come from the cloud, the tapped one filters the schedule.
        schedule.findViewById(R.id.select_day_rl).performClick();
        // The day picker is started from the intent the schedule recorded. It sends its own
        // dateList request before any dates arrive.
        Activity dayPicker = start(SubActivity.class, shadowOf(schedule).getNextStartedActivity(), controllers);
        assertTrue(lastUrl().endsWith("/dateList"));
        push(WATCH, "Events.DateList", "{\"list\":[\"2021-07-24\",\"2021-07-25\"]}");
        RecyclerView days = dayPicker.findViewById(R.id.select_rv);
        // Tapping position 1 picks the second pushed date. The picker finishes, the schedule's
        // label shows the date as MM-dd, and a request for that full date is sent.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(dayPicker.isFinishing());
        assertEquals("07-25", ((TextView) schedule.findViewById(R.id.select_day_tv)).getText().toString());
        assertEquals(EVENT_LIST + "2021-07-25", lastUrl());

        // Discipline picker: the chosen discipline's id goes into the next request.
        schedule.findViewById(R.id.select_discipline_rl).performClick();
        Activity disciplinePicker = start(SubActivity.class, shadowOf(schedule).getNextStartedActivity(), controllers);
        assertTrue(lastUrl().endsWith("/disciplineList"));
        push(WATCH, "Events.DisciplineList",
                "{\"list\":[{\"id\":\"d3\",\"name\":\"跳水\"},{\"id\":\"d5\",\"name\":\"举重\"}]}");
        RecyclerView disciplines = disciplinePicker.findViewById(R.id.select_rv);
        // Position 0 is the discipline with id d3. The request keeps the day picked earlier and
        // adds discipline=d3, so the two choices combine instead of replacing each other.
        disciplines.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("跳水", ((TextView) schedule.findViewById(R.id.select_discipline_tv)).getText().toString());
        assertEquals(EVENT_LIST + "2021-07-25&discipline=d3", lastUrl());
    }

    @Test
    public void fullPageAsksForTheNextFromItsLastGameAndShortPageEndsPaging() {
        Activity schedule = start(SubActivity.class, new Intent().putExtra(":duer:show_fragment",
                OlympicScheduleFragment.class.getName()), controllers);
        String firstPage = lastUrl();
        RecyclerView games = schedule.findViewById(R.id.games_rv);

        // Games g1 to g20. Scrolling to the last row requests the next page with last_id=g20.
        push(WATCH, "Events.EventList", games(1, 20));
        games.scrollToPosition(games.getAdapter().getItemCount() - 1);
        idle();
        assertEquals(firstPage + "&last_id=g20", lastUrl());

        push(WATCH, "Events.EventList", games(21, 3));
        // 23 games and the footer, which now tells that no more follow; no further request.
        assertEquals(24, games.getAdapter().getItemCount());
        // Position 23 is the footer, one past the games at positions 0 to 22. Scrolling there and
        // idling binds it so its holder can be read.
        games.scrollToPosition(23);
        idle();
        ViewGroup footer = (ViewGroup) games.findViewHolderForAdapterPosition(23).itemView;
        assertEquals("没有更多比赛了", ((TextView) footer.getChildAt(0)).getText().toString());
        // The last URL is still the g20 request, so reaching the footer sent nothing new.
        assertEquals(firstPage + "&last_id=g20", lastUrl());
    }

    @Test
    public void openingAsksForTheFirstPageOnce() {
        start(SubActivity.class, new Intent().putExtra(":duer:show_fragment",
                OlympicScheduleFragment.class.getName()), controllers);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        assertEquals(1, Collections.frequency(sentUrls(), EVENT_LIST + today));
    }

    /**
     * Builds a list of count games with ids from g followed by first up to first+count-1. For
     * example, games(21, 3) gives g21, g22 and g23, each with a match_name.
     */
    private static String games(int first, int count) {
        StringBuilder list = new StringBuilder("{\"list\":[");
        for (int i = first; i < first + count; i++) {
            list.append(i == first ? "" : ",").append("{\"id\":\"g").append(i)
                    .append("\",\"match_name\":\"比赛").append(i).append("\"}");
        }
        return list.append("]}").toString();
    }

    /**
     * Throws IndexOutOfBoundsException if no event has been recorded.
     */
    private static String lastUrl() {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        return events.get(events.size() - 1).url;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
