/*
 * Drives three user-centre pages under Robolectric, using a UserServer for HTTP answers and
 * DcsFramework for sent events and pushed directives: the coupon list, the grade picker and the
 * avatar picker. Each test first starts a page through UserStart and takes the Intent from
 * UserServer.nextStarted. It then builds the activity from that Intent, feeds the page server
 * answers or directives, and waits until the views show the result. setUp starts the server before
 * initialising DuerSdkManager and stores an access token, so the pages run as for a logged-in
 * user.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.user.personalinfo.coupon.UserCouponFragment;
import com.baidu.voicesearch.user.personalinfo.detail.choosegrade.UserChooseGradeActivity;
import com.baidu.voicesearch.user.personalinfo.detail.choosegrade.UserChooseGradeFragment;
import com.baidu.voicesearch.user.personalinfo.detail.setavatar.UserSetAvatarActivity;
import com.baidu.voicesearch.user.personalinfo.detail.setavatar.UserSetAvatarAdapter;
import com.baidu.voicesearch.user.personalinfo.detail.setavatar.UserSetAvatarFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Personal info pages of the user centre menu: the coupons and the grade.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    /**
     * JUnit makes a fresh test instance for every test method, so each test gets its own server,
     * and answers seeded by one test never reach another.
     */
    private final UserServer server = new UserServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        // The expiry is now plus 3_600_000 ms, which is one hour, so the token stays in the future
        // for the whole test.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void couponPageListsTheServersCoupons() {
        // Seeds the voucher list with two coupons: one with status 1 and one with status 3. The
        // page has to render both rows from this single answer.
        server.answers.put("/v2/account/activity/voucher/list", "{\"data\":["
                + "{\"text\":\"会员立减5元\",\"endTime\":\"2026-12-31\",\"status\":\"1\"},"
                + "{\"text\":\"会员8折\",\"endTime\":\"2026-06-30\",\"status\":\"3\"}]}");
        // Robolectric records started activities but does not launch them, so the test builds
        // SubActivity itself from the Intent that UserStart issued.
        UserStart.startWithFragment(RuntimeEnvironment.getApplication(), UserCouponFragment.class.getName());
        final SubActivity page = Robolectric.buildActivity(SubActivity.class, UserServer.nextStarted()).setup().get();
        final RecyclerView list = page.findViewById(R.id.rcv_user_coupon);
        // The list fills only after the network answer arrives, so the test waits for the second
        // coupon's text before it reads the rows.
        UserServer.waitFor(() -> shownTexts(list).contains("会员8折"));
        List<String> shown = shownTexts(list);
        assertTrue(shown.toString(), shown.contains("会员立减5元"));
        // The end time is shown behind a fixed prefix, not as bare text.
        assertTrue(shown.toString(), shown.contains("有效期至：2026-12-31"));
        // Status 3 is an expired coupon, marked as such.
        assertTrue(shown.toString(), shown.contains("已过期"));
        // The coupon page asks for its first page as page 0.
        assertEquals("0", server.sent("/v2/account/activity/voucher/list").getRequestUrl().queryParameter("page"));
        // Once rows are present, the empty placeholder has to stay hidden.
        assertFalse(page.findViewById(R.id.rl_coupon_empty).isShown());
    }

    @Test
    public void gradePageSendsChosenGradeAndKeepsItWhenTheCloudConfirms() {
        UserStart.startWithActivity(RuntimeEnvironment.getApplication(),
                UserChooseGradeActivity.class.getName(), null, null);
        Intent intent = UserServer.nextStarted();
        final BaseActivity page = Robolectric.buildActivity(UserChooseGradeActivity.class, intent).setup().get();
        // Drops the events recorded during startup, so the loop below sees only what the confirm
        // tap sends.
        DcsFramework.getInstance().clearSentEvents();

        // No grade is picked before the tap, so the event carries the grade the page starts with,
        // which is the one the URL check below expects.
        page.findViewById(R.id.confirm_tv).performClick();
        boolean sent = false;
        // Every recorded event is scanned, and url is checked for null before endsWith, because
        // some events have no URL.
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            sent |= event.url != null && event.url.endsWith("/watchPersonalUpdate?grade=小学一年级");
        }
        assertTrue(DcsFramework.getInstance().getSentEvents().toString(), sent);
        // Sending the grade alone must not close the page, because it waits for the cloud's reply.
        assertFalse(page.isFinishing());

        // A PersonalUpdate directive with status 0 is the confirmation the page waits for before
        // it finishes.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.thirdparty.watch\",\"name\":\"PersonalUpdate\"},"
                + "\"payload\":{\"status\":0}}}");
        UserServer.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        // The grade is stored under the fragment's preference key only as part of this confirmed
        // path.
        assertEquals("小学一年级", SharePreferenceUtil.get(UserChooseGradeFragment.SP_KEY_USER_GRADE, ""));
    }

    @Test
    public void avatarPageListsIconsWhenOneHasNoExtra() {
        Bundle args = new Bundle();
        // The current gender, 1, reaches the activity through the extras bundle passed to
        // startWithActivity.
        args.putInt(UserSetAvatarFragment.BUNDLE_KEY_CURRENT_GENDER, 1);
        UserStart.startWithActivity(RuntimeEnvironment.getApplication(), UserSetAvatarActivity.class.getName(), null, args);
        BaseActivity page = Robolectric.buildActivity(UserSetAvatarActivity.class, UserServer.nextStarted()).setup().get();
        // The icon list arrives as a HandleIntent directive for the listIcon path. Icon "a" has no
        // extra at all, and icon "b" has gender 1.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.bot_app_sdk\",\"name\":\"HandleIntent\"},\"payload\":{\"customData\":"
                + "{\"path\":\"/user/listIcon\",\"data\":{\"icons\":[{\"id\":\"a\"},{\"id\":\"b\",\"extra\":{\"gender\":1}}]}}}}}");
        final RecyclerView list = page.findViewById(R.id.avatar_rv);
        // Both payload icons have to end up in the adapter, so the one missing its extra can't be
        // dropped or break parsing: 2 entries in, 2 out.
        UserServer.waitFor(() -> ((UserSetAvatarAdapter) list.getAdapter()).getAllData().size() == 2);
        assertEquals(2, ((UserSetAvatarAdapter) list.getAdapter()).getAllData().size());
    }
}
