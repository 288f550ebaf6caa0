/*
 * Covers directives the home handles without a sub-screen sending for them. An adventure starts
 * the review screen with its question. A voice purchase starts the pay screen with the pay URL as
 * its QRCode argument. Notices fill the home's notice line and give the since value of the next
 * notification request. A state sync redraws the grade. Each test starts from the home loaded with
 * MAIN.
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

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.ReviewFragment;
import com.baidu.voicesearch.xueba.ui.ShopBuyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Directives the game home handles itself: an adventure opens the review screen with its
 * question, a voice purchase opens the pay QR code, notices run along the home screen and set the
 * time the next request asks from, and a state sync changes the grade shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class XueBaDirectivesTest {
    /**
     * Grade 11, shown as 一年级, and one pet, enough for the home to draw.
     */
    private static final String MAIN = "{\"player\":{\"grade_id\":11},\"pets\":[{\"name\":\"小火龙\"}]}";

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void adventureOpensReviewWithItsQuestionAndSendsAnswer() throws Exception {
        openHome(MAIN);
        push("Whiz.Adventure", "{\"title\":\"菜鸡互啄\",\"current_monster\":1,"
                + "\"opponent\":{\"species_id\":3,\"hp\":50,\"max_hp\":50},"
                + "\"next_question\":{\"id\":31,\"type\":6,\"question\":\"1+1=?\",\"answer\":\"2\","
                + "\"candidates\":\"2|3|4\",\"tag\":\"第1关\",\"timeout\":15}}");
        Fragment review = openStarted();
        assertTrue(String.valueOf(review), review instanceof ReviewFragment);
        View root = review.getView();
        // The review index label shows the tag alone, not a count.
        assertEquals("第1关", text(root, R.id.review_index_tv));
        assertEquals("1+1=?", text(root, R.id.poem_tv));
        // The first of the three candidates fills the a slot.
        assertEquals("2", text(root, R.id.a_answer_tv));

        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        root.findViewById(R.id.a_answer_img_btn).performClick();
        // The a button sends answer_index 1 for question 31.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=click_answer&answer_index=1&question_id=31", lastUrl());
    }

    @Test
    public void voicePurchaseOpensPayQrCode() {
        openHome(MAIN);
        push("RenderWatchPay", "{\"payUrl\":\"https://pay.example/vip?order=9\"}");
        Fragment pay = openStarted();
        assertTrue(String.valueOf(pay), pay instanceof ShopBuyFragment);
        // The pay URL is passed to the pay screen unchanged as its QRCode argument.
        assertEquals("https://pay.example/vip?order=9", pay.getArguments().getString("QRCode"));
    }

    @Test
    public void noticesRunOnHomeAndSetTheNextRequestTime() {
        XueBaActivity home = openHome(MAIN);
        View root = home.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        // Before any notice arrives, the request asks from 0.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=get_notification&since=0", lastUrl());

        push("Whiz.Notification", "{\"timestamp\":1765790000,\"data\":[{\"content\":\"签到送金币\"},{\"content\":\"周末双倍经验\"}]}");
        assertEquals(View.VISIBLE, root.findViewById(R.id.notify_tv).getVisibility());
        // Each notice is followed by three spaces, so two notices end with trailing spaces.
        assertEquals("签到送金币   周末双倍经验   ", text(root, R.id.notify_tv));

        push("Whiz.Main", MAIN);
        // The next Whiz.Main makes the request ask from the timestamp of the last notice push,
        // 1765790000.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=get_notification&since=1765790000", lastUrl());

        push("Whiz.Notification", "{\"timestamp\":1765790100,\"data\":[]}");
        // An empty notice list hides the line.
        assertEquals(View.GONE, root.findViewById(R.id.notify_tv).getVisibility());
    }

    @Test
    public void stateSyncChangesTheGradeShown() {
        XueBaActivity home = openHome(MAIN);
        View root = home.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        assertEquals("一年级", text(root, R.id.grade_tv));

        // A sync carrying only grade_id 15 redraws the grade as 五年级.
        push("Whiz.SyncState", "{\"player\":{\"grade_id\":15}}");
        assertEquals("五年级", text(root, R.id.grade_tv));
    }
}
