/*
 * Location-sharing screen: onCreate sends prismWatchStatic with the device id and stored
 * coordinates, and the view starts with the cached map image and address. A prismWatchStatic
 * directive replaces them when it carries an image URL. The show button opens a pop view whose
 * send button reports the location through prismWatchShareLocation, and the reply directive's
 * result becomes a success or failure toast.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConstants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import com.baidu.voicesearch.operate.data.UserBindData;

public class UserBindLocationFragment extends UserBindBaseFragment {
    private AutoLoadImageView loadImageView;
    private TextView locationView;
    private Button sendLocView;
    private View popView;
    private View loadingView;

    private String longitude;
    private String latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();

        // Coordinates are read once, default "0.0", and both requests reuse them until the
        // fragment is recreated.
        latitude = (String) SharePreferenceUtil.get("LATITUDE", "0.0");
        longitude = (String) SharePreferenceUtil.get("LONGITUDE", "0.0");

        sendLinkEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f//prismWatchStatic", buildReportData());
    }

    /**
     * Builds a new payload on each call with device id, longitude and latitude, used for both the
     * static query and the share.
     */
    private UserBindData buildReportData() {
        UserBindData data = new UserBindData();
        data.setCuid(DeviceIdUtils.getStandbyDeviceId());
        data.setLng(longitude);
        data.setLat(latitude);
        return data;
    }

    @Override
    protected void initView(View view) {
        popView = view.findViewById(R.id.user_location_pop_view);
        loadImageView = (AutoLoadImageView) view.findViewById(R.id.user_bind_map_view);
        // 默认加载
        loadImageView.setImageUrl(UserConstants.sLastLocationUrl);

        sendLocView = (Button) view.findViewById(R.id.user_show_location_btn);
        // The show button and the pop view swap visibility, so only one of them shows after each
        // click.
        sendLocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popView.setVisibility(View.VISIBLE);
                sendLocView.setVisibility(View.GONE);
            }
        });
        final Button button = (Button) popView.findViewById(R.id.user_send_location_btn);
        locationView = (TextView) popView.findViewById(R.id.user_location_txtview);
        locationView.setText(UserConstants.sLastLocation);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the report, then closes the pop view and brings back the show button.
                reportCurrentLocation();
                popView.setVisibility(View.GONE);
                sendLocView.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the pop view itself closes it without sending.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.setVisibility(View.GONE);
                sendLocView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void reportCurrentLocation() {
        sendLinkEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f//prismWatchShareLocation", buildReportData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(final DcsLifeEvent.DirectiveEvent event) {
        Console.log.d(TAG, "onDirectiveEvent: " + event.directive.toString());
        String directiveName = event.directive.getName();
        Log.d(TAG, "onDirectiveEvent: " + directiveName);
        if ("prismWatchStatic".equals(directiveName)) {
            try {
                JSONObject data = new JSONObject(event.directive.rawPayload);
                final String imageUrl = data.optString("imageUrl");
                final String address = data.optString("address");

                // optString returns "" for a missing key, so a missing URL counts as failure and
                // the address is left unchanged; a parse error also shows the failure toast.
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImageView.setImageUrl(imageUrl);
                    locationView.setText(address);
                } else {
                    SystemUtils.showToast(getContext(), "获取位置失败");
                }
            } catch (Exception e) {
                SystemUtils.showToast(getContext(), "获取位置失败");
            }
        } else if ("prismWatchShareLocation".equals(directiveName)) {
            try {
                JSONObject data = new JSONObject(event.directive.rawPayload);
                // Only 0 counts as success; a missing key gives -1 and the toast says "发送失败" (send
                // failed).
                int result = data.optInt("result", -1);
                SystemUtils.showToast(getContext(), result == 0 ? "发送成功" : "发送失败");
            } catch (Exception e) {
                SystemUtils.showToast(getContext(), "发送失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate so no directives reach a destroyed fragment.
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_bind_location_layout;
    }


}
