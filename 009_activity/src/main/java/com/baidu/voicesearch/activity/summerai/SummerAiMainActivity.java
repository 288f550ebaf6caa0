/*
 * Chooses the first screen from the "period" argument. "1", or no value, opens
 * SummerAiMainFragment, and any other value opens SummerAIResultFragment. The activity closes when
 * it has no initial arguments. It then asks VipManager for the user's VIP status and caches the
 * answer in SummerAiUtils.sIsVip for later checks.
 */
package com.baidu.voicesearch.activity.summerai;

import android.os.Bundle;

import com.baidu.voicesearch.activity.summerai.result.SummerAIResultFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;

public class SummerAiMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initialArguments == null) {
            finish();
            return;
        }
        String pages = initialArguments.getString("period", "1");
        if ("1".equals(pages)) {
            switchToFragment(new SummerAiMainFragment(), initialArguments);
        } else {
            switchToFragment(new SummerAIResultFragment(), initialArguments);
        }

        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean bean) {
                // A null bean counts as non-VIP. The flag changes only when this callback runs, so
                // code reading it earlier sees whatever value it held before.
                SummerAiUtils.sIsVip = bean != null && bean.isVip;
            }
        }, false);
    }
}
