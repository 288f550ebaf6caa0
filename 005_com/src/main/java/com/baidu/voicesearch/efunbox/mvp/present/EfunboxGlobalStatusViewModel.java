/*
 * Tracks, each as LiveData, whether the device is on Wi-Fi, whether the user is logged in and
 * whether the user is a VIP. Initial values are set synchronously from the current state. Later
 * changes are posted from the network listener, EventBus login events and the VIP status callback.
 * The EventBus registration made at construction is undone in onCleared.
 */
package com.baidu.voicesearch.efunbox.mvp.present;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.efunbox.utils.NetChangeListenTool;
import com.baidu.voicesearch.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>Description: 页面使用的界面状态,接口对象的引用及获取 </p>
 */

public class EfunboxGlobalStatusViewModel extends AndroidViewModel implements NetChangeListenTool.DuerNetworkUpdateInterface {

    /**
     * Created in initGlobalStatus and reused by subclasses whenever they ask VipManager to refresh
     * the status.
     */
    protected VipStatusListener vipStatusListener;
    public final MutableLiveData<Boolean> wifiLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> vipLiveData = new MutableLiveData<>();

    public EfunboxGlobalStatusViewModel(Application application) {
        super(application);
        initGlobalStatus(application);
    }

    protected void initGlobalStatus(Application application) {
        //网络状态监听
        NetChangeListenTool.setUpdateListener(this);
        NetChangeListenTool.register(application);
        String currentNetType = NetWorkUtil.getAPNType(application);
        // Only the exact type string WIFI counts; any other result, including null, gives false.
        wifiLiveData.setValue("WIFI".equals(currentNetType));

        //登录状态
        loginLiveData.setValue(UserManager.isLogin());
        // Starts from the VIP value cached in the repository; the request below may then replace
        // it.
        vipLiveData.setValue( EfunboxDataRep.getInstance().isVip());

        //会员状态，先使用cache值，再请求会员状态接口
        vipStatusListener = userVipStatusBean -> onVipStatusChanged(userVipStatusBean);
        VipManager.getInstance().getVipStatus(vipStatusListener, false);

        registerEventBus();
    }

    private void onVipStatusChanged(UserVipStatusBean userVipStatusBean) {
        // A null bean counts as not VIP. The result is written back to the repository, so the next
        // view model starts from it.
        boolean isVip = userVipStatusBean!=null && userVipStatusBean.isVip;
        EfunboxDataRep.getInstance().setVip(isVip);

        vipLiveData.postValue(isVip);
    }

    /***
     * 实时监听网络状态
     * **/
    @Override
    public void onWifiUpdate(boolean isWifiState) {
        wifiLiveData.postValue(isWifiState);
    }


    /***
     * 实时监听登录状态
     * **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent loginSuccessEvent) {
        // Only ever posts true; nothing in this class sets login back to false after the initial
        // value.
        loginLiveData.postValue(true);
    }

    @Override
    protected void onCleared() {
        // 注销EventBus
        super.onCleared();
        unregisterEventBus();
    }

    protected void registerEventBus() {
        // The isRegistered guards here and in unregisterEventBus make repeated register or
        // unregister calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
