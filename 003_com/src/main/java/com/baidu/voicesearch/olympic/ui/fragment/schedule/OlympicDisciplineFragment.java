/*
 * Lets the user pick a sports discipline from a list delivered by the voice SDK. The fragment is
 * registered as a directive listener from onCreate to onDestroy. initView sets the title, passes
 * any preselected id from the arguments to the adapter, and requests the list through
 * sendLinkClick. onDirective keeps only "Events.DisciplineList" directives in the watch namespace,
 * parses their list into mDisciplines, feeds the adapter and hides the loading view. Choosing an
 * item posts a SelectDisciplineEvent on the default EventBus and finishes the screen.
 */
package com.baidu.voicesearch.olympic.ui.fragment.schedule;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicDisciplineData;
import com.baidu.voicesearch.olympic.event.SelectDisciplineEvent;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicSelectDisciplineAdapter;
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
 * @name OlympicDisciplineFragment
 * @description 体育项目列表选择 Fragment
 *
 */
public class OlympicDisciplineFragment extends OlympicBaseSelectFragment implements IDirectiveReceivedListener {

    private final static String TAG = "OlympicDisciplineFragment";
    /**
     * Argument key for the discipline id the adapter is given as preselected.
     */
    public final static String KEY_DISCIPLINE_ID = "KEY_DISCIPLINE_ID";

    private List<OlympicDisciplineData> mDisciplines = new ArrayList<>();
    /**
     * Created with the fragment, so onDirective can hand data to it independently of initView.
     */
    private OlympicSelectDisciplineAdapter mAdapter = new OlympicSelectDisciplineAdapter();
    private String mDisciplineId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so directives are delivered only while the
        // fragment exists.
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
            // Without arguments, mDisciplineId stays null and the adapter receives null.
            mDisciplineId = bundle.getString(KEY_DISCIPLINE_ID);
        }
        mTitleTv.setText(R.string.olympic_select_discipline);
        mAdapter.setDisciplineId(mDisciplineId);
        mAdapter.setCallBack(new OlympicSelectDisciplineAdapter.ISelectDiscipline() {
            @Override
            public void onSelected(OlympicDisciplineData bean) {
                // The choice goes back to the caller as an EventBus event, not as a return value,
                // so a subscriber for SelectDisciplineEvent must be registered to receive it.
                EventBus.getDefault().post(new SelectDisciplineEvent(bean));
                finish();
            }
        });
        mSelectRv.setAdapter(mAdapter);
        sendLinkClick("dueros://YOUR_BOT_ID/disciplineList");
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null || directive.header == null) {
            return;
        }
        // The whole directive's string form is parsed as JSON. The code expects it to hold a
        // "payload" object that contains a "list" array.
        String payload = directive.toString();
        // Logging happens before the namespace check, so every directive with a header is logged.
        Console.log.d(TAG, "onDirective: " + payload);
        if (!"ai.dueros.device_interface.thirdparty.watch".equals(directive.header.getNamespace())) {
            return;
        }
        // 接收数据
        if ("Events.DisciplineList".equals(directive.header.getName())) {
            try {
                // A missing "payload" or "list" leaves obj or listArray null. The resulting
                // exception is caught and printed, and the existing list is kept.
                JSONObject jsonObject = new JSONObject(payload);
                JSONObject obj = jsonObject.optJSONObject("payload");
                JSONArray listArray = obj.optJSONArray("list");
                List<OlympicDisciplineData> list = new Gson().fromJson(
                        listArray.toString(),
                        new TypeToken<List<OlympicDisciplineData>>(){}.getType());
                // An empty or null list changes nothing: the previous entries and the loading view
                // remain.
                if (!ArrayUtils.isEmpty(list)) {
                    // Cleared before addAll, so each accepted directive replaces the whole list
                    // instead of adding to it.
                    mDisciplines.clear();
                    mDisciplines.addAll(list);
                    mAdapter.setDataSource(mDisciplines);
                    setLoadingGone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
