/*
 * Checks the sign-in screen against a week built in code where today is day 3. Opening the screen
 * must send signin_list. The pushed list fills the award labels, and the sign button sends today's
 * entry id. The Whiz.SignInDone answer both shows an award dialog and stores the player's new
 * money and energy.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.SignFragment;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Daily: the sign-in screen, opened as the home's more-menu opens it, shows the week of
 * Whiz.SignInList, signs in today, and shows and keeps the award of Whiz.SignInDone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class SignFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void signInShowsWeekSignsTodayAndKeepsAward() throws Exception {
        // Energy 3 and money 50 differ from the SignInDone values below, so the stored update can
        // be seen.
        XueBaActivity home = openHome("{\"player\":{\"money\":50,\"energy\":3},\"pets\":[{\"name\":\"小火龙\"}]}");
        XueBaStart.startWithFragment(home, SignFragment.class.getName());
        Fragment sign = openStarted();
        View root = sign.getView();
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=signin_list", lastUrl());

        // Builds days 1 to 7. Days 1 and 2 get state 2, day 3 gets state 1 and the rest get 0. Day
        // n gets id 100+n, award_id 20+n and count 5n, so day 3 is id 103 with count 15.
        StringBuilder week = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            int state = day < 3 ? 2 : day == 3 ? 1 : 0;
            week.append(day > 1 ? "," : "").append("{\"id\":").append(100 + day).append(",\"award_id\":").append(20 + day)
                    .append(",\"count\":").append(day * 5).append(",\"state\":").append(state)
                    .append(",\"text\":\"金币x").append(day * 5).append("\"}");
        }
        push("Whiz.SignInList", "{\"today\":3,\"list\":[" + week + "]}");
        // Day 1's count 5 shows as x5, and day 7's count 35 shows as x35.
        assertEquals("x5", text(root, R.id.award_one_tv));
        assertEquals("x35", text(root, R.id.award_seven_tv));

        // Lets both the wall clock and the looper clock pass any click guard before the tap.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        root.findViewById(R.id.sign_Btn).performClick();
        // The sign-in link names day 3's id, 103, the entry marked as today.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=signin&id=103", lastUrl());

        // Status 0 with the new player values; the dialog text matches day 3's text, 金币x15, after
        // 恭喜.
        push("Whiz.SignInDone", "{\"status\":0,\"player\":{\"money\":65,\"energy\":8}}");
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(award.isShowing());
        // getRootView reaches the dialog's whole view tree, so the text helper can look up tip_tv
        // from there.
        assertEquals("恭喜金币x15", text(award.findViewById(R.id.tip_tv).getRootView(), R.id.tip_tv));
        // The money and energy from the answer are read back from XueBaSpUtil, so they are stored
        // and not only drawn.
        assertEquals(65, XueBaSpUtil.getPlayerData(home).getPlayer().getMoney());
        assertEquals(8, XueBaSpUtil.getPlayerData(home).getPlayer().getEnergy());
    }
}
