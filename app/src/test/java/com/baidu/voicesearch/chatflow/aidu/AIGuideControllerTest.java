/*
 * Inflates the query list layout without a parent and hands it, with three queries, to
 * AIGuideController. The test starts the controller and runs queued main-looper work. It then
 * stops the animation before reading the three rows, so the checks see the text as it stands once
 * stopped. The expected set size of 3 means the three rows show three different queries.
 */
package com.baidu.voicesearch.chatflow.aidu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.bean.AIGuideBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suggested-query chips on three rows: every row shows a query, and stopping the animation (which
 * goes over every row) works.
 */
@RunWith(RobolectricTestRunner.class)
public class AIGuideControllerTest {

    @Test
    public void threeRowsAreFilledAndStopGoesOverEveryRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View queryList = LayoutInflater.from(activity).inflate(R.layout.query_list_layout, null);
        // Wrapped in an ArrayList so the controller receives a list that can grow or shrink;
        // Arrays.asList alone is fixed-size.
        List<AIGuideBean> queries = new ArrayList<>(Arrays.asList(new AIGuideBean(1, "讲个故事"),
                new AIGuideBean(1, "今天天气"), new AIGuideBean(2, "唱首儿歌")));

        AIGuideController controller = new AIGuideController(queryList, queries, 3);
        controller.start();
        ShadowLooper.idleMainLooper();
        controller.stopAnimation();

        assertEquals(View.VISIBLE, queryList.findViewById(R.id.tv_query_three).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_query_one, R.id.tv_query_two, R.id.tv_query_three}) {
            shown.add(((TextView) queryList.findViewById(id)).getText().toString());
        }
        // A HashSet drops duplicates, so a size of 3 holds only when no two rows repeat a query.
        assertEquals(3, new java.util.HashSet<>(shown).size());
        controller.release();
    }
}
