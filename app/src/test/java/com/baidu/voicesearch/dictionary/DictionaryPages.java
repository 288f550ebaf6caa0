package com.baidu.voicesearch.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens dictionary pages as the program opens them and talks to the DCS stand-in for them.
 */
class DictionaryPages {
    static final String WATCH = "ai.dueros.device_interface.thirdparty.child_watch";
    static final String BOT = "dueros://b2c637d0-7466-66ee-c67e-6637737ae740/";

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Taps the dictionary row of the More services list and opens the activity it starts.
     */
    Activity openFromMoreServices() throws Exception {
        String activityName = "com.baidu.voicesearch.dictionary.ui.activity.DictionaryMainActivity";
        String title = null;
        for (WatchConfigBean.ServiceItem item : WatchConfig.getInstance().getServiceItemList()) {
            if (activityName.equals(item.activityName)) {
                title = item.title;
            }
        }
        assertNotNull(title);
        Intent services = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, MoreServicesHomeFragment.class.getName());
        Activity servicesPage = start(services);
        RecyclerView list = servicesPage.findViewById(com.baidu.voicesearch.R.id.more_service_recycler);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            MoreServicesAdapter.ServiceItemViewHolder row =
                    (MoreServicesAdapter.ServiceItemViewHolder) list.findViewHolderForAdapterPosition(position);
            if (title.equals(row.titleView.getText().toString())) {
                tap(row.itemView);
                Intent intent = shadowOf(servicesPage).getNextStartedActivity();
                assertEquals(activityName, intent.getComponent().getClassName());
                return start(intent);
            }
        }
        fail("no " + title + " in the More services list");
        return null;
    }

    /**
     * Starts the next activity that the given one asked for.
     */
    Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return start(intent);
    }

    Activity startFragment(String fragmentName, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, fragmentName)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS, args);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    Activity start(Intent intent) {
        Intent delivered = delivered(intent);
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, delivered).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    static void push(String name, String payload) {
        push(WATCH, name, payload);
    }

    static void push(String namespace, String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + namespace
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
        idle();
    }

    /**
     * The recogniser's final text, as the screen module hands it on.
     */
    static void recognised(String text) {
        push("ai.dueros.device_interface.screen", "RenderVoiceInputText",
                "{\"text\":\"" + text + "\",\"type\":\"FINAL\"}");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && !event.url.contains("watchEventStatistics")) {
                urls.add(event.url);
            }
        }
        return urls;
    }

    static String lastUrl() {
        List<String> urls = sentUrls();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    /**
     * A tap within 800 ms of the last one (by the clock) counts as a double tap and is dropped.
     */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(800);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 360);
    }

    static View rowView(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position, id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
