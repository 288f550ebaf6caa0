/*
 * Opens the playlist screen with AudioListFragment.startFragment, which starts SubActivity, and
 * feeds it a RenderAudioList by posting a CommonEvent.AudioEvent on the default EventBus. The test
 * then checks the rows: the title joined with its subtitle, a paid tag split off the title, and
 * the currently playing item in gold. It also checks that tapping an item sends exactly one
 * LinkClicked event with that item's URL, read back from DcsFramework's recorded events. The
 * RecyclerView is measured and laid out by hand so that its view holders exist before they are
 * looked up.
 */
package com.baidu.voicesearch.chatjump.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The playlist opened from the music screen: its items arrive as the voice page hands on the
 * cloud's RenderAudioList (CommonEvent.AudioEvent); a tap asks the cloud for that item.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioListFragmentTest {

    @Before
    public void setUp() {
        // Initialised before each test and released in tearDown, so no SDK state carries over
        // between tests.
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void playlistShowsTheItemsAndATapSendsTheItemLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "a2" is the id of the item currently playing. It matches the second item of the list
        // posted below, which is therefore drawn in gold.
        AudioListFragment.startFragment(app, "a2");
        // Robolectric records the start on the application instead of launching it, so the intent
        // is taken here and built into SubActivity by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().visible().get();

        // Two items: "a1" with a plain title, and "a2" whose title starts with a "付费 |" prefix.
        // Each item carries its own dueros URL.
        RenderAudioListPlayload list = new Gson().fromJson("{\"token\":\"list-token\",\"title\":\"播放列表\","
                + "\"nextPageUrl\":\"\",\"audioItems\":["
                + "{\"audioItemId\":\"a1\",\"title\":\"小星星\",\"titleSubtext1\":\"儿歌\",\"numeration\":1,"
                + "\"url\":\"dueros://audio/play?id=a1\"},"
                + "{\"audioItemId\":\"a2\",\"title\":\"付费 |两只老虎\",\"titleSubtext1\":\"童谣\",\"numeration\":2,"
                + "\"url\":\"dueros://audio_unicast/play?id=a2\"}]}", RenderAudioListPlayload.class);
        // A plain, non-sticky post only reaches subscribers registered at that moment, so the
        // activity is built before this line.
        EventBus.getDefault().post(new CommonEvent.AudioEvent(list));
        // Runs any delivery and adapter updates queued on the main looper before the list is read.
        ShadowLooper.idleMainLooper();

        RecyclerView recyclerView = activity.findViewById(R.id.audio_recycler_view);
        // A fixed 320×640 measure and layout binds the visible rows. Before a layout,
        // findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 640);
        // Position 0 is the header; the items follow.
        View first = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        View second = recyclerView.findViewHolderForAdapterPosition(2).itemView;
        // The name row joins title and titleSubtext1 with a dash: "小星星" + "-" + "儿歌".
        assertEquals("小星星-儿歌", text(first, R.id.music_name_item));
        // "付费 |两只老虎" is split at the bar. The trimmed part before it, "付费", becomes the type tag,
        // and "两只老虎" is joined with "童谣" as the name.
        assertEquals("两只老虎-童谣", text(second, R.id.music_name_item));
        assertEquals("付费", text(second, R.id.music_type_item));
        assertEquals(View.VISIBLE, second.findViewById(R.id.music_type_item).getVisibility());
        // A title without a bar prefix leaves the type tag hidden.
        assertEquals(View.GONE, first.findViewById(R.id.music_type_item).getVisibility());
        // The item that is playing (the id the screen was opened with) is drawn in gold.
        assertEquals(0xFFFFBC33, ((TextView) second.findViewById(R.id.music_name_item)).getCurrentTextColor());

        // Drops the events sent while the screen opened, so the size check below counts only the
        // tap.
        DcsFramework.getInstance().clearSentEvents();
        pastTheDoubleTapWindow();
        first.performClick();

        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // Exactly one event, named LinkClicked, carrying the first item's url unchanged.
        assertEquals(1, sent.size());
        assertEquals("LinkClicked", sent.get(0).name);
        assertEquals("dueros://audio/play?id=a1", sent.get(0).url);
    }

    /**
     * The assertNotNull turns a missing view into an assertion failure before getText is called.
     */
    private static String text(View item, int id) {
        TextView view = item.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /**
     * The double-tap check keeps the (wall-clock) time of the last tap, also of earlier tests:
     * wait out its 800 ms window.
     */
    private static void pastTheDoubleTapWindow() throws InterruptedException {
        // 900 ms clears the 800 ms window with 100 ms to spare, at the cost of a real sleep in
        // every test that taps.
        Thread.sleep(900);
    }
}
