/*
 * Opens the gift draw screen from the home activity and follows one draw from start to finish. The
 * opening link goes out first. A Whiz.DrawStatus payload then sets the coins, the cost text and
 * the prize list, and a click on the draw button sends the gift_done link. Finally a Whiz.DrawDone
 * payload sets the new coins and replaces the list with what was won. The same RecyclerView and
 * money TextView references are read before and after the draw, so the screen has to update those
 * views in place for the later asserts to hold.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.GiftFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pet, gift draw: the blind box shows the prizes of Whiz.DrawStatus (three kinds never listed),
 * its cost and the coins; a draw sends its link and the Whiz.DrawDone answer lists what was won
 * and the coins left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class GiftFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void drawListsPrizesAndShowsWhatWasWon() {
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, GiftFragment.class.getName());
        Fragment gift = openStarted();
        View root = gift.getView();
        assertEquals("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift&id=90011", lastUrl());

        push("Whiz.DrawStatus", "{\"player\":{\"money\":-5},\"cost\":30,\"gifts\":["
                + "{\"image_id\":10001,\"name\":\"魔法帽\",\"count\":1},"
                + "{\"image_id\":30021,\"name\":\"隐藏\",\"count\":1},"
                + "{\"image_id\":10002,\"name\":\"金币袋\",\"count\":50}]}");
        // A money value of -5 is shown as "0", so the displayed coins are floored at zero and
        // never printed as sent.
        assertEquals("0", text(root, R.id.gift_top_money_num_tv));
        assertEquals("本次开奖消耗30金币", text(root, R.id.gift_expend_money));
        RecyclerView prizes = root.findViewById(R.id.gift_recycler_view);
        // Three gifts arrive but the adapter holds two, so one of the kinds is left out before the
        // list is built.
        assertEquals(2, prizes.getAdapter().getItemCount());

        root.findViewById(R.id.gift_compose_imgBtn).performClick();
        // The draw link reuses the id of the opening link and adds count=1 for a single draw.
        assertEquals("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift_done&id=90011&count=1", lastUrl());

        push("Whiz.DrawDone", "{\"player\":{\"money\":70},\"award\":{\"details\":["
                + "{\"image_id\":10002,\"name\":\"金币袋\",\"count\":50}]}}");
        assertEquals("70", text(root, R.id.gift_top_money_num_tv));
        assertEquals("获奖列表", text(root, R.id.gift_right_title_tv));
        // After DrawDone the adapter count equals the award's one detail, so the same RecyclerView
        // now lists winnings under the changed right-hand title.
        assertEquals(1, prizes.getAdapter().getItemCount());
    }
}
