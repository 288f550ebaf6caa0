/*
 * Opens the game home through the same service entry the app ships, with no login. It checks that
 * the home fragment replaces loading, that a check_update request goes out, and that Whiz.Main is
 * drawn and kept in XueBaSpUtil. A second test pushes a Whiz.Main with no pets and checks the data
 * is still stored and the grade still drawn.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.XueBaFragment;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game home, opened from the shipped service list: logged out it goes from loading to the home
 * screen, asks the cloud for updates, and draws and keeps the Whiz.Main data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class XueBaActivityTest {

    /**
     * Each test starts the SDK anew with no events recorded, so sentUrls holds only this test's
     * links.
     */
    @Before
    public void setUp() {
        initSdkAndClearEvents();
        NoImageHost.install();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void homeFromServiceListDrawsMainDirective() {
        // Finds the service item that names this activity; if there are several, the last match is
        // used.
        WatchConfigBean.ServiceItem game = null;
        for (WatchConfigBean.ServiceItem item : WatchConfig.getInstance().getServiceItemList()) {
            if (XueBaActivity.class.getName().equals(item.activityName)) {
                game = item;
            }
        }
        // Fails if the shipped service list no longer contains the game.
        assertNotNull(game);
        // The intent is built from the service item's package and class, as the list itself would
        // launch it.
        Intent intent = new Intent().setClassName(game.pkgName, game.activityName);
        XueBaActivity activity = Robolectric.buildActivity(XueBaActivity.class, intent).setup().get();
        // Runs work posted during creation so the home fragment and the first requests are in
        // place.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(String.valueOf(shown), shown instanceof XueBaFragment);
        // Searches all sent links, not only the last, since more requests follow the update check.
        assertTrue(sentUrls().toString(), sentUrls().contains("dueros://YOUR_BOT_ID/whiz?action=check_update&ver=2.9.1.L.1"));

        push("Whiz.Main", "{\"player\":{\"id\":7,\"grade_id\":13,\"subject_id\":1003,\"money\":50},"
                + "\"pets\":[{\"name\":\"小火龙\",\"level\":4,\"level_exp\":30,\"level_exp_max\":120}],"
                + "\"preview\":[{\"subjectName\":\"语文\",\"subjectId\":1003,\"link\":\"dueros://YOUR_BOT_ID/whiz?action=list_book&subject=1003\"}],"
                + "\"adventure\":{\"types\":[{\"text\":\"菜鸡互啄\",\"link\":\"dueros://YOUR_BOT_ID/whiz?action=adventure&type=1\"}]},"
                + "\"disguised\":{\"using\":{\"suit\":\"10002\"}}}");

        View root = shown.getView();
        assertEquals("小火龙", text(root, R.id.name_tv));
        // The level label ends with a space after the number.
        assertEquals("4 ", text(root, R.id.level_textView));
        // grade_id 13 shows as 三年级; in these tests 11 shows as 一年级 and 15 as 五年级.
        assertEquals("三年级", text(root, R.id.grade_tv));
        assertEquals(View.GONE, root.findViewById(R.id.ll_loading_root).getVisibility());
        // Drawing Whiz.Main triggers a notification request starting from 0.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=get_notification&since=0", XueBaTestSupport.lastUrl());

        // The player id, the skin from disguised.using.suit, the preview subjects and the
        // adventure links are all read back from storage.
        assertEquals(7, XueBaSpUtil.getPlayerData(activity).getPlayer().getId());
        assertEquals("10002", XueBaSpUtil.get(activity, "skin", ""));
        assertEquals(1003, XueBaSpUtil.getPreviewDatas(activity).get(0).getSubjectId());
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=adventure&type=1",
                XueBaSpUtil.getAdventureData(activity).getTypes().get(0).getLink());
    }

    /**
     * An empty pets list must not stop the rest of the Whiz.Main data from being stored or the
     * grade from being drawn.
     */
    @Test
    public void mainDirectiveWithNoPetStillKeepsTheData() {
        XueBaActivity activity = XueBaTestSupport.openHome("{\"player\":{\"id\":8,\"grade_id\":13,\"subject_id\":1003},"
                + "\"pets\":[],\"disguised\":{\"using\":{\"suit\":\"10002\"}}}");

        assertEquals(8, XueBaSpUtil.getPlayerData(activity).getPlayer().getId());
        assertEquals("10002", XueBaSpUtil.get(activity, "skin", ""));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals("三年级", text(shown.getView(), R.id.grade_tv));
    }
}
