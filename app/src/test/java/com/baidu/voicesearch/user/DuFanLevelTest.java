/*
 * Robolectric test of the DuFan level page, which reaches the cloud through DcsFramework. Opening
 * the page should send a level request. A RenderUserDuLevel directive pushed back should then
 * update the shown level and the stored preference, and start the level-up page.
 */
package com.baidu.voicesearch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.user.dufan.UserDuFanLevelUpActivity;
import com.baidu.voicesearch.user.dufan.UserDuFanMainActivity;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.xueba.NoImageHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DuFan level page: it asks the cloud for the device's level and shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DuFanLevelTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        NoImageHost.install();
    }

    @Test
    public void levelPageShowsTheCloudsLevelAndCelebratesARise() {
        // Clearing first means the asked check sees only events sent by this page.
        DcsFramework.getInstance().clearSentEvents();
        UserStart.startWithActivity(RuntimeEnvironment.getApplication(), UserDuFanMainActivity.class.getName(), null, null);
        UserDuFanMainActivity page = Robolectric.buildActivity(UserDuFanMainActivity.class, UserServer.nextStarted()).setup().get();
        boolean asked = false;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            // With |=, asked stays true once any recorded event's url ends with the level path.
            asked |= event.url != null && event.url.endsWith("/resource/user/device/level");
        }
        assertTrue(asked);

        // Levels from the cloud count from 1; the page keeps them from 0.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.thirdparty.child_watch\",\"name\":\"RenderUserDuLevel\"},"
                + "\"payload\":{\"level\":4,\"score\":320,\"interact_score\":15,\"devices_info\":[]}}}");
        // Payload level 4 minus one gives Lv.3; waitFor polls until the page has handled the
        // directive.
        UserServer.waitFor(() -> "Lv.3".equals(((TextView) page.findViewById(R.id.level_tv)).getText().toString()));
        assertEquals("Lv.3", ((TextView) page.findViewById(R.id.level_tv)).getText().toString());
        // The default of 0 would be returned if nothing had been stored, so 3 shows that the page
        // saved the converted level.
        assertEquals(3, SharePreferenceUtil.get("SP_KEY_DU_FAN_LEVEL", 0));
        // Going from the default 0 to 3 is a rise, and the page is expected to start the level-up
        // activity for it.
        Intent levelUp = UserServer.nextStarted();
        assertEquals(UserDuFanLevelUpActivity.class.getName(), levelUp.getComponent().getClassName());
    }
}
