/*
 * Points the chat host at a mock web server, then drives AIFlowHttpImpl twice. First comes a query
 * whose canned answer is a two-message event stream; then a history fetch whose canned JSON holds
 * one user entry and one assistant entry. Results arrive as EventBus posts that the Collector
 * appends to a list. awaitEvent polls that list while advancing the main looper, so the test does
 * not depend on which thread posts. The base URL must be set before AIFlowHttpImpl is first used.
 * The collector is registered before any request and unregistered in tearDown, so later tests get
 * no stray events.
 */
package com.baidu.voicesearch.chatflow.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.voicesearch.chatflow.data.InformationData;
import com.baidu.voicesearch.chatflow.event.ChatFlowEvent;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * AI chat answers: a query goes to the chat API as a POST whose answer is a server-sent event
 * stream; each streamed directive becomes the chat events the cards show. The history of the
 * conversation is loaded from the same API.
 */
@RunWith(RobolectricTestRunner.class)
public class AIFlowHttpImplTest {

    /**
     * The namespace carried by both streamed directives and by the directive stored in the history
     * answer.
     */
    private static final String SCREEN = "ai.dueros.device_interface.screen";

    private final MockWebServer server = new MockWebServer();
    /**
     * CopyOnWriteArrayList lets subscribers add from whatever thread posts, while awaitEvent
     * iterates on the test thread without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    public class Collector {
        @Subscribe
        public void onResult(ChatFlowEvent.FunChatResultEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onFinalAnswer(ChatFlowEvent.FunChatFinalAnswerEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEnd(ChatFlowEvent.FunChatEndEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onDirective(DcsLifeEvent.DirectiveEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onHistory(ChatFlowEvent.FunChatAgentWatchChatHistoryEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Before AIFlowHttpImpl is first touched: it takes its chat host when the class loads.
        HttpConfig.setBaseUrl(server.url("/").toString());
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(collector);
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void streamedAnswerBecomesChatEventsAndHistoryCards() throws Exception {
        // Each server-sent message is a "data:" line followed by a blank line. The first has ended
        // 0 and one partial RenderStreamCard; the second has ended 1, the final answer text and a
        // RenderCard.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(
                "data: {\"ended\":0,\"dcs\":[{\"header\":{\"namespace\":\"" + SCREEN + "\",\"name\":\"RenderStreamCard\"},"
                        + "\"payload\":{\"index\":0,\"answer\":\"恐龙生活在\",\"part\":\"恐龙生活在\"}}]}\n\n"
                        + "data: {\"ended\":1,\"AssistantFinalAnswer\":\"恐龙生活在中生代。\",\"dcs\":[{\"header\":"
                        + "{\"namespace\":\"" + SCREEN + "\",\"name\":\"RenderCard\"},\"payload\":{\"type\":\"TextCard\","
                        + "\"content\":\"恐龙生活在中生代。\",\"token\":\"t1\"}}]}\n\n"));

        // The second argument is expected back as the du-num header, as the request checks below
        // show.
        AIFlowHttpImpl.getInstance().sendQuery("恐龙生活在什么时候", "1001", false);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/sota-rc/agent/watch/chat", request.getPath());
        assertEquals("1001", request.getHeader("du-num"));
        // The body is JSON whose event field is itself a JSON string, so that field is parsed a
        // second time to reach the ListenStarted header.
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("恐龙生活在什么时候", body.getString("query"));
        // The device context goes along as one JSON document.
        JSONObject context = new JSONObject(body.getString("event"));
        assertEquals("ListenStarted", context.getJSONObject("event").getJSONObject("header").getString("name"));

        // awaitEvent returns the first matching event already collected, so these two calls only
        // confirm arrival, in any order; the next call returns that same first result, whose text
        // is the part from the first stream message.
        awaitEvent(ChatFlowEvent.FunChatFinalAnswerEvent.class);
        awaitEvent(ChatFlowEvent.FunChatResultEvent.class);
        ChatFlowEvent.FunChatResultEvent streamed = awaitEvent(ChatFlowEvent.FunChatResultEvent.class);
        assertEquals("恐龙生活在", streamed.answer);
        assertEquals("恐龙生活在中生代。", awaitEvent(ChatFlowEvent.FunChatFinalAnswerEvent.class).answer);
        // The first DirectiveEvent collected is expected to be the RenderCard from the second
        // message, not the streamed card.
        assertEquals("RenderCard", awaitEvent(DcsLifeEvent.DirectiveEvent.class).directive.getName());
        assertNotNull(awaitEvent(ChatFlowEvent.FunChatEndEvent.class));

        // The conversation the query started is loaded back as cards.
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"role\":\"user\",\"message\":\"讲个笑话\"},"
                + "{\"role\":\"assistant\",\"message\":\"{\\\"ended\\\":1,\\\"dcs\\\":[{\\\"header\\\":{\\\"namespace\\\":"
                + "\\\"" + SCREEN + "\\\",\\\"name\\\":\\\"RenderStreamCard\\\"},\\\"payload\\\":{\\\"index\\\":0,"
                + "\\\"answer\\\":\\\"小兔子乖乖\\\",\\\"part\\\":\\\"小兔子乖乖\\\"}}]}\"}]}"));

        // The history answer holds a whole stream message as an escaped JSON string inside the
        // assistant message. The two expected cards, in order, are the user text and the answer
        // field of that nested RenderStreamCard.
        AIFlowHttpImpl.getInstance().getFunChatList();

        RecordedRequest historyRequest = server.takeRequest();
        // Only the path prefix is checked, since the sn value is not set by this test.
        assertTrue(historyRequest.getPath().startsWith("/sota-rc/agent/watch/chat/context?sn="));
        List<Object> history = awaitEvent(ChatFlowEvent.FunChatAgentWatchChatHistoryEvent.class).historyList;
        assertEquals(2, history.size());
        assertEquals("讲个笑话", ((InformationData) history.get(0)).getContent());
        assertEquals("小兔子乖乖", ((InformationData) history.get(1)).getContent());
    }

    /**
     * Polls for up to 5 s of wall clock. Each pass advances the main looper by 200 ms of fake time
     * so posted deliveries run, scans the collected events in arrival order, then sleeps 50 ms of
     * real time. Events are never removed, so two calls for the same type return the same object.
     * On timeout the error lists every event collected.
     */
    private <T> T awaitEvent(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Object event : events) {
                if (type.isInstance(event)) {
                    return type.cast(event);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events);
    }
}
