/*
 * Opens the summer AI square by link with period and type parameters, then checks the works-list
 * request, which carries the type as from, page 1, size 10 and scene SQUARE. A list answer with
 * one work must hide the loading view, send the daily sign-in request and bind the work at adapter
 * position 1, below a header at position 0. An AddFlowerCount push then has to update the flower
 * total in that header. tearDown releases the SDK so the next test starts from a fresh one.
 */
package com.baidu.voicesearch.activity.summerai;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The summer AI contest square, opened by its banner link: the works list of the square, the
 * daily sign-in and the flowers it brings.
 */
@RunWith(RobolectricTestRunner.class)
public class SummerAiSquareTest {

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void squareListsTheWorksAndTheSignInAddsFlowers() throws Exception {
        Activity square = openLink("native://activity/com.baidu.voicesearch.activity.summerai.SummerAiMainActivity?period=1&type=image_story");
        assertNotNull(sent("dueros://YOUR_BOT_ID/aiTheme/list?from=image_story&page=1&size=10&scene=SQUARE"));

        push("RenderAiThemeList", "{\"scene\":\"SQUARE\",\"ownCount\":3,\"list\":["
                + "{\"id\":5,\"from\":\"image_story\",\"outputText\":\"会飞的鱼\",\"count\":9}]}");
        // The loading view is hidden as soon as the list answer is handled; no layout pass is
        // needed before this check.
        assertEquals(View.GONE, square.findViewById(R.id.ll_loading_root).getVisibility());
        // The sign-in request is expected only after the list answer arrives, not when the page
        // opens.
        assertNotNull(sent("dueros://YOUR_BOT_ID/aiTheme/signIn?from=image_story"));
        RecyclerView works = square.findViewById(R.id.id_rv_SummerMain);
        // layOut gives the RecyclerView a size and binds rows, so findViewHolderForAdapterPosition
        // returns holders instead of null.
        layOut(works);
        // Position 1 because position 0 is the header row that holds the flower count checked
        // below.
        View story = works.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("会飞的鱼", ((TextView) story.findViewById(R.id.content_tv)).getText().toString());
        // The work's count of 9 is shown in like_num_tv as plain text.
        assertEquals("9", ((TextView) story.findViewById(R.id.like_num_tv)).getText().toString());

        // The ownCount of 3 from the list answer plus this count of 2 gives the ":5" the header
        // must show.
        push("AddFlowerCount", "{\"count\":2}");
        // Laid out again so the header row is rebound with the new total before it is read.
        layOut(works);
        View header = works.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(":5", ((TextView) header.findViewById(R.id.id_tv_flowerCount)).getText().toString());
    }
}
