/*
 * Shows a level-up screen for the level kept in shared preferences. It shows that level's
 * animation or image, speaks that level's text through the SDK, and on a tap calls finish() and
 * opens the skin activity filtered to tab 7. A main-thread handler hides the loading layer 800 ms
 * after the view is built. onDestroy clears that handler, so the delayed hide cannot run after the
 * fragment is destroyed. The next view appears when a .gif finishes playing, or at once for any
 * other image URL.
 */
package com.baidu.voicesearch.user.dufan;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;

public class UserDuFanLevelUpFragment extends DuerBaseFragment {
    private static final String TAG = "UserDuFanLevelUpFragment";
    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread and may change view
     * visibility.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mNextView;
    private View mLoadingView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_du_fan_level_up_fragment;
    }

    @Override
    protected void initView(View contentView) {
        mLoadingView = contentView.findViewById(R.id.ll_loading_root);
        mNextView = contentView.findViewById(R.id.next_iv);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        }, 800);
        AutoLoadImageView gifIv = contentView.findViewById(R.id.gif_iv);
        // The main screen writes this key before it launches its level-up activity, so the value
        // read here is the level it has just stored.
        int duLevel = (int) SharePreferenceUtil.get("SP_KEY_DU_FAN_LEVEL", 0);
        String gifUrl = DuFanUtils.getLevelUpGif(duLevel);
        Console.log.i(TAG, "level up pic url is: " + gifUrl);
        String tts = DuFanUtils.getLevelUpTts(duLevel);
        // With a null URL neither branch runs: no image is loaded and the next view keeps its
        // layout visibility.
        if (gifUrl != null) {
            if (gifUrl.endsWith(".gif")) {
                DuFanUtils.loadOneTimeGif(getActivity(), gifUrl, gifIv, 1, new DuFanUtils.GifListener() {
                    @Override
                    public void gifPlayComplete() {
                        mNextView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mNextView.setVisibility(View.VISIBLE);
                gifIv.setImageUrlWithoutCorner(gifUrl);
            }
        }

        // Spoken whether or not an image URL was found.
        DuerSdkManager.getDuerSdk().speakRequest(tts);

        gifIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap that comes too soon after the last one, so a double tap cannot
                // launch the skin screen twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
                LaunchpadUtils.dealwithLaunchUrl(getActivity(),
                        "native://activity/com.baidu.voicesearch.user.ui.activity.SkinActivity?filterTab=7");
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
