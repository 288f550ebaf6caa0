/*
 * Tests the essay search flow on top of the TestPages helpers. openFromMoreServices starts
 * CompositionActivity, push delivers a named cloud answer with a JSON body, and lastJobEvent
 * returns the request the page sent most recently. layOut, rowText and rowView read RecyclerView
 * rows after layout. Each flow waits on the membership answer: a false answer brings the VIP
 * guide, while a true one brings the grade grid, or the genre grid when a grade answer came first.
 * essay, attr and query build the nested JSON that the results and comment pages parse. Every
 * activity started through the helpers is collected in controllers and destroyed in tearDown.
 */
package com.baidu.voicesearch.composition;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.lastJobEvent;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.rowText;
import static com.baidu.voicesearch.TestPages.rowView;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.composition.ui.CompositionCommentFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The essay search, entered through its row in the More services list: the membership answer
 * gates it, then grade, search, the paged results and one essay with its comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class CompositionActivityTest {
    /**
     * Prefix of the membership, config and grade-info requests; the query, grade-update and
     * comment requests are checked against their own literal prefixes.
     */
    private static final String SCENE = "dueros://a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd/scene?action=";

    /**
     * Each activity opened with this list is recorded here, so destroyAll can tear all of them
     * down after the test.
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
    public void nonMemberGetsTheGuideAndNoConfigUntilMembershipIsKnown() throws Exception {
        CompositionActivity activity = openFromMoreServices(CompositionActivity.class, controllers);
        // The first request is membershipsInfo; until it is answered the VIP button is not in the
        // layout at all, so findViewById returns null.
        assertEquals(SCENE + "membershipsInfo", lastJobEvent().url);
        assertNull(activity.findViewById(R.id.get_vip_button));

        // A false is_vip shows the guide button and keeps the grade grid out. The page then asks
        // for getConfInfo.
        push("DuerWatchCompositionMembershipsInfo", "{\"is_vip\":false}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_vip_button).getVisibility());
        assertNull(activity.findViewById(R.id.grade_recycler_view));
        assertEquals(SCENE + "getConfInfo", lastJobEvent().url);
    }

    @Test
    public void memberPicksAGradeThenChangesItFromTheSettings() throws Exception {
        CompositionActivity activity = openMember();
        RecyclerView grades = activity.findViewById(R.id.grade_recycler_view);
        // layOut must run first so that view holders exist for rowText and rowView to read.
        layOut(grades);
        assertEquals("三年级", rowText(grades, 2, R.id.grade_title));
        // Row index 2 holds 三年级, and tapping it sends that grade in an updGradeInfo request.
        tap(rowView(grades, 2, R.id.grade_title));
        assertEquals("dueros://YOUR_BOT_ID/scene?action=updGradeInfo&grade=三年级", lastJobEvent().url);

        View settingIcon = activity.findViewById(R.id.composition_setting_icon);
        // The settings icon is driven by a raw ACTION_DOWN at (1,1) rather than by tap; the page
        // started on that touch is taken as the settings SubActivity.
        settingIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Activity settings = start(SubActivity.class, shadowOf(activity).getNextStartedActivity(), controllers);
        // Opening settings asks the server for the stored grade.
        assertEquals("dueros://a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd/scene?action=getGradeInfo", lastJobEvent().url);
        tap(settings.findViewById(R.id.composition_modify_grade));
        Activity gradePage = start(SubActivity.class, shadowOf(settings).getNextStartedActivity(), controllers);
        RecyclerView again = gradePage.findViewById(R.id.grade_recycler_view);
        layOut(again);
        // On the second grade page, row index 4 is 五年级, which the new updGradeInfo request
        // carries.
        tap(rowView(again, 4, R.id.grade_title));
        assertEquals("dueros://YOUR_BOT_ID/scene?action=updGradeInfo&grade=五年级", lastJobEvent().url);
    }

    @Test
    public void theServersGradeGoesWithAGenreSearch() throws Exception {
        CompositionActivity activity = openFromMoreServices(CompositionActivity.class, controllers);
        // The grade arrives before membership, so the true answer skips the grade grid and shows
        // the genre grid, and the query reuses the server's 四年级.
        push("DuerWatchCompositionGetGradeInfo", "{\"data\":{\"grade\":\"四年级\"}}");
        push("DuerWatchCompositionMembershipsInfo", "{\"is_vip\":true}");
        assertNull(activity.findViewById(R.id.grade_recycler_view));

        RecyclerView grid = activity.findViewById(R.id.composition_recycler_view);
        layOut(grid);
        assertEquals("记叙文", rowText(grid, 0, R.id.grid_name));
        // The whole item view of row 0 is tapped, which sends the query with both grade and genre.
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("dueros://YOUR_BOT_ID/scene?action=query&grade=四年级&literary_style=记叙文",
                lastJobEvent().url);
    }

    @Test
    public void searchAnswerOpensTheResultsAndTheNextPageIsAppended() throws Exception {
        CompositionActivity activity = openMember();
        // The query answer makes the page start the results SubActivity, which is read from its
        // next started intent.
        push("DuerWatchCompositionQuery", query("写景", essay("1", "秋天的校园"), essay("2", "美丽的公园")));
        Activity results = start(SubActivity.class, shadowOf(activity).getNextStartedActivity(), controllers);
        RecyclerView list = results.findViewById(R.id.detail_recycler_view);
        layOut(list);
        // the first row is the header with the filter icon
        assertEquals("秋天的校园", rowText(list, 1, R.id.detail_title));
        assertEquals("美丽的公园", rowText(list, 2, R.id.detail_title));

        // The NextPage answer is appended after the header and the two essays, so 雪后的小路 lands at
        // row 3.
        push("DuerWatchCompositionNextPage", query("写景", essay("3", "雪后的小路")));
        layOut(list);
        assertEquals("雪后的小路", rowText(list, 3, R.id.detail_title));
    }

    @Test
    public void anEssayShowsWithItsComment() throws Exception {
        CompositionActivity activity = openMember();
        push("DuerWatchCompositionQuery", query("写景", essay("1", "秋天的校园")));
        Activity results = start(SubActivity.class, shadowOf(activity).getNextStartedActivity(), controllers);
        RecyclerView list = results.findViewById(R.id.detail_recycler_view);
        layOut(list);
        // Row 1 is the first essay, because row 0 is the header.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // The tap sends getCommentInfo for id 1 and starts a SubActivity whose DUER_SHOW_FRAGMENT
        // extra names CompositionCommentFragment.
        assertEquals("dueros://YOUR_SKILL_ID/scene?action=getCommentInfo&id=1", lastJobEvent().url);
        Intent intent = shadowOf(results).getNextStartedActivity();
        assertEquals(CompositionCommentFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity comment = start(SubActivity.class, intent, controllers);

        // The comment answer reuses query with "1" as query text and one entity whose attrs hold
        // name, content and comment. Once it is parsed, loading is GONE and the three text views
        // hold those values.
        push("DuerWatchCompositionGetCommentInfo", query("1", "{\"@id\":\"1\",\"attrs\":["
                + attr("name", "秋天的校园") + "," + attr("content", "校园里的树叶黄了") + ","
                + attr("comment", "描写细致，语言生动") + "]}"));
        assertEquals(View.GONE, comment.findViewById(R.id.composition_loading).getVisibility());
        assertTrue(((TextView) comment.findViewById(R.id.composition_comment_title)).getText().toString().contains("秋天的校园"));
        assertTrue(((TextView) comment.findViewById(R.id.composition_content)).getText().toString().contains("校园里的树叶黄了"));
        assertTrue(((TextView) comment.findViewById(R.id.comment_content)).getText().toString().contains("描写细致"));
    }

    @Test
    public void theScreenMayGoOffAgainWhenNothingIsHeard() throws Exception {
        CompositionActivity activity = openFromMoreServices(CompositionActivity.class, controllers);
        push("DuerWatchCompositionGetGradeInfo", "{\"data\":{\"grade\":\"四年级\"}}");
        push("DuerWatchCompositionMembershipsInfo", "{\"is_vip\":true}");
        // RECORD_AUDIO is granted so the voice button can start listening. The first tap sets
        // FLAG_KEEP_SCREEN_ON and the second clears it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(activity.findViewById(R.id.float_btn_main));
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        tap(activity.findViewById(R.id.float_btn_main));
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Answers membership as true with no grade answer, so the page shows the grade grid, as
     * memberPicksAGradeThenChangesItFromTheSettings relies on.
     */
    private CompositionActivity openMember() throws Exception {
        CompositionActivity activity = openFromMoreServices(CompositionActivity.class, controllers);
        push("DuerWatchCompositionMembershipsInfo", "{\"is_vip\":true}");
        return activity;
    }

    static String attr(String key, String value) {
        // For example, attr("wc", "400") gives {"key":"wc","objects":[{"@value":"400"}]}. Key and
        // value are concatenated unescaped, so they must not contain quotes or backslashes.
        return "{\"key\":\"" + key + "\",\"objects\":[{\"@value\":\"" + value + "\"}]}";
    }

    static String essay(String id, String name) {
        // essay("1", "秋天的校园") yields an entity with @id 1, that name, and attrs id 1, wc 400 and
        // content 秋天的校园的正文.
        return "{\"@id\":\"" + id + "\",\"name\":\"" + name + "\",\"attrs\":[" + attr("id", id) + ","
                + attr("wc", "400") + "," + attr("content", name + "的正文") + "]}";
    }

    /**
     * A query answer: payload.result[0] is JSON text holding the request and the response.
     */
    static String query(String text, String... essays) {
        // Essays are joined with commas into response.entity; called with none, entity is an empty
        // array.
        String result = "{\"request\":{\"query\":\"" + text + "\"},\"response\":{\"entity\":["
                + String.join(",", essays) + "]}}";
        // JSONObject.quote makes the inner JSON an escaped string literal, so result[0] is text
        // that the page must parse again, not a nested object.
        return "{\"result\":[" + org.json.JSONObject.quote(result) + "]}";
    }
}
