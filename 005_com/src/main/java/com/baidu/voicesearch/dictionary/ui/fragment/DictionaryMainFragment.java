/*
 * Shows the dictionary home menu as a vertical list whose entries come from the watch config,
 * falling back to a bundled watch_config.json asset, and are filtered by the device model.
 * onCreate subscribes to the event bus and then sends a link-click event; the membership directive
 * that comes back is handled in onDirectiveEvent, which sets the shared DictionaryConstant.isVip
 * flag and hides the loading view. Item taps route by each entry's index to the lesson-word,
 * dictation, voice lookup, radicals, handwriting or camera screens, and indices 1, 4 and 5 send
 * non-members to a guide screen instead. A GotoHomeEvent closes this screen and, after a short
 * delay, starts the membership renewal flow on the main activity.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.dictionary.bean.DictionaryMainItemBean;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.adapter.DictionaryMainAdapter;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.GotoHomeEvent;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryCameraActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryHandwritingActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryVoiceMainActivity;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.FileUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dictionary home menu. The loading view stays up until the membership directive requested in
 * onCreate comes back and sets DictionaryConstant.isVip.
 */
public class DictionaryMainFragment extends DuerBaseFragment implements View.OnClickListener {


    private DictionaryMainAdapter adapter;
    private RecyclerView recyclerView;
    private View settingIcon;
    private TextView settingTitle;
    private View loadingRoot;

    public static DictionaryMainFragment newInstance() {
        return new DictionaryMainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_main;
    }

    @Override
    protected void initView(View rootView) {
        loadingRoot = rootView.findViewById(R.id.ll_loading_root);
        loadingRoot.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.dictionary_recycler_view);
        // The item list is built once below and this class never replaces it, so the RecyclerView
        // can skip re-measuring itself on adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Items are loaded synchronously on the main thread, and this may include reading and
        // parsing an asset file.
        adapter = new DictionaryMainAdapter(getContext(), loadDictionaryItems());
        adapter.setOnItemClickListener(new OnItemClickListener<DictionaryMainItemBean>() {
            @Override
            public void onItemClick(ViewHolder holder, DictionaryMainItemBean data, int position) {
                openItem(holder, data, position);
            }

            // Entries flagged for login send a logged-out user to the QR login activity first.
            // Otherwise the entry's own index, not its list position, picks the destination, so
            // dropping entries by device model does not shift the routing.
            public void openItem(ViewHolder holder, DictionaryMainItemBean data, int position) {

                if (!UserManager.isLogin() && data.isShowLogin()) {
                    LaunchpadUtils
                            .dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                    return;
                }

                // An index outside 0 to 5 matches no case, and the tap does nothing.
                switch (data.getIndex()) {
                    case 0:
                        DictionaryStart.startWithFragment(getContext(), DictionaryLessonWordFragment.class.getName());

                        break;
                    case 1:

                        // isVip keeps whatever value it already held until onDirectiveEvent sets
                        // it from the membership reply.
                        if (DictionaryConstant.isVip) {
                            // 词本听写
                            DictionaryStart.startWithFragment(getContext(), DictionaryDictationFragment.class.getName());
                        } else {
                            DictionaryGuideFragment.launch(getContext(), VipManager.OpenVipSource.DICTIONARY_LESSON_WORDS);
                        }


                        break;
                    case 2:

                        //查词
                        MtjSdk.sendEvent(getContext(), "Du60600");

                        DictionaryStart.startWithActivity(getContext(), DictionaryVoiceMainActivity.class,
                                DictionaryVoiceMainFragment.class.getName(), null);
                        break;
                    case 3:

                        // 部首
                        MtjSdk.sendEvent(getContext(), "Du60601");

                        DictionaryStart.startWithFragment(getContext(), DictionaryRadicalsMainFragment.class.getName());
                        break;
                    case 4:
                        // Monkey test runs return here, before the analytics event is sent and
                        // before any screen is opened.
                        if(ActivityManager.isUserAMonkey()) {
                            return;
                        }
                        MtjSdk.sendEvent(getContext(), "Du60602");
                        if (DictionaryConstant.isVip) {
                            DictionaryStart.startWithActivity(getContext(), DictionaryHandwritingActivity.class,
                                    null, null);
                        } else {
                            DictionaryGuideFragment.launch(getContext(),
                                    VipManager.OpenVipSource.DICTIONARY_HW);
                        }
                        break;
                    case 5:
                        if (DictionaryConstant.isVip) {
                            DictionaryStart.startWithActivity(getContext(), DictionaryCameraActivity.class,
                                    null, null);
                        } else {
                            DictionaryGuideFragment.launch(getContext(),
                                    VipManager.OpenVipSource.DICTIONARY_CAMERA);
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        settingIcon = rootView.findViewById(R.id.dictionary_setting_icon);
        settingIcon.setOnClickListener(this);

        settingTitle = (TextView) rootView.findViewById(R.id.dictionary_setting_title);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dictionary_setting_icon) {
            DictionaryStart.startWithFragment(getContext(), DictionaryGradeFragment.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a process-wide static before the request below goes out; the value matches what
        // getDidpVersion returns.
        HttpConfig.PRODUCT_VERSION = "9";
        // Registration comes before openLink so the directive sent in reply cannot arrive before
        // this fragment is subscribed.
        registerEventBus();

        openLink("dueros://b2c637d0-7466-66ee-c67e-6637737ae740/membershipsInfo");


    }

    @Override
    public void onResume() {
        super.onResume();
        // The grade name is re-read on every resume, so a change made from the settings screen
        // shows when the user comes back.
        if (settingTitle != null) {
            settingTitle.setText(DictionaryUtil.getGradeName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so directives keep arriving for the whole
        // fragment lifetime, not only while the view exists.
        unregisterEventBus();
    }

    /**
     * An entry is kept when its supportDevices is empty or exactly "ALL", or when the lowercased
     * phone model contains any comma-separated name from it. For example, "abc,xyz" keeps the
     * entry on model "ABC-123" because "abc-123" contains "abc". Names are not trimmed, so a space
     * after a comma becomes part of the name being matched.
     */
    private List<DictionaryMainItemBean> loadDictionaryItems() {
        List<DictionaryMainItemBean> items = new ArrayList<>();
        List<DictionaryMainItemBean> mainItems = WatchConfig.getDictionaryServiceList();
        // The asset is read only when the config returns null; an empty list is used as it is and
        // yields no items.
        if (mainItems == null) {
            String watchConfigJson = FileUtils.readAssertResource(
                    SystemServiceManager.getAppContext(),
                    "watch_config.json");
            if (!TextUtils.isEmpty(watchConfigJson)) {
                Console.log.i("DictionaryMainFragment", "getDictionaryService from local");
                WatchConfigBean watchConfigBean = new Gson().fromJson(watchConfigJson, WatchConfigBean.class);
                mainItems = watchConfigBean.getDictionaryServiceList();

            }

        }
        if (mainItems != null) {
            for (int i = 0; i < mainItems.size(); i++) {
                String supportDevice = mainItems.get(i).getSupportDevices();
                if (TextUtils.isEmpty(supportDevice) || "ALL".equals(supportDevice)) {
                    items.add(mainItems.get(i));
                } else { // 非ALL则进行匹配
                    // When the phone model is null, every entry restricted to named devices is
                    // dropped.
                    if (DeviceUtil.getPhoneModel() != null) {
                        String[] supportDeviceList = supportDevice.split(",");
                        for (String device : supportDeviceList) {
                            if (DeviceUtil.getPhoneModel().toLowerCase().contains(device.toLowerCase())) {
                                items.add(mainItems.get(i));
                                break;
                            }
                        }
                    }
                }
            }
        }
        return items;

    }


    private void openLink(final String referUrl) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(referUrl, null, null);
    }


    /**
     * Runs on the main thread, so the Handler below posts to the main looper. The pager switch to
     * page 0 and the renewal flow using the event's source run 200 ms after the return to the main
     * activity has been started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoHomeEvent(GotoHomeEvent event) {

        finish();
        StartupUtil.backToMainActivity();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                VipManager.getInstance().openRenewVip(event.openVipSource);
                postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
            }
        }, 200);


    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }


    /**
     * Every directive reaches this method; only the membership one is acted on. optBoolean reads a
     * missing is_vip key as false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        String method = directiveEvent.directive.getName();
        Log.d("dictionary", "onDirectiveEvent: " + method);
        if ("DuerWatchDictionaryMembershipsInfo".equals(method)) {
            DictionaryConstant.isVip =
                    directiveEvent.directive.getJsonObjectDirective().optJSONObject("payload").optBoolean("is_vip");

            // loadingRoot is null if the reply arrives before initView has run.
            if (loadingRoot != null) {
                loadingRoot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
