/*
 * Follows a pet rename from the name check to the stored name. Opening the screen sends
 * check_name. A CheckName push with a non-zero status shows a dialog whose tip text is the reason,
 * and one with status 0 shows the checked name on the screen. Clicking confirm sends rename with
 * that name. A Rename push with status 0 then shows a success tip and writes the name into the
 * stored player data of the first pet.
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
import com.baidu.voicesearch.xueba.ui.ReNameFragment;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Social, renaming the pet: a spoken name the cloud rejects shows its reason; an accepted name is
 * confirmed, sent, shown as done and kept as the pet's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class ReNameFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void rejectedNameShowsReasonAcceptedNameIsKept() throws Exception {
        // Player data starts with one pet, so get(0) at the end is that pet, whose name gets
        // replaced.
        XueBaActivity home = openHome("{\"player\":{\"grade_id\":11},\"pets\":[{\"name\":\"小火龙\"}]}");
        XueBaStart.startWithFragment(home, ReNameFragment.class.getName());
        Fragment rename = openStarted();
        View root = rename.getView();
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=check_name", lastUrl());

        push("Whiz.CheckName", "{\"status\":4,\"name\":\"坏名字\",\"reason\":\"名字里有不文明的词\"}");
        // getLatestDialog returns the most recently shown dialog, so it is read right after the
        // push that opened it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip is found through the dialog's root view, which the text helper then searches by
        // id.
        assertEquals("名字里有不文明的词", text(tip.findViewById(R.id.rename_tip_tv).getRootView(), R.id.rename_tip_tv));
        tip.dismiss();

        push("Whiz.CheckName", "{\"status\":0,\"name\":\"闪电侠\"}");
        // Status 0 puts the checked name on the screen without opening a dialog.
        assertEquals("闪电侠", text(root, R.id.changName_tv));
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        root.findViewById(R.id.rename_sure_imgbtn).performClick();
        // The link carries the name as raw characters, without URL encoding.
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=rename&name=闪电侠", lastUrl());

        push("Whiz.Rename", "{\"status\":0,\"name\":\"闪电侠\"}");
        // The success tip is looked up again because a new dialog has been shown since the
        // rejection.
        tip = ShadowDialog.getLatestDialog();
        assertEquals("改名成功", text(tip.findViewById(R.id.rename_tip_tv).getRootView(), R.id.rename_tip_tv));
        // Read back through XueBaSpUtil, the stored first pet's name is now the accepted name.
        assertEquals("闪电侠", XueBaSpUtil.getPlayerData(home).getPets().get(0).getName());
    }
}
