/*
 * Shows a dictionary-style translation of one query and lets the user hear the word or look up any
 * meaning. onViewCreated reads queryText, from and to from the arguments and asks
 * TranslateCameraEngine to translate. The answer arrives later as a TranslateResultEvent, handled
 * on the main thread while the bus is registered between onResume and onPause. The handler fills
 * in the word, an optional phonetic line and one inflated row per part of speech, or shows the
 * empty or fail view. Tapping the word speaks it: by TTS when the source is not English, otherwise
 * by playing the result's audio URL, falling back to TTS if playback fails. Listeners added in
 * onViewCreated are removed in onDestroy.
 */
package com.baidu.voicesearch.translate.camera.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.translate.camera.model.event.TranslateResultEvent;
import com.baidu.voicesearch.translate.camera.engine.TranslateCameraEngine;
import com.baidu.voicesearch.translate.camera.bean.TranslateCameraResultBean;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相机翻译文本翻译结果页面
 */

public class TranslateCameraResultFragment extends DuerBaseFragment implements View.OnClickListener {

    /**
     * Query sent to the engine, kept so that tapping the fail view can resend exactly the same
     * request.
     */
    private String queryText;
    /**
     * Replaced by every result; it is played on tap only when showPinyin is false, and nothing
     * plays if it is empty.
     */
    private String audioUrl;
    /**
     * Translated word from the last result, used both for TTS on tap and as the TTS fallback when
     * audio playback reports an error.
     */
    private String speakText;
    /**
     * Both language defaults are overwritten whenever arguments exist, and a missing key becomes
     * "" rather than these values.
     */
    private String fromLang = "zh";
    private String toLang = "en";

    private View resultView;
    private View loadingView;
    private View failView;
    private View emptyView;

    private TextView wordText;
    private TextView pinyinText;
    private ImageView speakIcon;
    private LinearLayout wordLayout;
    private PlayerListener playerListener;
    /**
     * True unless the source language is "en"; it picks TTS over the audio URL, shows the
     * bracketed phonetic line and turns meanings into links.
     */
    private boolean showPinyin = true;
    /**
     * Receives one inflated row per part of speech; rows are only ever added, never cleared.
     */
    private LinearLayout meansContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.translatecamera_fragment_result;
    }

    @Override
    protected void initView(View view) {
        resultView = view.findViewById(R.id.nsc_dictionary_result);
        loadingView = view.findViewById(R.id.ll_loading_root);
        failView = view.findViewById(R.id.rl_loading_fail);
        emptyView = view.findViewById(R.id.rl_loading_empty);

        wordText = view.findViewById(R.id.tv_result_word);
        speakIcon = view.findViewById(R.id.iv_result_word);
        wordLayout = view.findViewById(R.id.ll_result_word);
        pinyinText = view.findViewById(R.id.tv_result_pinyin);
        meansContainer = view.findViewById(R.id.ll_result_means);

        wordLayout.setOnClickListener(this);
        failView.setOnClickListener(this);
    }

    /**
     * Drives the speak-icon animation from the SDK dialog state, so TTS started by speakRequest
     * shows as playing; any state other than SPEAKING stops the animation.
     */
    private IDialogStateListener dialogStateListener = new IDialogStateListener() {
        @Override
        public void onDialogStateChanged(DialogState dialogState) {
            Console.log.e("TranslateCameraResultFragment", "dialogState = " + dialogState);
            switch (dialogState) {
                case SPEAKING:
                    imageStart(speakIcon, R.drawable.blue_tts_speaking);
                    break;
                default:
                    imageStop(speakIcon, R.drawable.blue_tts_stop);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Result events are subscribed only while the fragment is resumed, paired with
        // unregistering in onPause.
        registerEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 监听本地语音播放和对话状态
        playerListener = new PlayerListener(this);
        LocalMediaPlayer.getInstance().addMediaPlayerListener(playerListener);
        DuerSdkManager.getDuerSdk().addDialogStateListener(dialogStateListener);

        // Without arguments no translation is requested and the loading view stays as laid out.
        if (null != getArguments()) {
            queryText = getArguments().getString("queryText", "");
            fromLang = getArguments().getString("from", "");
            toLang = getArguments().getString("to", "");

            // Example: from="en" makes showPinyin false, so a tap plays audioUrl, no phonetic line
            // is shown and meanings are plain text.
            if ("en".equals(fromLang)) {
                showPinyin = false;
            }

            TranslateCameraEngine.getInstance().translate(queryText, fromLang, toLang);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止正在播放的音频和tts
        LocalMediaPlayer.getInstance().stop();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

        DuerSdkManager.getDuerSdk().removeDialogStateListener(dialogStateListener);
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(playerListener);

        TranslateCameraEngine.getInstance().release();
    }


    @Override
    public void onClick(View v) {
        // The context check and the fast-double-click guard stop a detached fragment or a repeated
        // tap from firing twice.
        if (null != getContext() && !SystemUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.rl_loading_fail) {
                // A retry resends the stored query and swaps the fail view back to the loading
                // view until the next event arrives.
                TranslateCameraEngine.getInstance().translate(queryText, fromLang, toLang);
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
            } else if (v.getId() == R.id.ll_result_word) {
                if (showPinyin) { // 走tts
                    DuerSdkManager.getDuerSdk().speakRequest(speakText);
                } else {
                    if (!TextUtils.isEmpty(audioUrl)) {
                        LocalMediaPlayer.getInstance().play(audioUrl);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread because every branch changes views; the loading view is hidden first
     * in all branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranslateResultEvent(TranslateResultEvent event) {
        loadingView.setVisibility(View.GONE);

        wordText.setText(event.word);
        audioUrl = event.audioUrl;
        speakText = event.word;

        // An empty word shows the fail view; a word with null symbols shows the empty view;
        // otherwise the result view is filled.
        if (!TextUtils.isEmpty(speakText)) {
            if (null != event.symbols) { // 没有释义说明这组词没有结果无释义
                resultView.setVisibility(View.VISIBLE);

                TranslateCameraResultBean.SymbolsBean symbols = event.symbols;
                // The phonetic line appears only when there is a symbol and the source is not
                // English, for example "[ni hao]".
                if (!TextUtils.isEmpty(symbols.wordSymbol) && showPinyin) {
                    pinyinText.setText("[" + symbols.wordSymbol + "]");
                    pinyinText.setVisibility(View.VISIBLE);
                }

                if (null != symbols.partBeanList && symbols.partBeanList.size() > 0) {
                    List<TranslateCameraResultBean.PartBean> partBeanList = symbols.partBeanList;
                    for (int i = 0; i < partBeanList.size(); i++) {
                        TranslateCameraResultBean.PartBean part = partBeanList.get(i);
                        List<TranslateCameraResultBean.MeanBean> meanBeanList = part.meanBeanList;
                        if (null != meanBeanList && meanBeanList.size() > 0) {
                            // Each meaning is followed by ";", and each one except the last also
                            // by a newline, so meanings "a" and "b" give "a;\nb;".
                            StringBuffer buffer = new StringBuffer();

                            for (int j = 0; j < meanBeanList.size(); j++) {
                                TranslateCameraResultBean.MeanBean bean = meanBeanList.get(j);
                                if (j != meanBeanList.size() - 1) {
                                    buffer.append(bean.text + ";\n");
                                } else {
                                    buffer.append(bean.text + ";");
                                }
                            }

                            // partName为空时用part
                            if (!TextUtils.isEmpty(part.partName)) {
                                addMeanView(part.partName, buffer.toString());
                            } else {
                                addMeanView(part.part, buffer.toString());
                            }
                        }
                    }
                }
            } else {
                // A word with no symbols counts as having no dictionary entry, hence the empty
                // view rather than the fail view.
                resultView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else { // 空串的情况
            resultView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflated with a null parent, so the root's layout params from the XML are not applied before
     * addView.
     */
    private void addMeanView(String name, String mean) {
        View meanView = LayoutInflater.from(getContext()).inflate(R.layout.translatecamera_means_layout, null);
        TextView symbol = meanView.findViewById(R.id.tv_symbol_title);

        // An empty title is hidden, but setText still runs so the row is built the same way.
        if (TextUtils.isEmpty(name)) {
            symbol.setVisibility(View.GONE);
        }

        symbol.setText(name);
        TextView means = meanView.findViewById(R.id.tv_symbol_content);
        if (showPinyin) {
            setTextWithLinks(mean, means);
        } else {
            means.setText(mean);
        }
        meansContainer.addView(meanView);
    }

    // 将分号分隔的每个释义设置为可点击的链接, 点击后查询该释义
    private void setTextWithLinks(String text, TextView textView) {
        // For "a;\nb;", split gives "a" and "\nb" (trailing empties dropped). Each piece is
        // matched literally via Pattern.quote against the whole text, and every occurrence is
        // linked, including occurrences inside other meanings.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        final String[] groups = text.split(";");
        for (String group : groups) {
            Pattern p = Pattern.compile(Pattern.quote(group));
            Matcher m = p.matcher(text);
            while (m.find()) {
                // Each span keeps its own matched text, which becomes the query of the new page it
                // opens.
                final String findedGroup = m.group();

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A click opens a new instance of this fragment that translates the
                        // meaning from en back to zh.
                        if (!SystemUtils.isFastDoubleClick() && !TextUtils.isEmpty(findedGroup)) {
                            Console.log.i("TranslateCameraResultFragment", "group = " + findedGroup);
                            Bundle bundle = new Bundle();
                            bundle.putString("queryText", findedGroup);
                            bundle.putString("from", "en");
                            bundle.putString("to", "zh");
                            StartupUtil.startWithFragment(getContext(), TranslateCameraResultFragment.class.getName(), bundle);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Only the underline is set; because super is not called, the default link
                        // colour is not applied.
                        ds.setUnderlineText(true);
                    }
                };

                spannableString.setSpan(clickableSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not dispatch touches to the clickable
        // spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    // 播报音频用
    private static class PlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {

        /**
         * get() is checked on every callback because the fragment may already be collected.
         */
        private WeakReference<TranslateCameraResultFragment> fragmentRef;

        public PlayerListener(TranslateCameraResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlaying() {
            if (null != fragmentRef.get()) {
                AnimationUtil.imageStart(fragmentRef.get().speakIcon, R.drawable.blue_tts_speaking);
            }
        }

        @Override
        public void onStopped() {
            resetSpeakIcon();
        }

        @Override
        public void onCompletion() {
            resetSpeakIcon();
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            // After resetting the icon, the same word is spoken by TTS so the user still hears it.
            Console.log.e("TranslateCameraResultFragment", "error = " + error + " errorType = " + errorType + " null != weakReference.get() = " + (null != fragmentRef.get()));
            resetSpeakIcon();

            // 音频播放失败时改用tts播报
            if (null != fragmentRef.get()) {
                DuerSdkManager.getDuerSdk().speakRequest(fragmentRef.get().speakText);
            }
        }

        private void resetSpeakIcon() {
            if (null != fragmentRef.get()) {
                AnimationUtil.imageStop(fragmentRef.get().speakIcon, R.drawable.blue_tts_stop);
            }
        }
    }
}
