/*
 * Robolectric tests for the DuDu profile page, its remark editor and the follow list, driven
 * through DuDuTestSupport deep links, taps and pushed directives. setUp stores 42 as the logged-in
 * number, so profile 77 opened by deep link is someone else's, with follow shown and bind hidden.
 * The works() builder writes the RenderOthersAiSquare payloads; an optional nextPage makes
 * scrolling to the end request the next link, and leaving it out ends paging. Some tests clear the
 * sent events before an action, so that only the requests the action causes are checked.
 */
package com.baidu.voicesearch.dudu;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.build;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.directive;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.nextSub;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.openLink;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sent;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.sentLinks;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.dudu.fragment.DuDuEditFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Profiles as the AI square opens them, the remark editor, and the follow list with its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DuDuCenterActivityTest {

    /**
     * Handed to the profile as nextPage and expected as the link sent when the works list reaches
     * its end.
     */
    private static final String OTHER_PAGE_2 = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/ai/other/square/index?duNumber=77&page=2&pageSize=10";
    /**
     * Handed to the follow list as nextPage and expected as the first link sent once its list is
     * scrolled to the end.
     */
    private static final String FOLLOW_PAGE_2 = "dueros://YOUR_BOT_ID/du/number/follow/list?page=2&pageSize=10";

    @Before
    public void setUp() {
        DuDuTestSupport.connect();
        // The own-profile test overwrites this with 0 to act as a guest.
        SharePreferenceUtil.put("baidu-dudu_id", 42L);
    }

    @After
    public void tearDown() {
        DuDuTestSupport.release();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens profile 77 by deep link and checks that the first works page was requested, before any
     * directive answers it.
     */
    private DuDuCenterActivity openOtherProfile() {
        DuDuCenterActivity center = openLink("native://activity/com.baidu.voicesearch.dudu.DuDuCenterActivity"
                + "?image=http%3A%2F%2Fa.test%2F77.png&name=%E5%B0%8F%E7%BA%A2&duId=77", DuDuCenterActivity.class);
        assertEquals("小红", text(center, R.id.dudu_center_name));
        assertEquals(View.VISIBLE, center.findViewById(R.id.dudu_center_follow_view).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.dudu_center_bind).getVisibility());
        assertTrue(sentLinks().toString(), sentLinks().contains(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/ai/other/square/index?duNumber=77&page=1&pageSize=10"));
        return center;
    }

    /**
     * Builds a profile payload: followStatus, an optional nextPage, userInfo for 77 with
     * followCount 5 and remark 同桌, and count works. works(3, OTHER_PAGE_2, 1000, 10) gives works
     * with ids 1000 to 1009 and images r0 to r9. Each work's interact list has a status-2 entry
     * with account 5 and a status-1 entry with account 2.
     */
    private static String works(int followStatus, String nextPage, long firstId, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only the first work is written without a leading comma, keeping the JSON array
            // valid.
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(firstId + i).append(",\"type\":3,\"duId\":\"77\",")
                    .append("\"photo\":{\"resultImage\":\"http://a.test/r").append(i).append(".png\"},")
                    .append("\"interact\":[{\"id\":1,\"status\":2,\"account\":5},{\"id\":2,\"status\":1,\"account\":2}]}");
        }
        // A null nextPage leaves the key out entirely, which the tests use for the last page.
        return "{\"followStatus\":" + followStatus + (nextPage == null ? "" : ",\"nextPage\":\"" + nextPage + "\"")
                + ",\"userInfo\":{\"duId\":77,\"name\":\"小红\",\"followCount\":5,\"remark\":\"同桌\","
                + "\"backgroundImage\":\"http://a.test/bg.png\"},\"list\":[" + list + "]}";
    }

    @Test
    public void otherProfileShowsWorksPagesThemAndUnfollows() throws Exception {
        DuDuCenterActivity center = openOtherProfile();
        // Status 3 is the state in which, per the assertions below, the remark can be edited and a
        // follow tap unfollows.
        directive("RenderOthersAiSquare", works(3, OTHER_PAGE_2, 1000, 10));

        assertEquals("关注 5", text(center, R.id.dudu_center_interest));
        assertEquals("同桌", text(center, R.id.dudu_center_nickname));
        assertEquals("friends may edit the remark", View.VISIBLE, center.findViewById(R.id.dudu_center_edit_ll).getVisibility());
        RecyclerView recycler = center.findViewById(R.id.dudu_works_recycler);
        // The adapter holds one more item than there are works, so 10 works give 11.
        assertEquals(10, recycler.getAdapter().getItemCount() - 1);
        // The first work shows 5, the account value of its status-2 interact entry.
        assertEquals("5", ((TextView) recycler.getChildAt(0).findViewById(R.id.like_num_tv)).getText().toString());

        // Cleared so that the next assertion sees only the request that scrolling causes.
        DcsFramework.getInstance().clearSentEvents();
        // Position 10 is the extra item after the ten works; reaching it is what sends the
        // nextPage link.
        recycler.scrollToPosition(10);
        idle();
        assertTrue(sentLinks().toString(), sentLinks().contains(OTHER_PAGE_2));
        directive("RenderOthersAiSquare", works(3, null, 2000, 2));
        // Page two adds 2 works to the 10, and its missing nextPage leaves nothing more to fetch.
        assertEquals(12, recycler.getAdapter().getItemCount() - 1);

        // With status 3 the first tap sends unfollow; after the UnfollowDuNumberAuthor reply, the
        // same button sends follow.
        tap(center.findViewById(R.id.dudu_center_follow_view));
        assertEquals(77, sent("/du/number/author/unfollow").getJSONObject("params").getLong("authorID"));
        directive("UnfollowDuNumberAuthor", "{}");
        tap(center.findViewById(R.id.dudu_center_follow_view));
        assertEquals(77, sent("/du/number/author/follow").getJSONObject("params").getLong("authorID"));
    }

    @Test
    public void aRecreatedProfileRebuildsItsWorksAndCollectPages() throws Exception {
        // Launching through LaunchpadUtils and then building from the started intent makes the
        // activity receive the deep link's extras, which recreate() keeps.
        LaunchpadUtils.dealwithLaunchUrl(DuDuTestSupport.app(), "native://activity/com.baidu.voicesearch.dudu.DuDuCenterActivity"
                + "?image=http%3A%2F%2Fa.test%2F77.png&name=%E5%B0%8F%E7%BA%A2&duId=77");
        ActivityController<DuDuCenterActivity> controller = Robolectric.buildActivity(DuDuCenterActivity.class,
                shadowOf(DuDuTestSupport.app()).getNextStartedActivity()).setup();
        idle();
        ((ViewPager2) controller.get().findViewById(R.id.dudu_viewPager)).setCurrentItem(1, false);
        idle();
        // Cleared so that only the requests made by the recreated instance are checked.
        DcsFramework.getInstance().clearSentEvents();

        // The new instance must show the name again and request the collect list's first page,
        // which shows the second tab is rebuilt.
        controller.recreate();
        idle();
        assertEquals("小红", text(controller.get(), R.id.dudu_center_name));
        assertTrue(sentLinks().toString(), sentLinks().contains(
                "dueros://YOUR_DUEROS_BOT_ID/ai/other/square/collect/index?duNumber=77&page=1&pageSize=10"));
        // Runs the rest of the lifecycle on the controller's activity, since it was not built
        // through DuDuTestSupport.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFollowTapBeforeTheProfileArrivesSendsNothing() throws Exception {
        DuDuCenterActivity center = openOtherProfile();
        // Tapped before any RenderOthersAiSquare directive, so the page has no follow status to
        // act on and must send no author request.
        tap(center.findViewById(R.id.dudu_center_follow_view));
        assertFalse(sentLinks().toString(), sentLinks().toString().contains("/du/number/author/"));
    }

    @Test
    public void ownProfileAsksAGuestToBindAndOpensAWorkItsDetail() throws Exception {
        // No logged-in number but guest number 42: the own profile shows bind instead of follow.
        SharePreferenceUtil.put("baidu-dudu_id", 0L);
        SharePreferenceUtil.put("guest-dudu_id", 42L);
        // An intent without extras opens the caller's own profile, which requests the user square
        // rather than another user's.
        DuDuCenterActivity center = build(new Intent(DuDuTestSupport.app(), DuDuCenterActivity.class), DuDuCenterActivity.class);
        assertTrue(sentLinks().toString(), sentLinks().contains(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/ai/user/square/index?page=1&pageSize=10"));
        assertEquals(View.GONE, center.findViewById(R.id.dudu_center_follow_view).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.dudu_center_bind).getVisibility());

        // Only userInfo's unquoted duId 77 becomes 42; each work keeps its quoted "77".
        directive("RenderUserSelfAiSquare", works(0, null, 1000, 1).replace("\"duId\":77", "\"duId\":42"));
        assertEquals("小红", text(center, R.id.dudu_center_name));
        RecyclerView recycler = center.findViewById(R.id.dudu_works_recycler);
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.simple_view).getVisibility());
        tap(recycler.getChildAt(0));
        // The detail screen is started from the application context, so the intent is read from
        // the app shadow rather than the activity's.
        Intent detail = shadowOf(DuDuTestSupport.app()).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.dudu.detail.AISquareDetailActivity", detail.getComponent().getClassName());
        Bundle args = detail.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        // Each argument is a string: the work's type 3, its id 1000, is_collect 1 and its image
        // URL r0.
        assertEquals("3", args.getString("type"));
        assertEquals("1000", args.getString("figure_id"));
        assertEquals("1", args.getString("is_collect"));
        assertEquals("http://a.test/r0.png", args.getString("img_url"));
    }

    @Test
    public void remarkEditedByVoiceReachesTheProfile() throws Exception {
        DuDuCenterActivity center = openOtherProfile();
        directive("RenderOthersAiSquare", works(3, null, 1000, 1));
        tap(center.findViewById(R.id.dudu_center_edit_ll));
        SubActivity edit = nextSub(center, DuDuEditFragment.class);

        // A six-character input is refused and leaves the field empty, matching the five-character
        // limit the message states; the three-character input is then accepted.
        voice("好朋友的名字");
        assertEquals("longer than five characters is refused", "", text(edit, R.id.dudu_edit_text_view));
        voice("好朋友");
        assertEquals("好朋友", text(edit, R.id.dudu_edit_text_view));

        tap(edit.findViewById(R.id.dudu_edit_done_btn));
        org.json.JSONObject remark = sent("/du/number/author/remark").getJSONObject("params");
        assertEquals(77, remark.getLong("authorDuNumber"));
        assertEquals("好朋友", remark.getString("remarkName"));

        // A reply with code 1 leaves the old remark 同桌 in place; only code 0 applies the new one
        // and finishes the editor.
        directive("UpdateFriendRemarkName", "{\"code\":1}");
        assertEquals("同桌", text(center, R.id.dudu_center_nickname));
        directive("UpdateFriendRemarkName", "{\"code\":0}");
        assertEquals("好朋友", text(center, R.id.dudu_center_nickname));
        assertTrue(edit.isFinishing());
    }

    private static void voice(String text) {
        // The messageId is built from the text, so the two inputs in the remark test carry
        // different ids.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen\",\"name\":\"RenderVoiceInputText\",\"messageId\":\"v-" + text + "\"},"
                + "\"payload\":{\"text\":\"" + text + "\",\"type\":\"FINAL\"}}}");
        // Lets the main looper handle the directive before the caller asserts on the field.
        idle();
    }

    @Test
    public void followListLoadsItsNextPageAndOpensAProfile() throws Exception {
        DuDuFollowActivity follow = openLink("native://activity/com.baidu.voicesearch.dudu.DuDuFollowActivity",
                DuDuFollowActivity.class);
        assertTrue(sentLinks().contains("dueros://YOUR_BOT_ID/du/number/follow/list?page=1&pageSize=10"));
        // Ten authors, ids 100 to 109 and names 作者0 to 作者9, each with followCount 3; the first
        // row's name and count reappear on the profile opened below.
        StringBuilder authors = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            authors.append(i == 0 ? "" : ",").append("{\"duId\":").append(100 + i).append(",\"name\":\"作者")
                    .append(i).append("\",\"followCount\":3}");
        }
        directive("RenderFollowAuthor", "{\"code\":0,\"data\":{\"nextPage\":\"" + FOLLOW_PAGE_2
                + "\",\"followAuthors\":[" + authors + "]}}");
        RecyclerView recycler = follow.findViewById(R.id.dudu_followed_recycler);
        assertEquals(View.GONE, follow.findViewById(R.id.dudu_fllow_empty_ll).getVisibility());
        assertEquals("作者0", text(follow, R.id.dudu_follow_item_name));

        DcsFramework.getInstance().clearSentEvents();
        recycler.scrollToPosition(10);
        idle();
        // The first link sent after scrolling must be the nextPage value, not a repeat of page 1.
        assertEquals("the next page, not page 1 again", FOLLOW_PAGE_2, sentLinks().get(0));
        directive("RenderFollowAuthor", "{\"code\":0,\"data\":{\"followAuthors\":[{\"duId\":200,\"name\":\"作者10\"}]}}");
        // Ten authors plus one from page two give 11, the adapter again holding one extra item.
        assertEquals(11, recycler.getAdapter().getItemCount() - 1);

        // Scrolling back brings author 100 to child 0 before it is tapped.
        recycler.scrollToPosition(0);
        idle();
        tap(recycler.getChildAt(0));
        Intent other = shadowOf(follow).getNextStartedActivity();
        assertEquals(DuDuOtherCenterActivity.class.getName(), other.getComponent().getClassName());
        Bundle args = other.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        // The author's id is passed as the string "100".
        assertEquals("100", args.getString("duId"));
        // The profile shows the row's name and follow count as soon as it is built, before any
        // directive.
        DuDuOtherCenterActivity profile = build(other, DuDuOtherCenterActivity.class);
        assertEquals("作者0", text(profile, R.id.dudu_center_name));
        assertEquals("关注 3", text(profile, R.id.dudu_center_interest));
    }
}
