/*
 * Checks two receivers reached by broadcasts on the Robolectric application. In the phone-state
 * test, a counting AudioFocusListener is added to the focus helper before the global receiver is
 * registered. The second test sends a debug action that starts an activity. tearDown unregisters
 * the global receiver and removes the listener, so the singletons keep nothing from one test to
 * the next.
 */
package com.baidu.voicesearch.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.audio.AudioFocusListener;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call receiver, registered as the main screen registers it: a phone state change tells the
 * audio focus listeners that a call is coming in, next to the focus helper's own receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalBroadcastTest {
    /**
     * The count is held in a one-slot array so the anonymous listener's callback can change it
     * while the field stays final.
     */
    private final int[] phoneStates = new int[1];
    /**
     * Only onPhoneState counts; focus gains and losses are ignored, so they cannot change the
     * number asserted.
     */
    private final AudioFocusListener listener = new AudioFocusListener() {
        @Override
        public void onGainedAudioFocus() {
        }

        @Override
        public void onLostAudioFocus() {
        }

        @Override
        public void onPhoneState() {
            phoneStates[0]++;
        }
    };

    @After
    public void tearDown() {
        GlobalBroadcast.getInstance().unregister();
        AudioFocusHelper.getInstance().removeFocusListener(listener);
        DuerSdkManager.release();
    }

    @Test
    public void phoneStateChangeReachesTheFocusListeners() {
        Application application = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(application);
        AudioFocusHelper.getInstance().addFocusListener(listener);
        GlobalBroadcast.getInstance().register();

        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Robolectric delivers broadcasts on the main looper, so idling it is what runs both
        // receivers before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The focus helper's own receiver tells them once, the global receiver once more.
        assertEquals(2, phoneStates[0]);
    }

    @Test
    public void theDebugBroadcastOpensTheCampaignCentre() {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent("android.intent.action.TEST_ACTIVITY_CENTER"));
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the intent the receiver asked the application to start; nothing is actually
        // launched, so only the target class name, given as a string, is compared.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.operate.ui.activity.ActivityCenterActivity",
                started.getComponent().getClassName());
    }
}
