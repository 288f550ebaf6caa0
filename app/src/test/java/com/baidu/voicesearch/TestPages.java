package com.baidu.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.bean.VoiceConfigBean;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.moreservices.adapter.MoreServicesAdapter;
import com.baidu.voicesearch.ui.fragment.MoreServicesHomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Steps the tests share: open a page as the program opens it, start the SDK and the test server,
 * hand the DCS stand-in a directive, wait for the main thread, tap past the double-tap guard, lay
 * out a list and read its rows.
 */
public final class TestPages {
    public static final String WATCH = "ai.dueros.device_interface.thirdparty.child_watch";

    private TestPages() {
    }

    /**
     * Follows the voice page banner "更多服务" of the watch config to the More services list, then
     * opens the activity from its row (openRow). The pages started go into controllers (when not null).
     */
    public static <T extends Activity> T openFromMoreServices(Class<T> activityClass,
            List<ActivityController<?>> controllers) throws Exception {
        String link = null;
        for (VoiceConfigBean.BannerBean banner : WatchConfig.getInstance().getBannerList()) {
            if ("更多服务".equals(banner.name)) {
                link = banner.linkClick;
            }
        }
        assertNotNull("no 更多服务 in the voice page banner", link);
        LaunchpadUtils.dealwithLaunchUrl(RuntimeEnvironment.getApplication(), link);
        Intent services = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoreServicesHomeFragment.class.getName(), services.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        return openRow(start(SubActivity.class, services, controllers), activityClass, controllers);
    }

    /**
     * Taps the row of the More services list that the watch config names for the activity and opens
     * the activity it starts. The page started goes into controllers (when not null).
     */
    public static <T extends Activity> T openRow(Activity servicesPage, Class<T> activityClass,
            List<ActivityController<?>> controllers) throws Exception {
        String title = null;
        for (WatchConfigBean.ServiceItem item : WatchConfig.getInstance().getServiceItemList()) {
            if (activityClass.getName().equals(item.activityName)) {
                title = item.title;
            }
        }
        assertNotNull(title);
        RecyclerView list = servicesPage.findViewById(R.id.more_service_recycler);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            MoreServicesAdapter.ServiceItemViewHolder row =
                    (MoreServicesAdapter.ServiceItemViewHolder) list.findViewHolderForAdapterPosition(position);
            if (title.equals(row.titleView.getText().toString())) {
                tap(row.itemView);
                Intent intent = shadowOf(servicesPage).getNextStartedActivity();
                assertEquals(activityClass.getName(), intent.getComponent().getClassName());
                return start(activityClass, intent, controllers);
            }
        }
        fail("no " + title + " in the More services list");
        return null;
    }

    /**
     * Starts the activity with a delivered copy of the intent; its controller goes into controllers
     * (when not null).
     */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent,
            List<ActivityController<?>> controllers) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, delivered(intent)).setup();
        if (controllers != null) {
            controllers.add(controller);
        }
        idle();
        return controller.get();
    }

    /**
     * Starts the activity that an intent the program started names.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent, List<ActivityController<?>> controllers) {
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return start(type, intent, controllers);
    }

    /**
     * The pages a test started leave as Android lets them, the last started first: each is paused,
     * stopped and destroyed from the state it is in.
     */
    public static void destroyAll(List<ActivityController<?>> controllers) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).close();
        }
    }

    /**
     * The system hands an activity a copy of the intent's extras, as it does on a device.
     */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Starts the SDK for the app and forgets the events sent before.
     */
    public static void initSdkAndClearEvents() {
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        DcsFramework.getInstance().clearSentEvents();
    }

    /**
     * Starts the server and points the program's base URL at it.
     */
    public static void serve(MockWebServer server) throws IOException {
        server.start();
        HttpConfig.setBaseUrl(server.url("/").toString());
    }

    /**
     * Lets the DCS stand-in go, takes the base URL back to its default and shuts the server down.
     */
    public static void releaseSdkAndServer(MockWebServer server) throws IOException {
        DuerSdkManager.release();
        HttpConfig.setBaseUrl(null);
        server.shutdown();
    }

    /**
     * Grants the camera permission and gives the device a back camera.
     */
    public static void grantBackCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Hands the DCS stand-in a directive of the child watch namespace.
     */
    public static void push(String name, String payload) {
        push(WATCH, name, payload);
    }

    public static void push(String namespace, String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + namespace
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main thread run, then waits 10 ms, until the condition holds; fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits 20 ms, then lets the main thread run, until the condition holds; fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * The links of all events sent so far, in order.
     */
    public static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            urls.add(event.url);
        }
        return urls;
    }

    /**
     * The last event sent that is not a statistics report, or null.
     */
    public static DcsFramework.SentEvent lastJobEvent() {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            // statistics reports go out with every tap; the job's own link is the last other one
            if (events.get(i).url != null && !events.get(i).url.contains("watchEventStatistics")) {
                return events.get(i);
            }
        }
        return null;
    }

    /**
     * Makes a connected network of the given type (ConnectivityManager.TYPE_...) the active one.
     */
    public static void connect(int networkType) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A tap within 800 ms of the last one (by the clock) counts as a double tap and is dropped.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(800);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /**
     * Lays a view out at the watch's 320 x 360 screen size.
     */
    public static void layOut(View view) {
        layOut(view, 320, 360);
    }

    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Scrolls the list to a row, lays it out and finds a view of that row.
     */
    public static View rowView(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position, id)).getText().toString();
    }

    /**
     * The texts of the shown text views below a view, in layout order.
     */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
