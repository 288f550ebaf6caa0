/*
 * Tests voice translation under Robolectric with the SDK's in-process framework: recognition text
 * is queued on SpeechEventManager before the mic tap, answers arrive as directive JSON through
 * DcsFramework.pushDirective, and what the page sent is read back from the framework's record of
 * sent events. setUp initialises the SDK manager, connects and clears the record so only the
 * test's own events are counted; tearDown releases the manager.
 */
package com.baidu.voicesearch.recitewords.translate;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.speech.SpeechEventManager;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.translate.ui.acitivity.TranslateVoiceActivity;
import com.baidu.voicesearch.recitewords.translate.ui.fragment.TransResultFragment;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Voice translation, opened from its row in the More services list: the user taps the mic and
 * speaks (or taps a guide query), the page shows what was heard, and the cloud's card answer opens
 * the result page, which shows both texts and reads the translation aloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class TranslateVoiceActivityTest {

    @Before
    public void setUp() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().startConnect();
        // Cleared after connecting so events sent while connecting are not counted.
        DcsFramework.getInstance().clearSentEvents();
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    @Test
    public void spokenTextIsTranslatedAndReadAloud() throws Exception {
        TranslateVoiceActivity page = openFromMoreServices(TranslateVoiceActivity.class, null);
        TextView state = page.findViewById(R.id.voice_state_text);
        assertEquals(page.getString(R.string.btn_voice_speak), state.getText().toString());

        // The text is queued before the mic tap so recognition returns it as what was heard.
        SpeechEventManager.putRecognitionText("我爱我的家");
        Thread.sleep(800);
        page.findViewById(R.id.float_btn_main).performClick();
        idle();
        TextView heard = page.findViewById(R.id.id_tv_PartialResult);
        assertEquals("我爱我的家", heard.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listening_view).getVisibility());

        // A TextCard RenderCard carries the translation; the page answers it by opening the result
        // page.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen\",\"name\":\"RenderCard\",\"messageId\":\"m-card\"},"
                + "\"payload\":{\"type\":\"TextCard\",\"content\":\"I love my home\",\"token\":\"t-card\"}}}");
        // Idles 500 ms of looper time so the page can handle the card and start the result page.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull("the result page is opened", intent);
        assertEquals(TransResultFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        // Robolectric only records started intents, so the result page is built from the captured
        // intent.
        SubActivity result = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        assertEquals("我爱我的家", ((TextView) result.findViewById(R.id.send_text)).getText().toString());
        assertEquals("I love my home", ((TextView) result.findViewById(R.id.receiver_text)).getText().toString());

        result.findViewById(R.id.btn_tts_speak).performClick();
        // The voice output module records the last text it was given to speak, which shows the tap
        // passed the translation on.
        VoiceOutputDeviceModule voiceOutput = (VoiceOutputDeviceModule)
                DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        assertEquals("I love my home", voiceOutput.getLastText());
    }

    @Test
    public void aGuideQueryGoesUpAsTextButOfflineShowsTheErrorAndSendsNothing() throws Exception {
        TranslateVoiceActivity page = openFromMoreServices(TranslateVoiceActivity.class, null);
        TextView guide = page.findViewById(R.id.tv_query_one);
        String query = page.getResources().getStringArray(R.array.translate_guide_list)[0];
        assertEquals(query, guide.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the page treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        guide.performClick();
        idle();
        assertEquals(page.getString(R.string.du_error2),
                ((TextView) page.findViewById(R.id.id_tv_PartialResult)).getText().toString());
        // Offline, the guide tap shows the error text and sends no TextInput event.
        assertTrue(textQueries().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        guide.performClick();
        idle();
        assertEquals(1, textQueries().size());
        // The payload itself is the failure message, so a mismatch shows what was sent.
        assertTrue(textQueries().get(0), textQueries().get(0).contains(query));
    }

    /**
     * Collects the payload JSON of every TextInput event sent so far, in send order; events with
     * other names are skipped.
     */
    private static List<String> textQueries() {
        List<String> queries = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if ("TextInput".equals(event.name)) {
                queries.add(event.payloadJson);
            }
        }
        return queries;
    }
}
