/*
 * Types a room number on the on-screen keypad by clicking grid positions, then checks what is
 * shown and what is sent. Four keys ending in confirm leave a three-digit number, and no activity
 * is started. After a delete and more keys the number reaches six digits, and the keys pressed
 * after that add nothing. Confirm then sends the match_status link with the room number and opens
 * the race screen.
 */
package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.xueba.XueBaTestSupport.lastUrl;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openHome;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.openStarted;
import static com.baidu.voicesearch.xueba.XueBaTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.MatchRoomFragment;
import com.baidu.voicesearch.xueba.ui.RaceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Race, joining a friend's room: the on-screen keys type a room number of at most six digits
 * (1-9, then confirm, 0 and delete); a short number is not sent, six digits join the room and open
 * the matching screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class MatchRoomFragmentTest {
    /**
     * Grid positions of the three keys that are not the digits one to nine; positions 0 to 8 type
     * those digits, so position p types p + 1.
     */
    private static final int CONFIRM = 9;
    private static final int ZERO = 10;
    private static final int DELETE = 11;

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void keysTypeRoomNumberAndSixDigitsJoinTheRoom() {
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, MatchRoomFragment.class.getName());
        Fragment room = openStarted();
        View root = room.getView();
        GridView keys = ((View) root.findViewById(R.id.virtualKeyboardView)).findViewById(R.id.gv_keybord);
        // Twelve cells are expected, which covers positions 0 to 11 as used by press.
        assertEquals(12, keys.getAdapter().getCount());

        press(keys, 0, 1, 2, CONFIRM);
        assertEquals("123", text(root, R.id.et_random));
        // With only three digits, confirm starts no activity, so a short room number goes no
        // further.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Trace: "123" after delete is "12", position 3 adds 4 to give "124", ZERO gives "1240",
        // position 6 gives "12407" and position 7 gives "124078"; the final presses, at positions
        // 8 and 0, would add 9 and 1 but are dropped at six digits.
        press(keys, DELETE, 3, ZERO, 6, 7, 8, 0);
        assertEquals("124078", text(root, R.id.et_random));
        press(keys, CONFIRM);
        assertEquals("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=match_status&room=124078", lastUrl());
        // The matching screen is reached through a fresh start, which openStarted returns.
        Fragment matching = openStarted();
        assertTrue(String.valueOf(matching), matching instanceof RaceFragment);
    }

    /**
     * Clicks each grid position in the order given; with a null view, performItemClick passes the
     * position as both the position and the id.
     */
    private static void press(GridView keys, int... positions) {
        for (int position : positions) {
            keys.performItemClick(null, position, position);
        }
    }
}
