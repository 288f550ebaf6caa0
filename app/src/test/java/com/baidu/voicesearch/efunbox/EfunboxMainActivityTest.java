/*
 * Opens the lessons home, by route or by direct intent, and checks which screen or fragment it
 * lands on depending on login, connection type and intent extras. Login comes from an access token
 * set to expire an hour ahead, the connection type from TestPages.connect, and the grade from
 * ESharePreferenceUtil, all set before the activity is built. Cloud replies arrive as
 * Preview.Subjects directives pushed into the DCS framework. Network changes are delivered by
 * calling the registered ConnectivityManager callbacks directly. The main looper is idled before
 * checks so that posted work has run.
 */
package com.baidu.voicesearch.efunbox;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.efunbox.ui.activity.EPlayerActivity;
import com.baidu.voicesearch.efunbox.ui.activity.EfunboxMainActivity;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxHomeFragment;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxNoWifiFragment;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxPlayerFragment;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The lessons home, opened by its route as the "more services" entry opens it: logged out it goes
 * to the login QR; without Wi-Fi it shows the no-Wi-Fi page until Wi-Fi comes back; else the home
 * asks the cloud for the subjects of the stored grade and shows the Chinese and Maths tiles; play
 * extras go straight to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunboxMainActivityTest {

    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // One queued 404 answers the first HTTP request made during a test.
        server.enqueue(new MockResponse().setResponseCode(404));
        serve(server);
        app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    /**
     * The mobile type stands for the no-Wi-Fi case, so false means mobile rather than no
     * connection at all.
     */
    private void setWifi(boolean wifi) {
        connect(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
    }

    private void logIn() {
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
    }

    private EfunboxMainActivity openByRoute() {
        // Opened by the route other entries use; the started intent is then built into a real
        // activity so that onCreate's checks run.
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/efunbox/EfunboxMainActivity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EfunboxMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EfunboxMainActivity.class, intent).setup().get();
    }

    /**
     * The last fragment in the manager's list is taken as the one shown; null when none has been
     * added.
     */
    private static Fragment shownFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    @Test
    public void loggedOutGoesToTheLoginQr() {
        setWifi(true);
        EfunboxMainActivity activity = openByRoute();
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", qr.getComponent().getClassName());
        // The QR screen receives qr_type_login as its type in the fragment arguments, and the home
        // finishes.
        assertEquals("qr_type_login", qr.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("duer_qr_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutWifiTheNoWifiPageShows() {
        logIn();
        setWifi(false);
        // Logged in, but on mobile data.
        EfunboxMainActivity activity = openByRoute();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof EfunboxNoWifiFragment);
        // visibleText collects text only from visible views, so a hidden message would not match.
        assertTrue(visibleText(activity.getWindow().getDecorView()).contains("请连接 Wi-Fi 后观看"));
    }

    @Test
    public void wifiComingBackShowsTheHome() {
        logIn();
        setWifi(false);
        EfunboxMainActivity activity = openByRoute();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof EfunboxNoWifiFragment);

        // Besides switching the active type, a validated Wi-Fi capability set is handed to every
        // registered network callback; the home then swaps in the home fragment.
        setWifi(true);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), wifi);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof EfunboxHomeFragment);
    }

    @Test
    public void homeShowsTheSubjectsOfTheStoredGrade() {
        logIn();
        setWifi(true);
        // A grade chosen before: the home asks for its subjects.
        ESharePreferenceUtil.putInt("efunboxcurrentgrade", 3);
        // Cleared before opening, so the subjects request found below comes from this open.
        DcsFramework.getInstance().clearSentEvents();
        EfunboxMainActivity activity = openByRoute();
        shadowOf(Looper.getMainLooper()).idle();
        // The subjects request carries the stored grade 3.
        assertTrue(sentUrls().contains("dueros://YOUR_DUEROS_BOT_ID/efun?action=preview_subjects&grade=3"));

        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen\","
                + "\"name\":\"Preview.Subjects\"},\"payload\":{\"status\":0,\"gradeId\":\"3\",\"gradeName\":\"三年级\","
                + "\"subjects\":[{\"subjectId\":11,\"subjectName\":\"语文\",\"available\":1},"
                + "{\"subjectId\":12,\"subjectName\":\"数学\",\"available\":0}]}}}");
        // After this reply, the title shows the grade name and each tile shows its subject name.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.efunbox_setting_title);
        assertEquals("三年级", title.getText().toString());
        View chinese = activity.findViewById(R.id.root_subjects_chinese);
        View maths = activity.findViewById(R.id.root_subjects_maths);
        assertEquals("语文", ((TextView) chinese.findViewById(R.id.efunbox_subjects_name)).getText().toString());
        assertEquals("数学", ((TextView) maths.findViewById(R.id.efunbox_subjects_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.efun_hasdata_root).getVisibility());
        assertTrue(chinese.isClickable());
        // Maths is not available in this grade.
        assertTrue(!maths.isClickable());
    }

    @Test
    public void aSubjectMissingFromNewSubjectsCannotBeTapped() {
        logIn();
        setWifi(true);
        ESharePreferenceUtil.putInt("efunboxcurrentgrade", 3);
        EfunboxMainActivity activity = openByRoute();
        // Two pushes: the first lists maths as available and the second leaves it out, so maths
        // must end up not clickable even though it was enabled before.
        for (String maths : new String[] {",{\"subjectId\":12,\"subjectName\":\"数学\",\"available\":1}", ""}) {
            DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen\","
                    + "\"name\":\"Preview.Subjects\"},\"payload\":{\"status\":0,\"gradeId\":\"3\",\"gradeName\":\"三年级\","
                    + "\"subjects\":[{\"subjectId\":11,\"subjectName\":\"语文\",\"available\":1}" + maths + "]}}}");
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.findViewById(R.id.root_subjects_chinese).isClickable());
        assertTrue(!activity.findViewById(R.id.root_subjects_maths).isClickable());
    }

    @Test
    public void playExtrasGoStraightToThePlayer() {
        logIn();
        setWifi(true);
        // An explicit intent with action preview_play plus grade, subject and resource sends the
        // home straight to the player, with no route involved.
        Intent intent = new Intent(app, EfunboxMainActivity.class);
        intent.putExtra("action", "preview_play");
        intent.putExtra("grade", "3");
        intent.putExtra("subject", "11");
        intent.putExtra("resource", "901");
        Robolectric.buildActivity(EfunboxMainActivity.class, intent).setup();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(EPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(EfunboxPlayerFragment.class.getName(), player.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Bundle args = player.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        assertEquals("901", args.getString("resource"));
        // direct_jump_from_home in the arguments marks the player as opened straight from the
        // home.
        assertTrue(args.getBoolean("direct_jump_from_home"));
    }

    @Test
    public void playExtrasInANewIntentGoToThePlayer() {
        logIn();
        setWifi(true);
        // A grade chosen before, so the home opens no grade list.
        ESharePreferenceUtil.putInt("efunboxcurrentgrade", 3);
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/efunbox/EfunboxMainActivity");
        ActivityController<EfunboxMainActivity> controller =
                Robolectric.buildActivity(EfunboxMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(controller.get()) instanceof EfunboxHomeFragment);

        // The running home is asked again, now with play extras.
        Intent intent = new Intent(app, EfunboxMainActivity.class);
        intent.putExtra("action", "preview_play");
        intent.putExtra("resource", "902");
        // pause, newIntent and resume deliver the play extras to the running activity without
        // recreating it, and it still starts the player.
        controller.pause().newIntent(intent).resume();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(EPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("902", player.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("resource"));
    }

    /**
     * Depth-first walk that appends each TextView's text followed by a newline; a view that is not
     * VISIBLE cuts off its whole subtree, visible children included.
     */
    static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(visibleText(group.getChildAt(i)));
            }
        }
        return text.toString();
    }
}
