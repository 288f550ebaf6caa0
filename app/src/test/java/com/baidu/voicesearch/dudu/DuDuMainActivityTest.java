package com.baidu.voicesearch.dudu;

import static com.baidu.voicesearch.dudu.DuDuTestSupport.app;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.openLink;
import static com.baidu.voicesearch.dudu.DuDuTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.dudu.fragment.DuDuCreateFragment;
import com.baidu.voicesearch.dudu.fragment.DuDuListFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DuDu entry as the AI story, chat flow and classmate pages open it.
 */
@RunWith(RobolectricTestRunner.class)
public class DuDuMainActivityTest {

    /**
     * The source=ai_story parameter must reach the next screen's fragment arguments under the key
     * "source", as the guest-creation and list tests assert.
     */
    private static final String ENTRY = "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity?source=ai_story";

    @Before
    public void setUp() {
        DuDuTestSupport.connect();
    }

    @After
    public void tearDown() {
        DuDuTestSupport.release();
    }

    @Test
    public void withoutAccountOffersGuestCreationAndLogin() {
        DuDuMainActivity main = openLink(ENTRY, DuDuMainActivity.class);
        // No account and no stored id, so nothing is started on open and the screen itself must
        // show the two choices.
        assertNull(shadowOf(main).getNextStartedActivity());
        Button guest = main.findViewById(R.id.dudu_guest_btn);
        assertEquals("游客创建嘟嘟号", guest.getText().toString());

        // The login button starts the QR activity through the application context, so the intent
        // is read from the app's shadow rather than the activity's.
        tap(main.findViewById(R.id.dudu_baidu_btn));
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", login.getComponent().getClassName());

        // tap first waits out the double-tap window; the guest tap then starts SubActivity hosting
        // the create fragment and finishes this screen.
        tap(guest);
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(DuDuCreateFragment.class.getName(), create.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Bundle args = create.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        assertEquals("ai_story", args.getString("source"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedDuDuIdOpensTheProfile() {
        // A guest DuDu id stored under this key decides the route on open: the screen forwards to
        // the profile center without waiting for a tap.
        SharePreferenceUtil.put("guest-dudu_id", 42L);
        DuDuMainActivity main = openLink(ENTRY, DuDuMainActivity.class);
        Intent center = shadowOf(main).getNextStartedActivity();
        assertEquals(DuDuCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInAccountOpensTheDuDuList() {
        // An expiry one hour ahead keeps the account counted as logged in for the whole test.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
        DuDuMainActivity main = openLink(ENTRY, DuDuMainActivity.class);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(DuDuListFragment.class.getName(), list.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals("ai_story", list.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("source"));
        assertTrue(main.isFinishing());
    }
}
