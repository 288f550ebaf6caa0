package com.baidu.voicesearch.chatflow.queryblock.openvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dictionary.queryblock.QueryBlockManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The query-block VIP page: when the dictionary's query block finds no energy left for a user who
 * is not VIP, it opens this page by its native:// link; the page reports the block with its source
 * and its open button goes back to the main screen to open VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryBlockOpenVipActivityTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().startConnect();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void noEnergyLeftOpensTheVipPageWhichReportsAndLeadsToOpeningVip() throws Exception {
        WatchConfig.getInstance().updateWatchConfig("{\"chatflowPlugin\":{\"qryBlkOpenVipTts\":\"开通会员，想问就问\","
                + "\"qryBlkOpenVipPic\":\"https://img.example/intro.png\",\"qryBlkOpenVipBtn\":\"https://img.example/open.png\"}}");
        // The energy block is on, this is not the first query, and the energy is used up.
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_TYPE", QueryBlockManager.TYPE_ENERGY);
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_HAS_QUERIED", true);
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_LOCAL_ENERGY", 0);
        final boolean[] blocked = new boolean[1];
        QueryBlockManager.getInstance().recordAndCheck((isBlocked, query) -> blocked[0] = isBlocked, "床前明月光");
        ShadowLooper.idleMainLooper();
        assertTrue(blocked[0]);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the VIP page is opened", intent);
        assertEquals(QueryBlockOpenVipActivity.class.getName(), intent.getComponent().getClassName());
        DcsFramework.getInstance().clearSentEvents();
        QueryBlockOpenVipActivity page = Robolectric.buildActivity(QueryBlockOpenVipActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();

        boolean reported = false;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            reported |= event.url != null && event.url.contains("watchEventStatistics?source=query_block")
                    && event.payloadJson.contains("床前明月光");
        }
        assertTrue(DcsFramework.getInstance().getSentEvents().toString(), reported);

        View open = page.findViewById(R.id.vip_open_iv);
        Thread.sleep(900);
        open.performClick();
        Intent main = shadowOf(page).getNextStartedActivity();
        if (main == null) {
            main = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(main);
        // The main screen is started by its voice-assist action.
        assertEquals(Intent.ACTION_VOICE_ASSIST, main.getAction());
        assertTrue(page.isFinishing());
    }
}
