/*
 * Drives the background and avatar page through Robolectric, using DuDuTestSupport to open deep
 * links, tap views, push cloud directives and read what was sent. Each test opens the page, taps a
 * change button, checks the list request, and feeds the list as a directive. It then picks an
 * entry, checks the set request's id, and answers it with a directive. Finally it checks the
 * BgChangeSuccess event this class collects from EventBus, and that the change screen finished.
 * setUp connects before registering with EventBus, and tearDown unregisters before releasing, so
 * events are only collected while the support is connected.
 */
package com.baidu.voicesearch.dudu;

import static com.baidu.voicesearch.dudu.DuDuTestSupport.directive;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.nextSub;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.openLink;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sent;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sentLinks;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.dudu.fragment.DuDuChangeBgFragment;
import com.baidu.voicesearch.dudu.fragment.DuDuChangeHeaderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The background and avatar page as the classmate and AI square pages open it, and its two change
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DuDuBackGroundActivityTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time; onChange
     * fills it from EventBus posts.
     */
    private final List<DuDuEvent.BgChangeSuccess> changes = new ArrayList<>();

    @Before
    public void setUp() {
        DuDuTestSupport.connect();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DuDuTestSupport.release();
    }

    @Subscribe
    public void onChange(DuDuEvent.BgChangeSuccess event) {
        changes.add(event);
    }

    private DuDuBackGroundActivity open() {
        // The query values are percent-encoded UTF-8 URLs and a name; the name must reach the
        // header as "小明", which is checked right after.
        DuDuBackGroundActivity page = openLink("native://activity/com.baidu.voicesearch.dudu.DuDuBackGroundActivity"
                + "?name=%E5%B0%8F%E6%98%8E&image=http%3A%2F%2Fa.test%2Fi.png&background=http%3A%2F%2Fa.test%2Fbg.png",
                DuDuBackGroundActivity.class);
        assertEquals("小明", ((TextView) page.findViewById(R.id.dudu_bg_header_name)).getText().toString());
        return page;
    }

    @Test
    public void chosenBackgroundIsSetAndAnnounced() throws Exception {
        DuDuBackGroundActivity page = open();
        tap(page.findViewById(R.id.dudu_bg_change_btn));
        SubActivity change = nextSub(page, DuDuChangeBgFragment.class);
        // Opening the change screen is what requests the background list.
        assertTrue(sentLinks().contains("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/backgroud/image/list"));

        // The first image carries status 1 and the second none; the next taps check that only the
        // second can be chosen.
        directive("RenderBackgroudImage", "{\"code\":0,\"data\":{\"images\":[{\"id\":5,\"url\":\"http://a.test/b5.png\",\"status\":1},"
                + "{\"id\":6,\"url\":\"http://a.test/b6.png\"}]}}");
        assertEquals(View.GONE, change.findViewById(R.id.dudu_change_bg_empty_layout).getVisibility());
        RecyclerView images = change.findViewById(R.id.dudu_change_bg_recycler);
        View done = change.findViewById(R.id.dudu_change_bg_btn);
        tap(images.getChildAt(0));
        // Tapping the image in use must leave the done button disabled; choosing the other image
        // then enables it.
        assertFalse("the background in use cannot be chosen", done.isEnabled());
        tap(images.getChildAt(1));
        assertTrue(done.isEnabled());

        tap(done);
        // The set request carries the chosen image's id, 6, not the first row's.
        assertEquals(6, sent("/du/number/backgroud/image/set").getJSONObject("params").getLong("id"));
        directive("SetBackgroudImage", "{\"code\":0}");
        // The set reply posts exactly one event, with type 1 for a background and the chosen URL.
        assertEquals(1, changes.size());
        assertEquals(1, changes.get(0).changeData.type);
        assertEquals("http://a.test/b6.png", changes.get(0).changeData.url);
        assertTrue(change.isFinishing());
    }

    @Test
    public void chosenAvatarIsSetAndTheNumberQueriedAgain() throws Exception {
        DuDuBackGroundActivity page = open();
        tap(page.findViewById(R.id.dudu_header_change_btn));
        SubActivity change = nextSub(page, DuDuChangeHeaderFragment.class);
        assertTrue(sentLinks().contains("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/header/icon/list"));

        // A headerCreateCount of 0 produces the count text below and makes the create button open
        // nothing.
        directive("RenderDuHistoryHeaderImage", "{\"code\":0,\"data\":{\"headerCreateCount\":0,"
                + "\"images\":[{\"id\":8,\"url\":\"http://a.test/h8.png\",\"name\":\"蓝猫\"}]}}");
        assertEquals("还可以创建0次头像", ((TextView) change.findViewById(R.id.dudu_chang_header_count)).getText().toString());
        tap(change.findViewById(R.id.dudu_change_header_create));
        // getNextStartedActivity returns null here because tapping create started no activity.
        assertEquals("no creations left: nothing opens", null, org.robolectric.Shadows.shadowOf(change).getNextStartedActivity());

        // Unlike the background list, the avatar list has no entry marked as in use, so tapping
        // the only row enables done.
        tap(((RecyclerView) change.findViewById(R.id.dudu_change_header_recycler)).getChildAt(0));
        tap(change.findViewById(R.id.dudu_change_header_done));
        assertEquals(8, sent("/du/number/header/icon/set").getJSONObject("params").getLong("id"));
        directive("SetDuHeaderImage", "{\"code\":0}");
        // Avatars report type 2, against type 1 for backgrounds in the other test.
        assertEquals(2, changes.get(0).changeData.type);
        assertEquals("http://a.test/h8.png", changes.get(0).changeData.url);
        // After an avatar is set the page also sends a fresh number query, besides posting the
        // event.
        assertTrue(sentLinks().contains("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/query"));
        assertTrue(change.isFinishing());
    }
}
