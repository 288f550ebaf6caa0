/*
 * Runs the watch-and-search binding screen. It plays a GIF, reads the saved coordinates, reports
 * them through a link event and speaks a prompt after a delay. While the screen is visible it
 * keeps device querying running. It also listens on the event bus for a prismWatchPolling
 * directive; when that directive's payload has result 0, it stores the returned location in static
 * fields and moves on to UserShowMainFragment. The password button leaves this flow for
 * UserBindInputFragment instead.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConstants;
import com.baidu.voicesearch.user.UserStart;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import com.baidu.voicesearch.operate.data.UserBindData;

public class UserBindShowFragment extends UserBindBaseFragment {

    /**
     * Animated preview that initView loads as a GIF into the search view.
     */
    private final static String SEARCH_GIT_URL =
            "https://static.example/imgs/bindshow/watch_search_show.gif";

    private String latitude;
    private String longitude;
    private String ttsString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so directive events reach this fragment
        // for its whole lifetime, not only while it is resumed.
        registerEventBus();
        MtjSdk.sendEvent(getContext(), "71340");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_search_bind_layout;
    }

    @Override
    protected void initView(View root) {
        Button bindButton = (Button) root.findViewById(R.id.user_password_bind_btn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input screen is started before finish(), so the user lands on the input form
                // and not on the screen below this one.
                UserStart.startWithFragment(getContext(), UserBindInputFragment.class.getName());
                finish();
            }
        });
        AutoLoadImageView searchView = (AutoLoadImageView) root.findViewById(R.id.user_search_duershow_view);
        // Passing the application context ties the Glide request to the application's lifecycle
        // rather than to this fragment's.
        Glide.with(getContext().getApplicationContext()).asGif().load(SEARCH_GIT_URL).into(searchView);

        // Both values are read as strings, with "0.0" passed as the fallback for a missing
        // preference.
        latitude = (String) SharePreferenceUtil.get("LATITUDE","0.0");
        longitude = (String) SharePreferenceUtil.get("LONGITUDE","0.0");
        Console.log.i("latitude:" + latitude);
        Console.log.i("longitude:" + longitude);
        // buildReportData must run after the two reads above, because it copies the latitude and
        // longitude fields as they stand at that moment.
        sendLinkEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f//prismWatchWaiting", buildReportData());

        ttsString = getString(R.string.user_bind_show) + getString(R.string.user_bind_watch);
        // The combined prompt is spoken 3000 ms after the view is built, posted through mHandler
        // from the base class.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DuerSdkManager.getDuerSdk().speakRequest(ttsString);
            }
        }, 3000);
    }

    /**
     * Packs the device id and the coordinates read in initView into the payload sent with the link
     * event.
     */
    private UserBindData buildReportData() {
        UserBindData data = new UserBindData();
        data.setCuid(DeviceIdUtils.getStandbyDeviceId());
        data.setLng(longitude);
        data.setLat(latitude);
        return data;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startQueryDevice in onResume, so querying runs only between resume and stop.
        stopQueryDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        startQueryDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("bind","onDirectiveEvent: " + event.directive.toString());
        final String apiName = event.directive.getName();
        Log.d("bind", "onDirectiveEvent: " + apiName);
        // Any other directive name is logged and otherwise ignored.
        if ("prismWatchPolling".equals(apiName)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(event.directive.rawPayload);
                // A missing result field yields -1, which, like any nonzero code, keeps the user
                // on this screen.
                int code = jsonObject.optInt("result", -1);
                if (code == 0) {
                    //获取到了位置信息
                    UserConstants.sLastLocationUrl = jsonObject.optString("imageUrl");
                    UserConstants.sLastLocation = jsonObject.optString("address");
                    // optString returns an empty string for absent keys, so the static location
                    // fields may be empty when the main screen opens.
                    UserStart.startWithFragment(getContext(), UserShowMainFragment.class.getName());
                    finish();
                }
            } catch (Exception e) {
                // A payload that is not valid JSON is only printed, and the screen stays open.
                e.printStackTrace();
            }
        }
    }

}
