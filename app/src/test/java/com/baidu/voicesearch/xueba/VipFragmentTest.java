/*
 * Checks the VIP screen. Opening it sends show_vip, and the pushed Whiz.BuyVip products are listed
 * without the monthly subscription. A row shows the name, the benefit lines and the purchase
 * label, and its buy button sends the product's purchase link unchanged.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.VipFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Daily, VIP: the VIP screen lists the products of Whiz.BuyVip less the monthly subscription, and
 * a product's buy button sends its purchase link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class VipFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void vipListsProductsAndSendsPurchaseLink() throws Exception {
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, VipFragment.class.getName());
        Fragment vip = openStarted();
        View root = vip.getView();
        // The screen asks for products as soon as it opens.
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=show_vip", lastUrl());

        // Product 1, 连续包月, is left out, so only product 2, 季卡, reaches the adapter.
        push("Whiz.BuyVip", "{\"products\":["
                + "{\"id\":1,\"name\":\"连续包月\",\"gift_image\":0,\"text\":[\"每月自动续费\"],"
                + "\"purchase\":{\"text\":\"开通\",\"link\":\"dueros://BOT_ID_PLACEHOLDER/whiz?action=buy_vip&id=1\"}},"
                + "{\"id\":2,\"name\":\"季卡\",\"gift_image\":40001,\"text\":[\"送限定套装\",\"双倍经验\"],"
                + "\"purchase\":{\"text\":\"购买\",\"link\":\"dueros://BOT_ID_PLACEHOLDER/whiz?action=buy_vip&id=2\"}}]}");
        // Measuring and laying out binds the row so its views can be read.
        RecyclerView products = root.findViewById(R.id.vip_recycler_view);
        products.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 240, 4000);
        assertEquals(1, products.getAdapter().getItemCount());
        View row = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("季卡", text(row, R.id.vip_type_txt));
        // Each text entry is followed by a newline, including the last one.
        assertEquals("送限定套装\n双倍经验\n", text(row, R.id.jiangli_txt));
        // The button label is taken from purchase.text.
        assertEquals("购买", text(row, R.id.buy_imgBtn));

        // Clears a click guard on both the wall clock and the looper clock before tapping.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        row.findViewById(R.id.buy_imgBtn).performClick();
        // The link sent is purchase.link as given, not one built from the id.
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=buy_vip&id=2", lastUrl());
    }
}
