/*
 * Robolectric tests for the logged-in account's DuDu list, opened from the main entry with source
 * chat. The list request is answered with QueryDuNumberList payloads built by entry() and list().
 * The bind button sends /choose for an account number or /receive for a stored guest number, and a
 * success reply stores the number and posts a DuDuBindResultEvent, which this class collects from
 * EventBus. An entry with a cuid asks for confirmation instead of sending anything.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.dudu.fragment.DuDuConfirmFragment;
import com.baidu.voicesearch.dudu.fragment.DuDuListFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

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
 * The logged-in account's DuDu list, reached from the entry: QueryDuNumberList fills it, the bind
 * button sends /choose or /receive, and the answer binds the number.
 */
@RunWith(RobolectricTestRunner.class)
public class DuDuListFragmentTest {

    /**
     * Filled by onBindResult; empty after a failed bind, with one event after a successful one.
     */
    private final List<CommonEvent.DuDuBindResultEvent> bindResults = new ArrayList<>();

    @Before
    public void setUp() {
        DuDuTestSupport.connect();
        // A token valid for another hour, so the entry treats the account as logged in and opens
        // the list.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DuDuTestSupport.release();
    }

    @Subscribe
    public void onBindResult(CommonEvent.DuDuBindResultEvent event) {
        bindResults.add(event);
    }

    /**
     * The main activity opens the list as a sub screen, and the list requests the account's
     * numbers at once.
     */
    private SubActivity openList() {
        DuDuMainActivity main = openLink("native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity?source=chat",
                DuDuMainActivity.class);
        SubActivity list = nextSub(main, DuDuListFragment.class);
        assertTrue(sentLinks().toString(), sentLinks().contains("dueros://YOUR_BOT_ID/du/number/list"));
        return list;
    }

    /**
     * Only an entry with a cuid carries a device name, which the confirmation text quotes;
     * entry(777, "小明", "cuid-1") marks 777 as in use on 小天才.
     */
    private static String entry(long number, String name, String cuid) {
        return "{\"duNumber\":" + number + ",\"name\":\"" + name + "\",\"icon\":\"http://icons.test/" + number + ".png\""
                + (cuid == null ? "" : ",\"cuid\":\"" + cuid + "\",\"deviceName\":\"小天才\"") + "}";
    }

    private static String list(String... entries) {
        return "{\"code\":0,\"data\":{\"duNumberInfoList\":[" + String.join(",", entries) + "]}}";
    }

    private static String name(RecyclerView recycler, int position) {
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.dudu_list_item_name)).getText().toString();
    }

    @Test
    public void choosingAnAccountNumberBindsItAndOpensTheProfile() throws Exception {
        SubActivity screen = openList();
        directive("QueryDuNumberList", list(entry(777, "小明", null), entry(888, "小红", null)));

        RecyclerView recycler = screen.findViewById(R.id.dudu_list_recycler);
        // Two numbers plus the 新建嘟嘟号 add row give 3 items.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("小明", name(recycler, 0));
        assertEquals("新建嘟嘟号", name(recycler, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.dudu_loading_view).getVisibility());
        Button bind = screen.findViewById(R.id.dudu_list_bind_btn);
        // Without a guest number the button offers to switch.
        assertEquals("切换到此嘟嘟号", bind.getText().toString());

        tap(recycler.getChildAt(1));
        // After tapping the second row, the choose request carries 888, not the first number 777.
        tap(bind);
        assertEquals(888, sent("/du/number/choose").getJSONObject("params").getLong("duNumber"));

        // A successful reply stores 888, posts one bind event, opens the profile and closes the
        // list.
        directive("ChooseDuNumber", "{\"code\":0,\"data\":{\"duNumber\":888}}");
        assertEquals(888L, SharePreferenceUtil.get("baidu-dudu_id", 0L));
        assertEquals(1, bindResults.size());
        Intent center = shadowOf(screen).getNextStartedActivity();
        assertEquals(DuDuCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedGuestNumberIsOfferedForBindingAndAFailedBindKeepsIt() throws Exception {
        // Stored in the form the create flow writes, icon URL then bar then name; the list shows
        // only the name part.
        SharePreferenceUtil.put("guest-dudu_name", "http://icons.test/g.png|游客嘟嘟");
        SharePreferenceUtil.put("guest-dudu_id", 9L);
        SubActivity screen = openList();
        directive("QueryDuNumberList", list(entry(777, "小明", null)));

        View guest = screen.findViewById(R.id.dudu_list_guest_view);
        assertEquals(View.VISIBLE, guest.getVisibility());
        assertEquals("游客嘟嘟", ((TextView) guest.findViewById(R.id.dudu_list_item_name)).getText().toString());
        RecyclerView recycler = screen.findViewById(R.id.dudu_list_recycler);
        // With a guest number shown, the add row is left out, so one account number gives one
        // item.
        assertEquals("with a guest number no add row is offered", 1, recycler.getAdapter().getItemCount());
        Button bind = screen.findViewById(R.id.dudu_list_bind_btn);
        // The button now offers binding, and it sends /receive with guest number 9.
        assertEquals("绑定此嘟嘟号", bind.getText().toString());

        tap(bind);
        assertEquals(9, sent("/du/number/receive").getJSONObject("params").getLong("duNumber"));
        // Code 1 fails the bind: no account number is stored, the guest number stays 9, no event
        // is posted and the screen stays open.
        directive("ReceiveDuNumber", "{\"code\":1,\"msg\":\"bound elsewhere\"}");
        assertEquals(0L, SharePreferenceUtil.get("baidu-dudu_id", 0L));
        assertEquals(9L, SharePreferenceUtil.get("guest-dudu_id", 0L));
        assertTrue(bindResults.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void numberInUseOnAnotherWatchAsksForConfirmation() throws Exception {
        SubActivity screen = openList();
        directive("QueryDuNumberList", list(entry(777, "小明", "cuid-1")));
        // The only number has a cuid, so the bind tap opens the confirmation screen instead of
        // sending /choose.
        DuDuTestSupport.tap(screen.findViewById(R.id.dudu_list_bind_btn));

        SubActivity confirm = nextSub(screen, DuDuConfirmFragment.class);
        assertEquals("该嘟嘟号已在小天才上使用，继续使用将在那台设备上退出",
                ((TextView) confirm.findViewById(R.id.dudu_confirm_tv)).getText().toString());
        assertFalse(sentLinks().toString(), sentLinks().contains("dueros://YOUR_BOT_ID/du/number/choose"));
    }

    @Test
    public void fiveNumbersFillTheAccountAndPreselectTheFirst() {
        SharePreferenceUtil.put("guest-dudu_name", "http://icons.test/g.png|游客嘟嘟");
        SharePreferenceUtil.put("guest-dudu_id", 9L);
        SubActivity screen = openList();
        // Five account numbers: all five are listed and no add row appears, the guest row is
        // disabled, the account tips show, and the button offers to switch.
        directive("QueryDuNumberList", list(entry(1, "a", null), entry(2, "b", null), entry(3, "c", null),
                entry(4, "d", null), entry(5, "e", null)));

        RecyclerView recycler = screen.findViewById(R.id.dudu_list_recycler);
        assertEquals(5, recycler.getAdapter().getItemCount());
        assertFalse(screen.findViewById(R.id.dudu_list_item_view).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dudu_list_account_tips).getVisibility());
        assertEquals("切换到此嘟嘟号", ((Button) screen.findViewById(R.id.dudu_list_bind_btn)).getText().toString());
    }
}
