/*
 * Exercises the SDK wrapper in both directions. Outbound, LinkClickUtils.submitImg must leave a
 * LinkClicked event at the end of DcsFramework's sent-event list. Inbound, a pushed directive must
 * reach both a listener added on the SDK and the device module for its namespace. A Play directive
 * must also set the audio player's current token. setUp initialises the SDK and tearDown releases
 * it.
 */
package com.baidu.voicesearch.core.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.activity.jiaojiao.utils.LinkClickUtils;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.AuthenticationModule;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.message.RequireLoginPayload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuerSdkManagerTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void linkClickReachesCloudAndDirectiveReachesListenerAndModule() {
        LinkClickUtils.submitImg("https://img.example/drawing.png");

        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        // Only the last sent event is examined, so events already sent before the click do not
        // affect the check.
        DcsFramework.SentEvent click = events.get(events.size() - 1);
        assertEquals("ai.dueros.device_interface.screen", click.namespace);
        assertEquals("LinkClicked", click.name);
        // The URL is passed as the failure message; only the prefix up to version= is fixed, and
        // the version value is not checked.
        assertTrue(click.url, click.url.startsWith(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/jiaojiao/finish/image/review?version="));
        assertTrue(click.payloadJson, click.payloadJson.contains("\"imgUrl\":\"https://img.example/drawing.png\""));
        // The payload must carry the image address as imgUrl and the AUTO_TRIGGER marker.
        assertTrue(click.payloadJson, click.payloadJson.contains("AUTO_TRIGGER"));

        final List<Directive> received = new ArrayList<>();
        // Both listeners are attached before the push, so the single directive below yields
        // exactly one call to each.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(received::add);
        final List<RequireLoginPayload> loginRequests = new ArrayList<>();
        AuthenticationModule authentication = DuerSdkManager.getDuerSdk().getDeviceModule(AuthenticationModule.class);
        // The module is looked up by its class; null would mean init did not register it.
        assertNotNull(authentication);
        authentication.addAuthenticationListener(loginRequests::add);

        // The payload's token t1 must come out as RequireLoginPayload.token on the module's
        // listener.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{"
                + "\"namespace\":\"ai.dueros.device_interface.authentication\",\"name\":\"RequireLogin\","
                + "\"messageId\":\"m1\",\"dialogRequestId\":\"d1\"},\"payload\":{\"token\":\"t1\"}}}");

        assertEquals(1, received.size());
        assertEquals("RequireLogin", received.get(0).getName());
        assertTrue(received.get(0).getPayload() instanceof RequireLoginPayload);
        assertEquals(1, loginRequests.size());
        assertEquals("t1", loginRequests.get(0).token);
    }

    @Test
    public void playDirectiveGivesTheCurrentStreamToken() {
        // A Play directive with REPLACE_ALL; the stream's token, song-token, must become the audio
        // manager's current token.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{"
                + "\"namespace\":\"ai.dueros.device_interface.audio_player\",\"name\":\"Play\"},"
                + "\"payload\":{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"audioItemId\":\"a1\","
                + "\"stream\":{\"url\":\"http://127.0.0.1/song.mp3\",\"token\":\"song-token\"}}}}}");

        assertEquals("song-token", AudioManager.getInstance().getCurrentToken());
    }
}
