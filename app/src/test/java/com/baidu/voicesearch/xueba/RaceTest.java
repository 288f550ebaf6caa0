/*
 * Follows one race from matching to result, steering time with the main looper's virtual clock.
 * Opening RaceFragment sends match_status. A MatchStatus push with status 0 fills the opponent's
 * name and score, and idling four seconds opens RaceBattleFragment. Seven more seconds send
 * start_fight, and a FightProgress push shows the question and its candidates. Clicking the second
 * candidate sends click_answer after the attack has played. A finished FightProgress then opens
 * RaceResultFragment, which asks for the result with the battle id.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.TestPages.waitUntil;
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
import com.baidu.voicesearch.xueba.ui.RaceBattleFragment;
import com.baidu.voicesearch.xueba.ui.RaceFragment;
import com.baidu.voicesearch.xueba.ui.RaceResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Race: matching finds an opponent, the prepare countdown opens the battle, the battle starts the
 * fight after its own countdown, sends the chosen answer once the attack has played, and a
 * finished fight opens the result, which asks for the fight's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class RaceTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void matchBattleAndResult() throws Exception {
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, RaceFragment.class.getName());
        Fragment race = openStarted();
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=match_status", lastUrl());

        push("Whiz.MatchStatus", "{\"status\":0,\"check_interval\":5,\"prepare_countdown\":3,\"battle_id\":\"b7\","
                + "\"player\":{\"pet\":{\"name\":\"小火龙\"},\"arena\":{\"score\":120,\"class\":\"silver\"},"
                + "\"player\":{\"vip_type\":0},\"attire\":{\"suit\":0}},"
                + "\"opponent\":{\"pet\":{\"name\":\"小水龟\"},\"arena\":{\"score\":110,\"class\":\"gold\"},"
                + "\"player\":{\"vip_type\":1},\"attire\":{\"suit\":10003}}}");
        assertEquals("小水龟", text(race.getView(), R.id.other_pet_name_tv));
        // other_location_tv shows the opponent's arena score of 110, not its class.
        assertEquals("110", text(race.getView(), R.id.other_location_tv));

        // Four seconds of virtual time are enough for the prepare countdown of 3 to run out and
        // open the battle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Fragment battle = openStarted();
        assertTrue(String.valueOf(battle), battle instanceof RaceBattleFragment);
        View root = battle.getView();
        // The names come from the player and opponent pets of the same MatchStatus payload, since
        // no new push arrives before the battle screen shows them.
        assertEquals("小火龙", text(root, R.id.battle_self_name_tv));
        assertEquals("小水龟", text(root, R.id.battle_other_name_tv));

        // Two seconds before the 3-2-1 countdown, one second of "go", then the fight starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=start_fight", lastUrl());

        push("Whiz.FightProgress", "{\"finished\":false,\"battle_id\":\"b7\","
                + "\"initial\":{\"player\":{\"pet\":{\"max_hp\":100,\"hp\":100}},\"opponent\":{\"pet\":{\"max_hp\":90,\"hp\":90}}},"
                + "\"next_question\":{\"id\":7,\"question\":\"3×4=?\",\"answer\":\"12\",\"candidates\":\"7|12|34\",\"timeout\":10}}");
        assertEquals("3×4=?", text(root, R.id.battle_question_tv));
        // The candidates "7|12|34" give three answers, and the second one, "12", fills the b slot.
        assertEquals("12", text(root, R.id.bat_b_answer_tv));

        // Only real time moves here; the looper's clock is left where it was.
        Thread.sleep(850);
        // The b slot holds the second candidate and the sent answer_index is 2, so the index
        // counts from 1.
        root.findViewById(R.id.bat_b_answer_img_btn).performClick();
        // Two seconds of virtual time let the attack play; the answer link is then polled with
        // waitUntil rather than read once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> ("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=click_answer"
                + "&answer_index=2&question_id=7").equals(lastUrl()));

        // A finished FightProgress carries only the battle id; "b7" matches the MatchStatus id and
        // reappears in the fight_result link.
        push("Whiz.FightProgress", "{\"finished\":true,\"battle_id\":\"b7\"}");
        Fragment result = openStarted();
        assertTrue(String.valueOf(result), result instanceof RaceResultFragment);
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=fight_result&id=b7", lastUrl());
    }
}
