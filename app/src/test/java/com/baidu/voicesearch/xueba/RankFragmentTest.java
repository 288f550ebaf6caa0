/*
 * Opens the ranking screen and checks it against one Whiz.Rank push. The current entry fills three
 * TextViews, and the top list fills a RecyclerView that is measured by hand so its rows bind. The
 * type button then asks for the ranking again, with type=arena instead of the adventure type sent
 * on opening. The rank field is a string in the current entry and a number in the top list, and
 * the screen accepts both forms.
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
import com.baidu.voicesearch.xueba.ui.RankFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Social, ranking: the adventure ranking shows the player's own place and the top players; the
 * type button switches to the arena ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class RankFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void rankingShowsOwnPlaceAndTopPlayersAndSwitchesType() throws Exception {
        XueBaActivity home = openHome(null);
        XueBaStart.startWithFragment(home, RankFragment.class.getName());
        Fragment rank = openStarted();
        View root = rank.getView();
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=show_rank&type=adventure", lastUrl());

        push("Whiz.Rank", "{\"current\":{\"rank\":\"未上榜\",\"pet_name\":\"小火龙\",\"score\":35},"
                + "\"top\":[{\"rank\":1,\"pet_name\":\"小水龟\",\"score\":980},{\"rank\":2,\"pet_name\":\"妙蛙\",\"score\":760}]}");
        // The current rank is shown exactly as sent, even when it is text, and the score 35
        // becomes "35".
        assertEquals("未上榜", text(root, R.id.current_rank_tv));
        assertEquals("小火龙", text(root, R.id.current_rank_name_tv));
        assertEquals("35", text(root, R.id.current_rank_score_tv));
        RecyclerView top = root.findViewById(R.id.rank_recycler_view);
        // Measured and laid out by hand so the rows bind and position 1 has a view holder to read.
        top.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 240, 4000);
        assertEquals(2, top.getAdapter().getItemCount());
        // Position 1 is the second top entry, rank 2, in payload order.
        assertEquals("妙蛙", text(top.findViewHolderForAdapterPosition(1).itemView, R.id.rank_item_name_tv));
        assertEquals("760", text(top.findViewHolderForAdapterPosition(1).itemView, R.id.rank_item_score_tv));

        // The real clock and the looper's clock both move forward by 850 ms before the button is
        // clicked.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        root.findViewById(R.id.rank_type_imgBtn).performClick();
        // Only the type parameter changes between the two links, from adventure to arena.
        assertEquals("dueros://BOT_ID_PLACEHOLDER/whiz?action=show_rank&type=arena", lastUrl());
    }
}
