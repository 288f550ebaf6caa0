package com.baidu.voicesearch.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.moreservices.adapter.MoreServicesAdapter;
import com.baidu.voicesearch.ui.fragment.MoreServicesHomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the comic and e-book tests share: the More services entry, directives from the comic bot,
 * the links sent, taps and lists laid out on a watch-sized screen.
 */
public final class ComicTests {
    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.comic";
    public static final String COMIC_BOT = "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/";

    private ComicTests() {
    }

    /**
     * Taps the service of the shipped watch config that opens the activity, in the More services
     * list, and starts the activity it opens.
     */
    public static <T extends Activity> T openEntry(Class<T> activityClass) throws Exception {
        String title = null;
        for (WatchConfigBean.ServiceItem item : WatchConfig.getInstance().getServiceItemList()) {
            if (activityClass.getName().equals(item.activityName)) {
                title = item.title;
            }
        }
        assertNotNull(title);
        Intent services = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, MoreServicesHomeFragment.class.getName());
        SubActivity servicesPage = start(SubActivity.class, services);
        RecyclerView list = servicesPage.findViewById(com.baidu.voicesearch.R.id.more_service_recycler);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            MoreServicesAdapter.ServiceItemViewHolder row =
                    (MoreServicesAdapter.ServiceItemViewHolder) list.findViewHolderForAdapterPosition(position);
            if (title.equals(row.titleView.getText().toString())) {
                tap(row.itemView);
                Intent intent = shadowOf(servicesPage).getNextStartedActivity();
                assertEquals(activityClass.getName(), intent.getComponent().getClassName());
                return start(activityClass, intent);
            }
        }
        fail("no " + title + " in the More services list");
        return null;
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, delivered(intent)).setup().get();
        idle();
        return activity;
    }

    /**
     * The screen an activity opened last, started as the system starts it.
     */
    public static SubActivity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        return start(SubActivity.class, intent);
    }

    public static void push(String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NAMESPACE
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null) {
                urls.add(event.url);
            }
        }
        return urls;
    }

    public static String lastUrl() {
        List<String> urls = sentUrls();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    /**
     * A tap within 800 ms of the last one (by the wall clock) counts as a double tap and is
     * dropped.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(800);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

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

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 360);
    }

    public static View rowView(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position, id)).getText().toString();
    }
}
