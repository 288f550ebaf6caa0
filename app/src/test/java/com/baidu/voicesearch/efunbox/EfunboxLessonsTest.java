/*
 * Walks the lessons home's grade and subject paths on a logged-in device on Wi-Fi. Preview
 * directives pushed into the DCS framework in the screen namespace play the cloud's replies, and
 * the test then reads the lists they fill. Each sub screen is built from the intent the home
 * started. Sent events are cleared just before it is built, so the request links checked afterward
 * come from that screen alone. Taps are spaced by a 900 ms sleep because the screens ignore a tap
 * that comes too soon after the last one.
 */
package com.baidu.voicesearch.efunbox;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.vip.VipConstants;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.ui.activity.EPlayerActivity;
import com.baidu.voicesearch.efunbox.ui.activity.EfunSubActivity;
import com.baidu.voicesearch.efunbox.ui.activity.EfunboxMainActivity;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxGradeListFragment;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxVideoListFragment;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Grades and lessons from the home: the grade list comes from Preview.Launch and a tap stores the
 * grade; a subject tile opens its lessons (Preview.Lessons); a free lesson opens the player, a
 * charged one asks a non-VIP user to buy VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunboxLessonsTest {

    /**
     * Namespace of every Preview directive pushed in this class.
     */
    private static final String SCREEN = "ai.dueros.device_interface.screen";

    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Queued in order: each of the first four HTTP requests made during a test gets a 404.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        serve(server);
        app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        connect(ConnectivityManager.TYPE_WIFI);
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    /**
     * Idling the main looper lets the directive's handlers run before the caller asserts.
     */
    private static void push(String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + SCREEN
                + "\",\"name\":\"" + name + "\"},\"payload\":" + payload + "}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EfunboxMainActivity openHome() {
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/efunbox/EfunboxMainActivity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        EfunboxMainActivity home = Robolectric.buildActivity(EfunboxMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * 900 ms is past the window in which the screens drop a repeated tap; a tap inside it would be
     * ignored.
     */
    private static void pastTheDoubleTapWindow() throws InterruptedException {
        Thread.sleep(900);
    }

    @Test
    public void theGradeListComesFromTheCloudAndATapStoresTheGrade() throws Exception {
        // Grade 3 is stored beforehand and matches lastGrade in the reply, so the first row shows
        // as selected.
        ESharePreferenceUtil.putInt("efunboxcurrentgrade", 3);
        EfunboxMainActivity home = openHome();
        pastTheDoubleTapWindow();
        home.findViewById(R.id.efunbox_setting_icon).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EfunSubActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(EfunboxGradeListFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));

        DcsFramework.getInstance().clearSentEvents();
        // Building the grade list screen sends the preview_launch request.
        EfunSubActivity grades = Robolectric.buildActivity(EfunSubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentUrls().contains("dueros://YOUR_DUEROS_BOT_ID/efun?action=preview_launch"));

        push("Preview.Launch", "{\"status\":0,\"lastGrade\":3,\"grades\":[{\"gradeId\":3,\"gradeName\":\"三年级\"},"
                + "{\"gradeId\":4,\"gradeName\":\"四年级\"}]}");
        RecyclerView list = grades.findViewById(R.id.grade_recycler_view);
        // layOut measures and lays out the list at 320x640 so that view holders exist for the
        // positions read below.
        layOut(list, 320, 640);
        Button third = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grade_title);
        Button fourth = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grade_title);
        assertEquals("三年级", third.getText().toString());
        assertTrue(third.isSelected());
        assertEquals("四年级", fourth.getText().toString());

        pastTheDoubleTapWindow();
        // Tapping grade 4 stores 4 as the current grade and closes the list.
        fourth.performClick();
        assertEquals(4, ESharePreferenceUtil.getInt("efunboxcurrentgrade", -1));
        assertTrue(grades.isFinishing());
    }

    @Test
    public void aSubjectOpensItsLessonsAndAChargedLessonAsksForVip() throws Exception {
        ESharePreferenceUtil.putInt("efunboxcurrentgrade", 3);
        EfunboxMainActivity home = openHome();
        // Chinese (subject 11) is available in grade 3, so its tile accepts the tap below.
        push("Preview.Subjects", "{\"status\":0,\"gradeId\":\"3\",\"gradeName\":\"三年级\","
                + "\"subjects\":[{\"subjectId\":11,\"subjectName\":\"语文\",\"available\":1}]}");
        pastTheDoubleTapWindow();
        home.findViewById(R.id.root_subjects_chinese).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EfunboxVideoListFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));

        DcsFramework.getInstance().clearSentEvents();
        EfunSubActivity lessons = Robolectric.buildActivity(EfunSubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The lessons request carries the tile's subject id and the stored grade.
        assertTrue(sentUrls()
                .contains("dueros://YOUR_DUEROS_BOT_ID/efun?action=preview_lessons&subject=11&grade=3"));

        // Lesson 901 is free (charge 0, 125 s) and lesson 902 is charged (charge 1, 70 s).
        push("Preview.Lessons", "{\"status\":0,\"resources\":["
                + "{\"grade_id\":3,\"subject_id\":11,\"resource_id\":901,\"resource_name\":\"春晓\",\"charge\":0,\"duration\":125},"
                + "{\"grade_id\":3,\"subject_id\":11,\"resource_id\":902,\"resource_name\":\"静夜思\",\"charge\":1,\"duration\":70}]}");
        // The lessons fill the adapter asynchronously, so this polls for up to 5 s until both rows
        // exist.
        long deadline = System.currentTimeMillis() + 5000;
        RecyclerView list = lessons.findViewById(R.id.efun_hasdata_root);
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(list, 320, 640);
        View free = list.findViewHolderForAdapterPosition(0).itemView;
        View charged = list.findViewHolderForAdapterPosition(1).itemView;
        // 125 seconds shows as minutes and seconds: 2 min 5 s, which gives 02:05.
        assertEquals("02:05", ((TextView) free.findViewById(R.id.tv_shadow_duration)).getText().toString());
        assertEquals("语文", ((TextView) lessons.findViewById(R.id.efunbox_setting_title)).getText().toString());

        pastTheDoubleTapWindow();
        // No VIP is set for this user, so the charged lesson sends the VIP purchase link with
        // source=efunbox instead of playing.
        charged.performClick();
        assertEquals(VipConstants.LINKCLIK_OPEN_VIP_URL + "?source=efunbox", lastUrl());

        pastTheDoubleTapWindow();
        // The free lesson opens the player with the lesson's input bean in the fragment arguments.
        free.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(EPlayerActivity.class.getName(), player.getComponent().getClassName());
        EVideoInputBean bean = player.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS)
                .getParcelable("subject_input_bean");
        assertEquals(901, bean.resource_id);
    }

    /**
     * Newest sent URL; fails with an index error if nothing was sent.
     */
    private static String lastUrl() {
        List<String> urls = sentUrls();
        return urls.get(urls.size() - 1);
    }
}
