/*
 * Opens the pet home with XueBaTestSupport, starts the wardrobe fragment, and pushes
 * Whiz.AttireList directives. lastUrl checks the link each action sends. The list holds two suits
 * (type_id 4) and a hat (type_id 3); only the suits are listed. The unowned suit (owner_num 0)
 * offers buying and the owned one offers putting on. A reply naming the suit in use shows a tip
 * and stores that suit id as the "skin" preference. tap spaces out clicks so that none is dropped
 * as a double tap.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.AttireFragment;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Pet, outfits: the wardrobe lists the suits of Whiz.AttireList (other kinds left out) with the
 * coins; a suit not owned offers buying, an owned one putting on; a changed outfit is kept as the
 * pet's skin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class AttireFragmentTest {
    /**
     * Item 40001 is not owned and 40002 is owned; 30007 is a hat, not a suit, so it is left out.
     */
    private static final String LIST = "\"list\":["
            + "{\"itemid\":40001,\"type_id\":4,\"name\":\"骑士\",\"owner_num\":0,\"price\":300},"
            + "{\"itemid\":30007,\"type_id\":3,\"name\":\"帽子\",\"owner_num\":1,\"price\":50},"
            + "{\"itemid\":40002,\"type_id\":4,\"name\":\"法师\",\"owner_num\":1,\"price\":200}]";

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void suitsOfferBuyingOrPuttingOnAndTheNewSkinIsKept() throws Exception {
        // The home starts with 80 coins; the list reply's 500 must replace it.
        XueBaActivity home = openHome("{\"player\":{\"money\":80},\"pets\":[{\"name\":\"小火龙\"}]}");
        XueBaStart.startWithFragment(home, AttireFragment.class.getName());
        Fragment attire = openStarted();
        View root = attire.getView();
        // Opening the wardrobe asks for the list.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=attire_list", lastUrl());

        push("Whiz.AttireList", "{\"player\":{\"money\":500}," + LIST + "}");
        assertEquals("500", text(root, R.id.attire_coin_tv));
        RecyclerView suits = root.findViewById(R.id.attire_recycler_view);
        // 2, not 3: the hat is filtered out.
        assertEquals(2, suits.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.attireBuy_imgBtn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.attirePutOn_imgBtn).getVisibility());

        // The first suit is selected initially, so buying sends its itemid 40001.
        tap(root.findViewById(R.id.attireBuy_imgBtn));
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=attire_buy&id=40001", lastUrl());

        // Laid out wide enough that both rows get view holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        suits.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        suits.layout(0, 0, 4000, 240);
        tap(suits.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.attire_item_view));
        assertEquals(View.VISIBLE, root.findViewById(R.id.attirePutOn_imgBtn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.attireBuy_imgBtn).getVisibility());
        tap(root.findViewById(R.id.attirePutOn_imgBtn));
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=attire_set&id=40002", lastUrl());

        // A reply naming suit 40002 as in use shows its text in a tip and saves "40002" as the
        // skin.
        push("Whiz.AttireList", "{\"text\":\"换装成功\",\"disguised\":{\"using\":{\"suit\":\"40002\"}},"
                + "\"player\":{\"money\":500}," + LIST + "}");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("换装成功", text(tip.findViewById(R.id.tip_tv).getRootView(), R.id.tip_tv));
        assertEquals("40002", XueBaSpUtil.get(home, "skin", ""));
    }

    @Test
    public void puttingOnTheSavedOwnedSuitSendsItsId() throws Exception {
        XueBaActivity home = openHome("{\"player\":{\"money\":80},\"pets\":[{\"name\":\"小火龙\"}]}");
        // With the saved selection index 1, the page opens on the owned second suit, so put-on
        // shows at once.
        XueBaSpUtil.put(home, "select", 1);
        XueBaStart.startWithFragment(home, AttireFragment.class.getName());
        View root = openStarted().getView();
        push("Whiz.AttireList", "{\"player\":{\"money\":500}," + LIST + "}");
        assertEquals(View.VISIBLE, root.findViewById(R.id.attirePutOn_imgBtn).getVisibility());

        tap(root.findViewById(R.id.attirePutOn_imgBtn));
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=attire_set&id=40002", lastUrl());
    }

    /**
     * Waits 850 ms in real time and 850 ms of looper time, so whatever clock the double-tap check
     * reads has moved past the earlier tap; then it runs the click's posted work.
     */
    private static void tap(View view) throws InterruptedException {
        // A tap within the double-tap window of an earlier tap is dropped.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
