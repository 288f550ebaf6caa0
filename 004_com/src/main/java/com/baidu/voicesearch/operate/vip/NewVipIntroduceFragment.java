/*
 * Loads a VIP privilege config over HTTP when the fragment is created and shows it as swipeable
 * pages with linked tabs. onCreate starts the request, and initView binds the views and sets the
 * page transformer. The response callback parses the JSON and picks the list for this build's
 * client id, or the default list, then fills the pager. The callback uses viewPager and
 * vipTabLayout, which only initView assigns, so the view must exist before the response arrives.
 */
package com.baidu.voicesearch.operate.vip;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.ui.widget.VipTabLayout;
import com.baidu.voicesearch.vip.NewVipAdapter;
import com.baidu.voicesearch.vip.data.NewVipData;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

public class NewVipIntroduceFragment extends DuerBaseFragment {

    private NewVipAdapter newVipAdapter;
    private ViewPager viewPager;
    private VipTabLayout vipTabLayout;

    private View loadingView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVipConfig();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_vip_introduce_main_layout;
    }

    @Override
    protected void initView(View view) {
        loadingView = view.findViewById(R.id.ll_loading_root);
        vipTabLayout = (VipTabLayout) view.findViewById(R.id.vip_tab_view);
        viewPager = (ViewPager) view.findViewById(R.id.vip_viewPager);
        // The true argument draws pages in reverse order, so the page nearer the centre, which is
        // scaled larger, is drawn on top of its neighbours.
        viewPager.setPageTransformer(true,new NewVipTransformer());
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    private void updateVipViewWithConfig(String content){
        List<NewVipData.DeviceList.VipData> datas = checkConfigWithDevice(content);
        // A null or empty list leaves the loading view showing and the pager without an adapter.
        if(datas == null || datas.size() == 0){
            return;
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        newVipAdapter = new NewVipAdapter(getContext(), datas);
        viewPager.setAdapter(newVipAdapter);
        // This runs after setAdapter so the tabs are built from the adapter's pages.
        vipTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 根据devices 获取对应的数据
     */
    private List<NewVipData.DeviceList.VipData> checkConfigWithDevice(String content){
        // Any exception returns null and shows nothing, whether from malformed JSON or from a null
        // parse result. When the device list is missing or empty, the default list is used.
        // Otherwise the first entry whose client id contains this build's id is used, and entries
        // with an empty id are skipped.
        try{
            NewVipData vipData = new Gson().fromJson(content, NewVipData.class);
            List<NewVipData.DeviceList> deviceLists = vipData.getDeviceList();
            if(deviceLists == null || deviceLists.size() <=0) return vipData.getDefaultVipData();
            for(NewVipData.DeviceList deviceList: deviceLists){
                String clientId = deviceList.getClientId();
                if(TextUtils.isEmpty(clientId)) continue;
                // This is a substring match, so an entry id such as "x,y" also matches a build
                // whose id is "y".
                if(clientId.contains(BuildConfigUtils.getClientId()))
                    return deviceList.getVipDataList();
            }
            return vipData.getDefaultVipData();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 读取config 信息
     */
    private void getVipConfig() {
        OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL + "&type=new_privilege3.5")
                .build().execute(new StringCallback() {
            // Errors are ignored, so on failure the loading view stays up.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                updateVipViewWithConfig(response);
            }
        });
    }


}
