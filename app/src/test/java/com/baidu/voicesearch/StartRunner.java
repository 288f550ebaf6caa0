/*
 * A runner, not a check: it makes no assertions and only prints. It drives the same start as a
 * device would, GuideActivity then NewMainActivity. After each step settle runs the clock forward,
 * and print walks the visible view tree. It taps the welcome button if it is shown, then draws the
 * decor view into a PNG, using native graphics and a 320 x 320 xhdpi screen. At the end it reports
 * how many requests reached the local server.
 */
package com.baidu.voicesearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.core.utils.network.HttpConfig;

import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The start command (README): starts the launcher GuideActivity as Android does, lets start-up
 * finish, prints the screens it reaches (the visible views and their text) and writes a
 * screenshot of the last one to app/target/start-screen.png. HTTP goes to a local server that
 * answers 404, so nothing leaves the machine.
 * Run: mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-xhdpi", shadows = ShadowVoiceSurfaceView.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // The server is local to this test and is shut down in the finally block.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before GuideActivity is built, so every start-up request goes to the local server.
        HttpConfig.setBaseUrl(server.url("").toString());
        try {
            // The system permission dialog is answered "allow".
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
            // setup runs create, start and resume; the intent that GuideActivity started is read
            // next.
            Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            Intent next = shadowOf(guide).getNextStartedActivity();
            System.out.println("GuideActivity started: " + next.getComponent().getClassName());
            // Built from GuideActivity's intent, so its extras reach the page.
            NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
            settle();
            print(main, "First start");
            View start = main.findViewById(R.id.welcome_start_button);
            // The button may be missing or hidden; the tap and the second print are then skipped.
            if (start != null && start.isShown()) {
                start.performClick();
                settle();
                print(main, "After tapping '" + ((TextView) start).getText() + "'");
            }
            File png = new File("target/start-screen.png");
            screenshot(main, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // Counts every request received; each one was answered with a 404.
            System.out.println("HTTP requests to the local server: " + server.getRequestCount());
        } finally {
            // Runs even if a step throws, so the server is always stopped.
            server.shutdown();
        }
    }

    private static void settle() throws InterruptedException {
        // Ten rounds: each moves the main looper clock 1 s and sleeps 50 ms in real time so other
        // threads can post results. That is 10 s of clock time in about 0.5 s of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity, String title) {
        System.out.println("=== " + title + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), 0);
    }

    private static void print(View view, int depth) {
        // A view that is not VISIBLE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Two spaces per level; depth 3 gives six spaces.
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the id as #name, using its resource entry name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made at run time has no name
            }
        }
        // Only text views that have text get a quoted part.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        // Children are visited in child order, one level deeper, which gives a depth-first
        // listing.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view tree; under native graphics mode this gives real pixels.
        root.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
