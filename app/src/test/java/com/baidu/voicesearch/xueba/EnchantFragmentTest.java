/*
 * Opens the pet home, starts the enchant fragment, and drives it with Whiz directives pushed
 * through XueBaTestSupport. The list reply fills the coin and stone counts and makes the page
 * request the preview of the first attire. The preview reply shows gains, success rate and cost.
 * Confirming the cost dialog sends the enchant for that attire, and the done reply's text appears
 * in a tip dialog.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.EnchantFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pet, enchanting: the list of Whiz.EnchantList shows the player's stones and coins and asks for
 * the preview of the first outfit; the preview shows the cost and the gains; confirming the cost
 * sends the enchant and its answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class EnchantFragmentTest {
    /**
     * Item counts by id: 120 coins, 3 of 2001 (shown as blue), -1 of 2002 (shown as red, expected
     * as "0"), and 5 of 2003; the first attire is 40001.
     */
    private static final String LIST = "\"player\":{\"money\":120},"
            + "\"items\":{\"1001\":120,\"2001\":3,\"2002\":-1,\"2003\":5},"
            + "\"attires\":[{\"raw_attire_id\":40001,\"itemid\":40001,\"name\":\"骑士\"},"
            + "{\"raw_attire_id\":40002,\"itemid\":40002,\"name\":\"法师\"}]";

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void previewShowsCostAndGainsAndEnchantIsSent() {
        // No home data; all counts come from the list reply.
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, EnchantFragment.class.getName());
        Fragment enchant = openStarted();
        View root = enchant.getView();
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=enchant_list", lastUrl());

        // The list fills the top counts and then asks for the first attire's preview.
        push("Whiz.EnchantList", "{" + LIST + "}");
        assertEquals("120", text(root, R.id.enchant_top_money_num_tv));
        assertEquals("3", text(root, R.id.enchant_top_blue_num_tv));
        assertEquals("0", text(root, R.id.enchant_top_red_num_tv));
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=enchant_preview&id=40001", lastUrl());

        // The page shows power 8 and hp 20 with a '+' sign, the ratio 60 with '%', and the 2003
        // cost as 2.
        push("Whiz.EnchantPreview", "{\"success_ratio\":60,\"cost\":{\"1001\":50,\"2001\":1,\"2002\":0,\"2003\":2},"
                + "\"target\":{\"itemid\":40001,\"attribute\":{\"power\":8,\"defense\":5,\"hp\":20}}}");
        assertEquals("+8", text(root, R.id.enchant_attack_tv));
        assertEquals("+20", text(root, R.id.enchant_health_value_tv));
        assertEquals("60%", text(root, R.id.enchant_success_rate_tv));
        assertEquals("2", text(root, R.id.enchant_m_greed_num_tv));

        // Pressing compose shows a cost dialog with the preview's 50 coins against the current
        // 120.
        root.findViewById(R.id.enchant_compose_imgBtn).performClick();
        Dialog cost = ShadowDialog.getLatestDialog();
        View dialog = cost.findViewById(R.id.tip_tv).getRootView();
        assertEquals("本次消耗金币50", text(dialog, R.id.tip_tv));
        assertEquals("当前金币120", text(dialog, R.id.tip_total_tv));
        // Confirming sends the enchant for the previewed attire 40001.
        dialog.findViewById(R.id.tip_sure_btn).performClick();
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=enchant_done&id=40001", lastUrl());

        // The done reply repeats the list and adds text, which must appear in a newly shown tip.
        push("Whiz.EnchantDone", "{\"text\":\"附魔成功\"," + LIST + "}");
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals("附魔成功", text(done.findViewById(R.id.tip_tv).getRootView(), R.id.tip_tv));
    }
}
