package com.baidu.voicesearch.dictionary.queryblock.btest;

import static org.junit.Assert.assertEquals;

import com.baidu.voicesearch.dictionary.queryblock.QueryBlockManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily query quota (block by times) for users who are not VIP: a count kept with its day;
 * past the stored limit a query is blocked, and a new day starts the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class VipQueryManagerTest {

    @Test
    public void queriesPastTheDailyLimitAreBlockedAndYesterdaysCountIsDropped() {
        SharePreferenceUtil.put("SP_KEY_QUERY_BLOCK_TYPE", QueryBlockManager.TYPE_TIMES);
        SharePreferenceUtil.put("SP_KEY_VIP_QUERY_MAX_COUNT", 2);
        // yesterday's count was already past the limit
        SharePreferenceUtil.put("SP_KEY_VIP_QUERY_COUNT_TIME", "20000101");
        SharePreferenceUtil.put("SP_KEY_VIP_QUERY_COUNT_NUM", 7);

        List<Boolean> blocked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VipQueryManager.getInstance().recordAndCheck((isLimited, source) -> blocked.add(isLimited), "chatflow");
        }
        ShadowLooper.idleMainLooper();

        assertEquals("[false, false, true]", blocked.toString());
        assertEquals(3, (int) SharePreferenceUtil.get("SP_KEY_VIP_QUERY_COUNT_NUM", 0));
    }
}
