/*
 * Hosts the encyclopedia player. It picks the PPT or the video fragment from the launch arguments.
 * On creation it sets the product version, the screen density and the window flags. It then resets
 * and reads the global EfunboxConst.ISPPT flag. After that it checks today's play time and closes
 * if the limit has been passed. Only when that check passes does dealGuide attach a fragment. The
 * window flags added in onCreate are cleared again in onDestroy.
 */
package com.baidu.voicesearch.efunbox.baike;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.WindowManager;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.utils.BaikeCommonDialog;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

public class BaikeActivity extends BaseActivity {


    private BaikePlayerFragment mPlayerFragment;
    private BaikePPTFragment mPPTFragment;
    private final static String GUIDE_SP_KEY = "BAIKE_GUIDE_KEY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same value as EfunboxConst.DIDP_VERSION_BAIKE on a global static, so every
        // request made afterwards carries it.
        HttpConfig.PRODUCT_VERSION = "19";

        ScreenUtil.setCustomDensity(BaikeActivity.this, getApplication());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Resets the flag first, so a PPT launch cannot leave ISPPT true for a later launch that
        // has no arguments.
        EfunboxConst.ISPPT = false;
        if (initialArguments != null) {
            // Boolean.parseBoolean is true only for "true", ignoring case. A missing key or any
            // other text gives false, which selects the video player.
            String temp = initialArguments.getString(EfunboxConst.Bundle_param_ppt_player, "false");
            EfunboxConst.ISPPT = Boolean.parseBoolean(temp);
        }

        // The fragment is never attached when the play-time check has already finished the
        // activity.
        if(dealPlayTimeControl()) {
            dealGuide();
        }

    }

    /**
     * 处理播放时间的管控
     */
    private boolean dealPlayTimeControl() {
        // Returns true when the screen may go on and false after it has shown a toast and finished
        // the activity. PPT playback skips the check entirely.
        if(!EfunboxConst.ISPPT) {
            //非ppt才受限制
            int lastDuration = ESharePreferenceUtil.getInt(EfunboxConst.getTodaySPKey(), 0);
            BaikeLog.d("dealPlayTimeControl lastDuration= "+lastDuration);
            // The comparison is strict. With TOTALDURATION at 600, a stored 600 still lets the
            // player open, but 601 closes it.
            if(lastDuration > EfunboxConst.TOTALDURATION) {
                SystemUtils.showToast(BaikeActivity.this, R.string.efunbox_player_time_usedup);
                this.finish();
                return false;
            }
        }
        return true;
    }


    private void dealGuide() {
        if(!this.isFinishing()) {
            boolean isPPT = EfunboxConst.ISPPT;
            int imgId = 0;
            // Stops any open dialog and then hands the matching fragment to switchToFragment. Both
            // fragment types receive the same launch bundle.
            if (imgId==0) {
                BaikeCommonDialog.stop();
                if(!isPPT) {
                    mPlayerFragment = new BaikePlayerFragment();
                    mPlayerFragment.setPlayBundle(initialArguments);
                    switchToFragment(mPlayerFragment);
                }else {
                    mPPTFragment = new BaikePPTFragment();
                    mPPTFragment.setPlayBundle(initialArguments);
                    switchToFragment(mPPTFragment);
                }
            } else {
                if (mCallBack == null) {
                    // Confirm and back both add one to a persisted step counter. After the second
                    // step the dialog is stopped, and then dealGuide runs again. The callback is
                    // created once and reused for later dialogs.
                    mCallBack = new BaikeCommonDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            int step = ESharePreferenceUtil.getInt(GUIDE_SP_KEY, 0);
                            step ++;
                            ESharePreferenceUtil.putInt(GUIDE_SP_KEY, step);
                            if(step>1) {
                                //close
                                BaikeCommonDialog.stop();
                            }
                            dealGuide();
                        }

                        @Override
                        public void onBack() {
                            int step = ESharePreferenceUtil.getInt(GUIDE_SP_KEY, 0);
                            step ++;
                            ESharePreferenceUtil.putInt(GUIDE_SP_KEY, step);
                            if(step>1) {
                                //close
                                BaikeCommonDialog.stop();
                            }
                            dealGuide();
                        }
                    };
                }
                BaikeCommonDialog.showDlg(this, imgId, false, mCallBack);
            }
        }
    }

    private  BaikeCommonDialog.CallBack mCallBack;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment reference so the activity no longer holds it after destruction.
        mPlayerFragment = null;

        BaikeLog.d("onlyname = onDestroy BaikeActivity="+BaikeActivity.this.hashCode());
        // Undoes the flags added in onCreate, so the screen can turn off again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        mPlayerFragment = null;
        super.onBackPressed();
    }
}
