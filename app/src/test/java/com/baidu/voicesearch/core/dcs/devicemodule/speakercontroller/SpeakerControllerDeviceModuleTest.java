/*
 * Pushes a SetVolume directive through TestPages.push, then checks the music stream volume and the
 * VolumeChanged event sent back.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The speaker controller as the cloud drives it: SetVolume sets the music stream to the
 * percentage given and reports VolumeChanged back.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerControllerDeviceModuleTest {
    /**
     * Used both to push the directive and to match the namespace of the report.
     */
    private static final String SPEAKER = "ai.dueros.device_interface.speaker_controller";

    @Before
    public void setUp() {
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void setVolumeSetsTheMusicStreamAndReportsIt() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // The expected level is derived from the stream's maximum rather than fixed, so it holds
        // for any maximum the platform reports.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        push(SPEAKER, "SetVolume", "{\"volume\":50}");

        // The volume is a percentage of the maximum, truncated: with a maximum of 15, 50 gives
        // (int) 7.5 = 7.
        assertEquals((int) (0.5 * max), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        DcsFramework.SentEvent last = events.get(events.size() - 1);
        assertEquals(SPEAKER, last.namespace);
        assertEquals("VolumeChanged", last.name);
        // The report is only checked to contain a volume key, not its value.
        assertTrue(last.payloadJson, last.payloadJson.contains("\"volume\""));
    }
}
