/*
 * Tests the energy-based query limit. Before each test, the limit mode is set to energy in the
 * preferences and the SDK is connected with its sent events cleared. One test stores 5 units and a
 * prior query, runs two queries, and checks the callbacks, the units left, the badge and a single
 * consume report. The other test starts without the has-queried flag and checks that the first
 * query opens a guide instead. Callbacks are delivered through the main looper, so each test idles
 * it before asserting.
 */
package com.baidu.voicesearch.dictionary.queryblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The query limit by energy for users who are not VIP (the program starts logged out): each free
 * query uses one unit kept in the preferences, the badge shows what is left, and the used units go
 * to the cloud in one energy/consume report.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryBlockManagerTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().startConnect();
        DcsFramework.getInstance().clearSentEvents();
        // The manager reads its mode from this preference, so it is set before any call.
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_TYPE", QueryBlockManager.TYPE_ENERGY);
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void freeQueriesUseEnergyShownOnTheBadgeAndTheUseIsReportedOnce() {
        // Marks a first query as already done, so neither query opens the guide.
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_HAS_QUERIED", true);
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_LOCAL_ENERGY", 5);
        // Created before the queries so that it picks up the updates; it is destroyed at the end
        // of the test.
        EnergyView badge = new EnergyView(RuntimeEnvironment.getApplication());
        List<Boolean> blocked = new ArrayList<>();
        QueryBlockManager.getInstance().recordAndCheck((isBlocked, query) -> blocked.add(isBlocked), "苹果用英语怎么说");
        QueryBlockManager.getInstance().recordAndCheck((isBlocked, query) -> blocked.add(isBlocked), "你好用英语怎么说");
        // Delivers the posted callbacks before the list is read.
        ShadowLooper.idleMainLooper();

        assertEquals("[false, false]", blocked.toString());
        // Five stored units minus one for each free query: 5 - 2 = 3.
        assertEquals(3, QueryBlockManager.getInstance().getEnergy());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", ((TextView) badge.findViewById(R.id.energy_num_tv)).getText().toString());

        QueryBlockManager.getInstance().reportEnergyUse();
        QueryBlockManager.getInstance().reportEnergyUse();
        List<String> reports = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/resource/energy/consume")) {
                reports.add(event.url);
            }
        }
        // a second report within 10 s is dropped
        assertEquals(1, reports.size());
        // amount is the number of units used since the last report, here 2; cuid is the standby
        // device id.
        assertEquals("dueros://BOT_ID_PLACEHOLDER/resource/energy/consume?cuid="
                + DeviceIdUtils.getStandbyDeviceId() + "&amount=2", reports.get(0));
        badge.onDestroy();
    }

    @Test
    public void theFirstQueryShowsTheGuideInsteadOfRunningAndCostsNothing() {
        // The has-queried flag is not set, so this counts as the first query.
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_LOCAL_ENERGY", 5);
        List<Boolean> blocked = new ArrayList<>();
        QueryBlockManager.getInstance().recordAndCheck((isBlocked, query) -> blocked.add(isBlocked), "苹果用英语怎么说");
        ShadowLooper.idleMainLooper();

        // The callback is not called for the query held back by the guide.
        assertTrue(blocked.isEmpty());
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals("com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity",
                guide.getComponent().getClassName());
        assertEquals("2", guide.getBundleExtra(":duer:show_fragment_args").getString("guideType"));
        // the query held back by the guide is told once
        assertTrue(QueryBlockManager.getInstance().checkAndConsumeBlock());
        assertFalse(QueryBlockManager.getInstance().checkAndConsumeBlock());
        // Showing the guide cost no energy, so 5 units remain.
        assertEquals(5, QueryBlockManager.getInstance().getEnergy());

        // The same query now runs: one unit is used, 5 - 1 = 4, and no guide starts.
        QueryBlockManager.getInstance().recordAndCheck((isBlocked, query) -> blocked.add(isBlocked), "苹果用英语怎么说");
        ShadowLooper.idleMainLooper();
        assertEquals("[false]", blocked.toString());
        assertEquals(4, QueryBlockManager.getInstance().getEnergy());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
