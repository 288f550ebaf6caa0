/*
 * Walks the preview menu from a subject name to a lesson screen using only pushed payloads. The
 * home is opened with player data that gives grade 12 and two preview subjects, so starting the
 * menu with "英语" sends list_book with subject 1004 and grade 12. A BookList push makes the menu
 * send the first book's own link. A PreviewList push then fills the lesson RecyclerView, and
 * clicking a lesson's button starts PreviewFragment with that lesson's link.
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
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.xueba.ui.PreviewFragment;
import com.baidu.voicesearch.xueba.ui.PreviewMenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Learning, preview menu: a subject with no preview yet asks for its books at the player's grade,
 * the first book of Whiz.BookList is opened, its lessons (Whiz.PreviewList) are listed, and a
 * lesson opens the preview screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class PreviewMenuFragmentTest {

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void subjectBooksLessonsAndPreview() throws Exception {
        XueBaActivity home = openHome("{\"player\":{\"grade_id\":12},\"pets\":[{\"name\":\"小火龙\"}],"
                + "\"preview\":[{\"subjectName\":\"语文\",\"subjectId\":1003,\"link\":\"x\"},"
                + "{\"subjectName\":\"英语\",\"subjectId\":1004,\"link\":\"y\"}]}");
        // The name selects the 1004 entry from the home data's preview list, and that is the only
        // source of the subject id in the next link.
        PreviewMenuFragment.startFragment(home, "英语", null);
        Fragment menu = openStarted();
        assertEquals("dueros://YOUR_SKILL_ID/whiz?action=list_book&subject=1004&grade=12", lastUrl());

        push("Whiz.BookList", "{\"books\":[{\"book_id\":77,\"book_name\":\"人教版\","
                + "\"link\":\"dueros://YOUR_SKILL_ID/whiz?action=list_preview&book=77\"},"
                + "{\"book_id\":78,\"book_name\":\"外研版\",\"link\":\"dueros://YOUR_SKILL_ID/whiz?action=list_preview&book=78\"}]}");
        // Of the two books only the first, 77, is requested, by sending its link unchanged.
        assertEquals("dueros://YOUR_SKILL_ID/whiz?action=list_preview&book=77", lastUrl());

        push("Whiz.PreviewList", "{\"book_id\":77,\"resources\":["
                + "{\"resource_id\":1,\"resource_name\":\"Unit 1 Hello\",\"link\":\"dueros://YOUR_BOT_ID/whiz?action=preview&resource=1\"},"
                + "{\"resource_id\":2,\"resource_name\":\"Unit 2 Colours\",\"link\":\"dueros://YOUR_BOT_ID/whiz?action=preview&resource=2\"}]}");
        // The list is read only after PreviewList, whose book_id of 77 matches the book just
        // requested.
        RecyclerView lessons = menu.getView().findViewById(R.id.preview_resource_recycler_view);
        // A RecyclerView binds no rows until it is measured and laid out; the tall 240 by 4000
        // frame lets both rows bind, so position 1 has a view holder.
        lessons.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lessons.layout(0, 0, 240, 4000);
        View second = lessons.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Unit 2 Colours", text(second, R.id.res_name_tv));

        // Moves the real clock and the main looper's clock forward by the same 850 ms before the
        // click.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        second.findViewById(R.id.res_status_imgBtn).performClick();
        Fragment preview = openStarted();
        assertTrue(String.valueOf(preview), preview instanceof PreviewFragment);
        // The preview screen sends the lesson's own link, so the second row opens resource 2.
        assertEquals("dueros://YOUR_BOT_ID/whiz?action=preview&resource=2", lastUrl());
    }
}
