/*
 * Lists purchasable products in a horizontal list and lets the user buy the selected one. onCreate
 * sends a user-trigger event whose URL names the product-list API, the source and the device. The
 * answer arrives as a HandleIntent directive on the event bus; it is parsed with Gson into the
 * adapter, and the first product becomes the selection. The buy button follows the selection's
 * link or falls back to VipManager's renew flow. A RequireLogin directive opens the QR login
 * screen.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.adapters.UserDouAdapter;
import com.baidu.voicesearch.user.bean.UserDouData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买豆豆页面
 */
public class UserDouPayFragment extends DuerBaseFragment {

    /**
     * Prefix of a dueros link whose path query parameter names the API. LIST_WATCH_VIP is both
     * appended here and compared with the reply's customData path.
     */
    private static final String BASE_BOT_URL = "dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/api?path=";
    private static final String LIST_WATCH_VIP = "/currency/listWatchVipProduct";
    /**
     * Two %s slots, filled in onCreate with the source and then the device string. For example,
     * source doudoucenter, device X and model Y give ...&source=doudoucenter&device=X_Y.
     */
    private static final String REQUEST_WATCH_URL = BASE_BOT_URL + LIST_WATCH_VIP + "&format=apk&source=%s&device=%s";
    private static final String ARG_SOURCE = "source";
    private static final String TAG = "DouDouPayFragment";
    private RecyclerView mRecyclerView;
    private UserDouAdapter mPayAdapter;
    private TextView buyVipView;
    private String mSource = "doudoucenter";
    /**
     * Product the buy button acts on. It is set to the first product when the list arrives,
     * replaced on each item tap, and null until then.
     */
    private UserDouData currentData;

    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.user_dou_pay_layout;
    }

    @Override
    protected void initView(View contentView) {
        loadingView = contentView.findViewById(R.id.ll_loading_root);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.user_goods_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPayAdapter = new UserDouAdapter(getContext(),null,false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup
                .LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtil.dp2px(getContext(),20);
        // Top margin is 10 dp on square builds and 20 dp otherwise.
        layoutParams.setMargins(0,BuildConfigUtils.isSquare()?ScreenUtil.dp2px(getContext(),10):margin,0,0);
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setAdapter(mPayAdapter);

        buyVipView = (TextView) contentView.findViewById(R.id.user_buy_btn);
        buyVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, or a selection without a link URL, the button opens the VIP
                // renew flow tagged with mSource instead.
                if (currentData!=null&&currentData.getLinkUrl()!=null) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(currentData.getLinkUrl(), null, null);
                } else {
                    VipManager.getInstance().openRenewVip(mSource);
                }
            }
        });
        mPayAdapter.setOnItemClickListener(new OnItemClickListener<UserDouData>() {
            @Override
            public void onItemClick(ViewHolder holder, UserDouData userDouData, int pos) {
                currentData = userDouData;
                // The adapter is given the new index and fully redrawn, then the list scrolls so
                // the tapped item is in view.
                mPayAdapter.setCurrentSelect(pos);
                mPayAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(pos);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request below is sent, so the directive that answers it finds this
        // subscriber; onDestroy unregisters.
        registerEventBus();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSource = arguments.getString(ARG_SOURCE, "doudoucenter");
        }
        sendUserTriggerEvent(String.format(REQUEST_WATCH_URL, mSource, BuildConfigUtils.getDevice()+"_"+ DeviceUtil.getPhoneModel()));
        Log.d("DouDouPayFragment", "onCreate: " + REQUEST_WATCH_URL);
    }


    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

   @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        String payload = event.directive.rawPayload;
        String name = event.directive.getName();
        Console.log.d(TAG, "onDirective: " + payload);
        switch (name) {
            case "HandleIntent":
                dealWithHandleIntent(payload);
                break;
            case "RequireLogin":
                handleLoginEvent(payload);
                break;
        }
    }

    private void handleLoginEvent(String payload) {
        // An empty payload does nothing; otherwise the QR screen opens in login mode with the
        // other fields empty.
        if (!TextUtils.isEmpty(payload)) {
            StartupUtil.startQr(getActivity(), "", "", "qr_type_login","","");
        }
    }

    private void dealWithHandleIntent(String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            JSONObject customDataObj = jsonObject.optJSONObject("customData");
            String path = customDataObj.optString("path");
            // Only the reply for the product-list path is handled; other HandleIntent directives
            // pass through untouched.
            if(LIST_WATCH_VIP.equals(path)){
                JSONObject dataObj = customDataObj.optJSONObject("data");
                JSONArray products = dataObj.optJSONArray("products");
                // A missing customData, data or products object makes one of these calls throw.
                // The catch below prints it, and the loading view stays up.
                List<UserDouData> datas = new Gson().fromJson(products.toString(), new
                        TypeToken<List<UserDouData>>() {
                        }.getType());
                if(datas!=null&&datas.size()>0){
                    currentData = datas.get(0);
                    mPayAdapter.setNewData(datas);
                    loadingView.setVisibility(View.GONE);
                }else{
                    // An empty or null product list closes the page after a toast.
                    SystemUtils.showToast(getContext(),"加载失败");
                    finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUserTriggerEvent(String url) {
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(url);
    }
}
