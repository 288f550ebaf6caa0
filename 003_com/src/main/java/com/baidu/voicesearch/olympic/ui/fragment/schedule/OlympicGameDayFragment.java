/*
 * Lets the user pick a competition day, given as strings, from a list delivered by the voice SDK.
 * The fragment listens for SDK directives between onCreate and onDestroy. initView sets the title,
 * marks the day passed under KEY_DAY as selected, and requests the date list through
 * sendLinkClick. onDirective keeps only "Events.DateList" directives in the watch namespace and
 * replaces mDays with the parsed strings. It then updates the adapter and hides the loading view.
 * Choosing a day posts a SelectDayEvent on the default EventBus and finishes the screen.
 */
package com.baidu.voicesearch.olympic.ui.fragment.schedule;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.event.SelectDayEvent;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicSelectDayAdapter;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @name OlympicGameDayFragment
 *
 */
public class OlympicGameDayFragment extends OlympicBaseSelectFragment implements IDirectiveReceivedListener {

    /**
     * Argument key for the day the adapter shows as selected.
     */
    public final static String KEY_DAY = "KEY_DAY";
    private final static String TAG = "OlympicGameDayFragment";

    private List<String> mDays = new ArrayList<>();
    private OlympicSelectDayAdapter mAdapter = new OlympicSelectDayAdapter();
    private String mSelectedDay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, which keeps the listener registration matched to the
        // fragment's lifetime.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no arguments are given, and null is then passed to setSelectedDay.
            mSelectedDay = bundle.getString(KEY_DAY);
        }
        mTitleTv.setText(R.string.olympic_select_day);
        mAdapter.setSelectedDay(mSelectedDay);
        mAdapter.setCallBack(new OlympicSelectDayAdapter.ISelectDay() {

            @Override
            public void onSelected(String day) {
                // The chosen day string reaches the caller only through SelectDayEvent
                // subscribers.
                EventBus.getDefault().post(new SelectDayEvent(day));
                finish();
            }
        });
        mSelectRv.setAdapter(mAdapter);
        sendLinkClick("dueros://YOUR_BOT_ID/dateList");
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null || directive.header == null) {
            return;
        }
        // Logged before the namespace filter, so directives from any namespace appear in the log.
        String payload = directive.toString();
        Console.log.d(TAG, "onDirective: " + payload);
        if (!"ai.dueros.device_interface.thirdparty.watch".equals(directive.header.getNamespace())) {
            return;
        }
        // Events.DateList 接收数据
        if ("Events.DateList".equals(directive.header.getName())) {
            try {
                // Expects the directive text to be JSON with a "payload" object holding a "list"
                // of strings. If either part is missing, the null dereference is caught below and
                // the days stay as they were.
                JSONObject jsonObject = new JSONObject(payload);
                JSONObject obj = jsonObject.optJSONObject("payload");
                JSONArray listArray = obj.optJSONArray("list");
                List<String> list = new Gson().fromJson(
                        listArray.toString(),
                        new TypeToken<List<String>>(){}.getType());
                // An empty result keeps the previous days and leaves the loading view showing.
                if (!ArrayUtils.isEmpty(list)) {
                    mDays.clear();
                    mDays.addAll(list);
                    mAdapter.setDataSource(mDays);
                    setLoadingGone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
