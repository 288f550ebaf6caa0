/*
 * Hosts a VIP guide screen. start packs the VIP key, open source, fragment name and fragment
 * bundle into an intent, and onCreate unpacks them and shows a VipGuideFragment. The activity
 * listens on EventBus from onCreate until onDestroy. A VipPrivilegeEvent that carries a fragment
 * replaces the guide with that fragment, which receives the bundle saved from the intent.
 */
package com.baidu.voicesearch.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.VipGuideFragment;
import com.baidu.voicesearch.core.vip.VipManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipGuideActivity extends BaseActivity {
    private VipManager.OpenVipSource openVipSource;
    private String vipKey;
    private String fragmentName;
    private Bundle fragmentBundle;

    public static void start(Context context, String vipKey, String fragmentName, Bundle fragmentBundle, VipManager.OpenVipSource openVipSource) {
        Intent intent = new Intent(context, VipGuideActivity.class);
        intent.putExtra("vip_key", vipKey);
        intent.putExtra("vip_open_resource", openVipSource);
        intent.putExtra("fragment_name", fragmentName);
        intent.putExtra("fragment_bundle", fragmentBundle);
        // CLEAR_TOP removes activities above an existing instance in the task instead of stacking
        // another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // Without an intent, the four fields stay null and the guide fragment receives null
        // values.
        if(getIntent()!=null){
            vipKey= getIntent().getStringExtra("vip_key");
            openVipSource = (VipManager.OpenVipSource) getIntent().getSerializableExtra("vip_open_resource");
            fragmentName = getIntent().getStringExtra("fragment_name");
            fragmentBundle = getIntent().getBundleExtra("fragment_bundle");
        }

        // The guide fragment gets the key, the source and the fragment name but not
        // fragmentBundle. That bundle is held back for the fragment switched to on a privilege
        // event.
        Bundle bundle = new Bundle();
        bundle.putString("vip_key", vipKey);
        bundle.putSerializable("vip_open_resource", openVipSource);
        bundle.putSerializable("fragment_name", fragmentName);
        switchToFragment(new VipGuideFragment(), bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPrivilegeEvent(CommonEvent.VipPrivilegeEvent event) {
        if (event.fragment != null) {
            switchToFragment(event.fragment, fragmentBundle);
        }
    }

}
