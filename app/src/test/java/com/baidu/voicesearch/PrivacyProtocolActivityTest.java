/*
 * Opens the privacy page through the launch URL handler, checks that the started intent names
 * PrivacyProtocolActivity, builds the page from it, then waits up to 10 s for the QR image and
 * checks that it is square.
 */
package com.baidu.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.voicesearch.core.utils.LaunchpadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The privacy page, opened from "about us" by its native://activity link: it shows the QR code of
 * the privacy URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProtocolActivityTest {

    @Test
    public void privacyLinkOpensThePageWithItsQrCode() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LaunchpadUtils.dealwithLaunchUrl(application,
                "native://activity/com.baidu.voicesearch.PrivacyProtocolActivity");
        // This takes the next started intent off the queue; null means the link started nothing.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PrivacyProtocolActivity.class.getName(), started.getComponent().getClassName());

        PrivacyProtocolActivity activity = Robolectric.buildActivity(PrivacyProtocolActivity.class, started)
                .setup().get();
        ImageView qrView = activity.findViewById(R.id.iv_qr);
        // The image can arrive after setup, so the loop sleeps in real time and runs the main
        // looper until a drawable shows up or 10 s pass; if time runs out, the assertion below
        // fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (qrView.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(qrView.getDrawable());
        // The cast expects a BitmapDrawable; any other kind throws ClassCastException.
        BitmapDrawable qr = (BitmapDrawable) qrView.getDrawable();
        // Width and height must be equal, since a QR code is square.
        assertEquals(qr.getBitmap().getWidth(), qr.getBitmap().getHeight());
    }
}
