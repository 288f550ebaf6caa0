/*
 * Shared base for the dictionary screens: creating one stops any TTS the Duer SDK is playing, and
 * destroying one clears every pending callback on handler, stops TTS and cancels any voice
 * request. showLoadingView and hideLoadingView switch loadingView between VISIBLE and GONE, and do
 * nothing while it is null.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.SystemUtils;

public abstract class DictionaryBaseFragment extends DuerBaseFragment {

    protected String wordText;
    /**
     * When true, onStop clears this flag and then hides loadingView, so a hide deferred to stop
     * runs at most once.
     */
    private boolean hidePending = false;

    protected Handler handler = new Handler();
    protected View loadingView;
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingView();
            if (getContext() != null) {
                SystemUtils.showToast(getContext(), getString(R.string
                    .dictionary_word_detail_retry));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hidePending) {
            hidePending = false;
            hideLoadingView();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing with a null token drops every runnable and message queued on handler, so none
        // of them runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);

        DuerSdkManager.getDuerSdk().stopTts();
        // 如果有Voice request，则取消
        DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
    }

    protected void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

}
