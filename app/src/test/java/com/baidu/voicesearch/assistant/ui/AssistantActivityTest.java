/*
 * Starts the floating assistant the way the platform would, then checks how it handles two
 * directives. startAssistant grants the overlay and record-audio permissions and builds
 * AssistantActivity with a watch_name extra. It checks that the activity starts AssistantService,
 * creates and starts that service from the same intent, initialises the SDK and lets two seconds
 * of main-looper time pass. A RenderVoiceInputText text pushed afterwards must appear in the
 * prompt view of a window the service added. A SetAlert of type ALARM must go out as an
 * ACTION_ASSISTANT_DATA broadcast whose data holds the directive name and its scheduled time.
 */
package com.baidu.voicesearch.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.assistant.AssistantService;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.AssistantUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/**
 * The floating assistant: its activity starts the service with the watch name, the service shows
 * the floating view, and the recognised text of a RenderVoiceInputText directive appears in it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {
    /**
     * Set in startAssistant and null when a test fails before the service is built, which is why
     * tearDown checks it first.
     */
    private ServiceController<AssistantService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DuerSdkManager.release();
    }

    @Test
    public void assistantShowsTheRecognisedText() throws Exception {
        startAssistant();
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen\",\"name\":\"RenderVoiceInputText\",\"messageId\":\"m1\"},"
                + "\"payload\":{\"text\":\"明天天气怎么样\",\"type\":\"INTERMEDIATE\"}}}");
        // Runs the directive's handling on the main looper before the floating views are searched.
        shadowOf(Looper.getMainLooper()).idle();

        TextView prompt = null;
        // Searches every view the shadow window manager holds for the prompt id; if more than one
        // view has it, the last match wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                service.get().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.tv_assistant_prompt) != null) {
                prompt = view.findViewById(R.id.tv_assistant_prompt);
            }
        }
        assertNotNull(prompt);
        assertEquals("明天天气怎么样", prompt.getText().toString());
    }

    @Test
    public void anAlarmTheUserAsksForGoesToTheLauncher() throws Exception {
        startAssistant();
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.extensions.alert_nlu\",\"name\":\"SetAlert\",\"messageId\":\"m2\"},"
                + "\"payload\":{\"token\":\"t1\",\"type\":\"ALARM\",\"scheduledTime\":\"2026-12-16T07:00:00+08:00\"}}}");
        // The broadcast is sent from the directive handler, so the looper must run before the
        // recorded broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toLauncher = null;
        // The application shadow records every broadcast sent; the last one with the assistant
        // action is kept.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AssistantUtil.ACTION_ASSISTANT_DATA.equals(intent.getAction())) {
                toLauncher = intent;
            }
        }
        assertNotNull(toLauncher);
        String data = toLauncher.getStringExtra(AssistantUtil.EXTRA_DATA);
        // The data string is the failure message, so a mismatch shows the full broadcast payload.
        assertTrue(data, data.contains("SetAlert") && data.contains("2026-12-16T07:00:00+08:00"));
    }

    private void startAssistant() {
        Application application = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so the activity goes on to start the service.
        shadowOf(application).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(AssistantActivity.class,
                new Intent().putExtra("watch_name", "小度手表")).setup();
        // The activity only asks for the service to start, and the test builds the service itself
        // from that intent so the watch_name extra reaches it.
        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull(started);
        assertEquals(AssistantService.class.getName(), started.getComponent().getClassName());

        // startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(AssistantService.class, started).create().startCommand(0, 1);
        DuerSdkManager.init(application);
        // The show animation ends, and the service then listens for directives.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }
}
