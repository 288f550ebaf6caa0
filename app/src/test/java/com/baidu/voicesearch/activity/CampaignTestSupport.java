package com.baidu.voicesearch.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Shared steps of the campaign tests: open a screen as the program opens it, hand the DCS stand-in
 * a directive, tap past the double-tap guard, find what was sent.
 */
public final class CampaignTestSupport {
    public static final String WATCH = "ai.dueros.device_interface.thirdparty.child_watch";

    private CampaignTestSupport() {
    }

    /**
     * Follows a link as the watch config banner does and starts the activity it asks for.
     */
    public static Activity openLink(String link) throws Exception {
        LaunchpadUtils.dealwithLaunchUrl(RuntimeEnvironment.getApplication(), link);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Starts the activity of an intent that the program started (with the extras copied as on a device).
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        Intent delivered;
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            delivered = Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
        Activity activity = Robolectric.buildActivity(type, delivered).setup().get();
        idle();
        return activity;
    }

    public static Activity startNext(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    public static void push(String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + WATCH
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap within 800 ms of the last one counts as a double tap and is dropped.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(800);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /**
     * The last event sent whose link starts with the given prefix, or null.
     */
    public static DcsFramework.SentEvent sent(String prefix) {
        DcsFramework.SentEvent found = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.startsWith(prefix)) {
                found = event;
            }
        }
        return found;
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 360);
    }
}
