/*
 * Drives the shop screen end to end under Robolectric. It loads Whiz.Main data into the home,
 * starts the shop the way the more-menu does, and pushes a Whiz.ShopList. It then taps the second
 * article's buy button and pushes the cloud's RenderCard answer. Finally it decodes the pay
 * screen's QR image back to its link. Each step reads the last sent link through lastUrl, so the
 * assertions depend on the order of calls.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.push;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.ShopBuyFragment;
import com.baidu.voicesearch.xueba.ui.ShopFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Shop: the shop screen, opened as the home's more-menu opens it, lists Whiz.ShopList, sends the
 * buy link of a tapped article, and shows the pay link of the cloud's answer as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class ShopFragmentTest {

    /**
     * Runs after every test so the next one can set the SDK up again through openHome.
     */
    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void shopListsArticlesAndShowsPayQrOfBuyAnswer() throws Exception {
        // The Whiz.Main payload sets money to 50, which is why the shop's coin label must read 50.
        XueBaActivity home = openHome("{\"player\":{\"money\":50},\"pets\":[{\"name\":\"小火龙\"}]}");

        // openStarted builds the SubActivity from the next started intent, so it must come right
        // after this start call.
        XueBaStart.startWithFragment(home, ShopFragment.class.getName());
        Fragment shop = openStarted();
        View root = shop.getView();
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=shop_list", lastUrl());
        assertEquals("50", text(root, R.id.shop_coin_tv));

        // Pushes two articles; the second, id 42 with count 100, is the one tapped below.
        push("Whiz.ShopList", "{\"Vitgold\":[{\"id\":41,\"count\":10,\"icon_name\":\"shop/a.png\"},"
                + "{\"id\":42,\"count\":100,\"icon_name\":\"shop/b.png\"}]}");
        RecyclerView list = root.findViewById(R.id.shop_recycler_view);
        // Measure and layout make the RecyclerView bind its rows. Without them
        // findViewHolderForAdapterPosition returns null. The 4000 px height leaves room for both
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 4000);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("x100", text(second, R.id.shopCount_tv));

        // A tap within the double-tap window of an earlier tap is dropped.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        second.findViewById(R.id.shopBuy_imgBtn).performClick();
        // The buy link carries the tapped article's id, 42, and a quantity of one.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=shop_buy&shopid=42&num=1", lastUrl());

        // The cloud's answer to the buy request carries the pay link, which starts the pay screen.
        push("RenderCard", "{\"link\":{\"url\":\"https://pay.example/order?id=42\"}}");
        Fragment pay = openStarted();
        assertTrue(String.valueOf(pay), pay instanceof ShopBuyFragment);
        ImageView qr = pay.getView().findViewById(R.id.shop_buy_qrcode_img);
        assertEquals("https://pay.example/order?id=42", decode(waitForBitmap(qr)));
    }

    /**
     * Polls every 20 ms, draining the main looper each time, until the image holds a
     * BitmapDrawable. It gives up with a failure after 10 seconds of wall time.
     */
    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!(view.getDrawable() instanceof BitmapDrawable)) {
            if (System.currentTimeMillis() > deadline) {
                fail("no QR code shown");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Copies the ARGB pixels row by row, with the stride equal to the width. ZXing then binarizes
     * them and reads the code. MultiFormatReader throws if it finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
