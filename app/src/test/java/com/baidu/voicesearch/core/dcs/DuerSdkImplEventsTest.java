/*
 * Checks what the SDK posts on the default EventBus. Collector subscribes to dialog, directive and
 * report-notification events and keeps each in arrival order. setUp initialises the SDK before
 * registering the collector, and tearDown unregisters it and releases the SDK. One test queues
 * recognised text and starts a voice request. The other records a blocked content string in
 * DcsDbManager, then pushes one card with that content and one with other content.
 */
package com.baidu.voicesearch.core.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.duer.dcs.api.IDialogStateListener.DialogState;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.voicesearch.common.db.DcsDbManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK hands on as EventBus messages: dialog states around a voice request, the recognised
 * text, and cards the parents disabled (held back).
 */
@RunWith(RobolectricTestRunner.class)
public class DuerSdkImplEventsTest {

    /**
     * A separate subscriber object, so exactly these three event types are recorded; the test
     * class itself subscribes to nothing.
     */
    public static class Collector {
        final List<DialogState> states = new ArrayList<>();
        final List<DcsLifeEvent.DirectiveEvent> directives = new ArrayList<>();
        final List<CommonEvent.ReportNotificationEvent> notifications = new ArrayList<>();

        @Subscribe
        public void onDialog(DcsLifeEvent.DialogEvent event) {
            states.add(event.dialogState);
        }

        @Subscribe
        public void onDirective(DcsLifeEvent.DirectiveEvent event) {
            directives.add(event);
        }

        @Subscribe
        public void onNotification(CommonEvent.ReportNotificationEvent event) {
            notifications.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
        DuerSdkManager.release();
    }

    @Test
    public void voiceRequestListensThinksAndShowsTheRecognisedText() {
        // The recognition text is queued before the request starts, so the request has text to
        // recognise and pass on.
        SpeechEventManager.putRecognitionText("今天天气怎么样");

        DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");

        // Exactly three states in order, LISTENING, THINKING, IDLE, so the request ends idle.
        assertEquals(3, collector.states.size());
        assertEquals(DialogState.LISTENING, collector.states.get(0));
        assertEquals(DialogState.THINKING, collector.states.get(1));
        assertEquals(DialogState.IDLE, collector.states.get(2));
        // The latest directive carries the recognised text as a FINAL RenderVoiceInputTextPayload,
        // and the latest sent event carries the same text to the cloud.
        DcsLifeEvent.DirectiveEvent last = collector.directives.get(collector.directives.size() - 1);
        RenderVoiceInputTextPayload text = (RenderVoiceInputTextPayload) last.directive.getPayload();
        assertEquals("今天天气怎么样", text.text);
        assertEquals(RenderVoiceInputTextPayload.Type.FINAL, text.type);
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        assertTrue(sent.get(sent.size() - 1).payloadJson.contains("今天天气怎么样"));
    }

    @Test
    public void cardTheParentsDisabledIsHeldBackOthersPass() {
        // Storing this content as a TYPE_TEXTCARD entry makes any text card with exactly that
        // content held back.
        DcsDbManager.getInstance(RuntimeEnvironment.getApplication())
                .insert("不能看的内容", 0, DcsDbManager.TYPE_TEXTCARD);

        DcsFramework.getInstance().pushDirective(card("不能看的内容"));
        // The held-back card produces no directive event and one ReportNotificationEvent instead.
        assertTrue(collector.directives.isEmpty());
        assertEquals(1, collector.notifications.size());

        // Content not stored passes through as a single TextCard directive that keeps its content.
        DcsFramework.getInstance().pushDirective(card("可以看的内容"));
        assertEquals(1, collector.directives.size());
        RenderCardPayload payload = (RenderCardPayload) collector.directives.get(0).directive.getPayload();
        assertEquals(RenderCardPayload.Type.TextCard, payload.type);
        assertEquals("可以看的内容", payload.content);
    }

    private static String card(String content) {
        // Builds a RenderCard directive in the screen namespace; the content is concatenated
        // unescaped, so it must not contain quotes.
        return "{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen\","
                + "\"name\":\"RenderCard\",\"messageId\":\"m\"},"
                + "\"payload\":{\"type\":\"TextCard\",\"title\":\"标题\",\"content\":\"" + content + "\"}}}";
    }
}
