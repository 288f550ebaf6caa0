/*
 * Holds app-wide status flags for the efunbox screens: Wi-Fi, login and VIP. All three are set
 * synchronously at construction from NetWorkUtil, AccountManager and the EfunboxDataRep cache. VIP
 * status is then refreshed asynchronously: VipManager calls mVipStatusListener, which writes the
 * repository and posts mIsVip. Subclasses pass the same listener to later VIP queries. The
 * instance registers on the default EventBus to hear about logins and unregisters when it is
 * cleared.
 */
package com.baidu.voicesearch.efunbox.mvp.present;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EfunboxGlobalStatusViewModel extends AndroidViewModel {
    protected VipStatusListener mVipStatusListener;
    public final MutableLiveData<Boolean> mIsWifi = new MutableLiveData<>();


    public final MutableLiveData<Boolean> mIsLogin = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mIsVip = new MutableLiveData<>();
    private final Handler  mainHandle = new Handler(Looper.getMainLooper());

    public EfunboxGlobalStatusViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    /**
     * Called from the constructor, so setValue runs on the main thread. The cached VIP flag is
     * shown first, and the query below may replace it later.
     */
    protected void init(@NonNull Application application) {
        boolean isWifi = NetWorkUtil.isWifi(application.getApplicationContext());
        mIsWifi.setValue(isWifi);
        boolean isLogin = AccountManager.getInstance().isLogin();
        mIsLogin.setValue(isLogin);
        mIsVip.setValue(EfunboxDataRep.getInstance().isVip() );
        mVipStatusListener = userVipStatusBean -> {
            // A null status bean is treated as not VIP.
            boolean isVip = null != userVipStatusBean && userVipStatusBean.isVip == true;
            EfunboxDataRep.getInstance().setVip(isVip);
            mIsVip.postValue(isVip);
       } ;
        VipManager.getInstance().getVipStatus(mVipStatusListener, false);
        registerEventBus();
    }


    /**
     * Delivered on the main thread. Only a successful login is handled, so nothing in this class
     * ever sets mIsLogin back to false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent loginSuccessEvent) {
        if (mIsLogin != null) {
            mIsLogin.postValue(true);
        }
    }



    @Override
    protected void onCleared() {
        super.onCleared();
        unregisterEventBus();
    }

    protected void registerEventBus() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when this instance is already registered.
        boolean isRegister = EventBus.getDefault().isRegistered(this);
        if(!isRegister) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Guarded the same way, so calling it after onCleared has already unregistered does nothing.
     */
    public void unregisterEventBus( ) {
        boolean isRegister = EventBus.getDefault().isRegistered(this);
        if(isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
