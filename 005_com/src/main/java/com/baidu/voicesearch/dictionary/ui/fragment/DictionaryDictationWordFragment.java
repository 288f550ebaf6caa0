/*
 * Runs a dictation session that reads a short list of words aloud one at a time. onCreate picks up
 * to ten words and builds a list with two utterances per word. A 5-second countdown then
 * cross-fades into the word screen. Playback runs in a loop: a delayed handler message with code
 * 20019 plays the current utterance through LocalMediaPlayer, and the player's completion callback
 * advances utteranceIndex and posts the next message. The previous, next and play/pause buttons
 * move index and utteranceIndex together. playState (0 = playing, 1 = stopped) gates both the
 * handler and the completion step. After the last utterance, the chosen words go to
 * DictionaryDictationResultFragment and this screen closes.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.DictionaryLink;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.LessonWordEvent;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.widget.PrepareProgress;
import com.baidu.voicesearch.dictionary.ui.widget.VolumePanelView;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DictionaryDictationWordFragment extends DuerBaseFragment implements View.OnClickListener {

    private View prepareView;
    private View rootView;
    private TextView tipsText;
    private PrepareProgress progressBar;
    private View loadingView;
    private View noWordsView;
    private TextView wordNameText;
    private TextView pageIndicator;
    private ImageView previousButton;
    private ImageView nextButton;
    private View playPauseButton;
    private PlayerListener playerListener;
    private VolumePanelView volumePanel;
    private List<DictionaryLessonWordPayload.WordContent> sourceWords;
    private List<DictionaryLessonWordPayload.WordContent> words = new ArrayList<>();
    private String lessonName;
    private String lessonScore;
    /**
     * Source positions already chosen by pickWords. Integers are boxed, so the same position is
     * never picked twice in one call.
     */
    private HashSet playedIndexes = new HashSet();
    private int index = 0;
    /**
     * Delivers the 20019 playback messages. All scheduling and cancelling of speech goes through
     * this one handler.
     */
    private Handler handler = new TtsHandler();
    private int playState = 0; // 0表示播放状态，1表示停止状态
    /**
     * Two entries per chosen word, so word i is spoken at positions 2i and 2i + 1.
     */
    private List<String> utterances = new ArrayList<>();
    /**
     * Position in utterances of the next or current utterance. It is kept equal to index * 2
     * whenever the user jumps to a word.
     */
    private int utteranceIndex = 0;
    /**
     * Limits how many random draws pickWords makes. Because attempts starts at 1, at most 49 draws
     * happen.
     */
    private int maxAttempts = 50;

    /**
     * Start DictionaryDictationWordFragment with a word list
     *
     * @param context     上下文
     * @param wordContent 词表
     * @param name        lesson's name
     * @param score       lesson's target score
     */
    public static void start(Context context, Serializable wordContent, String name, String score) {
        DictionaryStart.startWithFragment(context, DictionaryDictationWordFragment.class.getName(),
                DictionaryDictationWordFragment.createArguments(wordContent, name, score));
    }

    public static Bundle createArguments(Serializable wordList, String name,
                                         String score) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dictation_word_list", wordList);
        bundle.putString("dictation_lesson_name", name);
        bundle.putString("dictation_lesson_score", score);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle args = getArguments();
        if (args != null) {
            sourceWords = (List<DictionaryLessonWordPayload.WordContent>) args.getSerializable("dictation_word_list");
            lessonName = args.getString("dictation_lesson_name");
            lessonScore = args.getString("dictation_lesson_score");
        }
        // When there are no arguments or no words, pickWords returns an empty list, and
        // showContent then leaves the loading view up.
        words = pickWords(sourceWords);
        playerListener = new PlayerListener();
        // Registered here and removed in onDestroy, so the listener lives as long as the fragment.
        LocalMediaPlayer.getInstance().addMediaPlayerListener(playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the stopped state first means a message that is already being handled, or a late
        // onPlaying, will not start or keep playback.
        playState = 1;
        this.handler.removeMessages(20019);
        this.handler.removeCallbacksAndMessages(null);
        LocalMediaPlayer.getInstance().stop();
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(playerListener);
        unregisterEventBus();
        clearScreenOn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_dictation_word;
    }

    @Override
    protected void initView(View contentView) {
        loadingView = contentView.findViewById(R.id.dictation_loading);
        prepareView = contentView.findViewById(R.id.dictation_word_prepare);
        prepareView.setVisibility(View.VISIBLE);
        tipsText = (TextView) contentView.findViewById(R.id.dictation_tips);
        rootView = contentView.findViewById(R.id.dictation_word_root);
        progressBar = (PrepareProgress) contentView.findViewById(R.id.dictionary_prepare_progress);
        // The bar starts full at 50 and animateProgress counts it down to 0.
        progressBar.setMax(50);
        progressBar.setProgress(50);
        wordNameText = (TextView) contentView.findViewById(R.id.dictation_word_name);
        pageIndicator = (TextView) contentView.findViewById(R.id.dictionary_display_tab);
        previousButton = (ImageView) contentView.findViewById(R.id.dictation_previous);
        previousButton.setOnClickListener(this);
        nextButton = (ImageView) contentView.findViewById(R.id.dictation_next);
        nextButton.setOnClickListener(this);
        playPauseButton = contentView.findViewById(R.id.dictation_play_pause);
        playPauseButton.setTag("play");
        playPauseButton.setOnClickListener(this);
        volumePanel = (VolumePanelView) contentView.findViewById(R.id.volume_container);
        contentView.findViewById(R.id.dictation_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumePanel.show();
            }
        });
        noWordsView = contentView.findViewById(R.id.no_words);
        // Hides the loading view when words are already available
        showContent();
    }

    private void animateProgress() {
        // Counts from 50 down to 0 over 5000 ms, about one step every 100 ms, then moves to the
        // word screen.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(50, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(currentValue);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchToWords();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(5000);
        valueAnimator.start();
    }

    private void switchToWords() {
        // Play entry animation
        AlphaAnimation prepareViewAnimation = new AlphaAnimation(1f, 0f);
        prepareViewAnimation.setDuration(1000);
        prepareViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the prepare view has fully faded out does playback of the current
                // word start.
                prepareView.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                restartPlayback();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        prepareView.startAnimation(prepareViewAnimation);

        AlphaAnimation rootViewAnimation = new AlphaAnimation(0f, 1f);
        rootViewAnimation.setDuration(1200);
        // The word screen is made visible at once so that its 1.2 s fade-in overlaps the 1 s
        // fade-out of the prepare view.
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(rootViewAnimation);
    }

    private void showContent() {
        // If there aren't any words, stop here to prevent empty content to be activated
        if (words != null && words.size() > 0) {
            // The loading view is hidden only when there are words. With an empty list, nothing
            // here runs and no countdown starts.
            loadingView.setVisibility(View.GONE);
            wordNameText.setText(lessonName);
            // The prompt resource takes the word count as its one integer argument.
            String wellcome = String.format(this.getResources().getString(R.string.dictionary_dictation_words), words.size());
            tipsText.setText(wellcome);
            animateProgress();
            updateIndex(index);
        }
    }

    private void updateIndex(int index) {
        // Turns the 0-based index into the 1-based number shown, kept between 1 and the word
        // count; for example, index 9 with 10 words shows "10/10".
        int trueIndex = index + 1;

        if (trueIndex <= 1) {
            trueIndex = 1;
        }

        if (trueIndex >= words.size()) {
            trueIndex = words.size();
        }

        if (pageIndicator != null) {
            pageIndicator.setText(String.format("%d/%d", trueIndex, words.size()));
        }
    }


    private List<DictionaryLessonWordPayload.WordContent> pickWords(List<DictionaryLessonWordPayload.WordContent> words) {
        // Both collections are cleared so that a second call, from onLessonWordEvent, rebuilds
        // them from scratch.
        playedIndexes.clear();
        utterances.clear();
        Random random = new Random();
        List<DictionaryLessonWordPayload.WordContent> trueWords = new ArrayList<>();

        if (words != null && words.size() > 0) {
            // Ten words or fewer are used as they are: trueWords refers to the same list, and
            // nothing is filtered by name length.
            if (words.size() <= 10) {
                trueWords = words;
            } else {
                int attempts = 1;
                // Stops at 10 words or when the attempts run out. A source with few one-character
                // names can therefore yield fewer than 10 words, or none.
                while (trueWords.size() < 10 && attempts < maxAttempts) {
                    int index = random.nextInt(words.size());

                    if (!playedIndexes.contains(index)) {
                        String name = words.get(index).getName();


                        // Only entries whose name is exactly one character are kept. An index is
                        // marked as used only when its word is kept.
                        if (!TextUtils.isEmpty(name) && name.length() == 1) {
                            trueWords.add(words.get(index));
                            playedIndexes.add(index);
                        }
                    }

                    attempts += 1;
                }
            }
        }


        // Each word's speak text is added twice so that every word is read twice in a row.
        for (DictionaryLessonWordPayload.WordContent word : trueWords) {
            String utterance = DictionaryUtil.getSpeakText(word);
            utterances.add(utterance);
            utterances.add(utterance);
        }


        return trueWords;
    }

    /**
     * Runs on the main thread. A payload that arrives later replaces the words and reruns
     * showContent, which starts a new countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonWordEvent(LessonWordEvent event) {
        // 获取不到单词本子
        if (event.wordPayload == null) {
            if (noWordsView != null) {
                noWordsView.setVisibility(View.VISIBLE);
            }
        } else {
            sourceWords = event.wordPayload.getWordContent();
            if (sourceWords != null && sourceWords.size() > 0) {
                // Picking again resets playedIndexes and utterances, but index and utteranceIndex
                // keep their current values.
                words = pickWords(sourceWords);
                showContent();
            } else { // 获取词条列表为0，弹toast
                SystemUtils.showToast(getContext(), Integer.valueOf(R.string.dictionary_link_error));
            }
        }
    }

    private void speakAfterPause() {
        // Negative positions are raised to 0 before the utterance is looked up.
        if (utteranceIndex <= 0) {
            utteranceIndex = 0;
        }

        this.handler.removeMessages(20019);
        // Any queued playback is replaced, and this utterance plays after a 1.5 s gap, which is
        // the normal pause between readings.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(20019, utterances.get(utteranceIndex)), 1500L);
    }

    private void speakQuickly() {
        if (utteranceIndex <= 0) {
            utteranceIndex = 0;
        }

        this.handler.removeMessages(20019);
        // Same as speakAfterPause but with a 200 ms delay, used when the user jumps to another
        // word.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(20019, utterances.get(utteranceIndex)), 200L);
    }

    private void clampIndex() {
        if (index <= 0) {
            index = 0;
        }

        // Keeps index inside the word list; for example, pressing next on the last of 10 words
        // leaves index at 9.
        if (index >= words.size()) {
            index = words.size() - 1;
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("dictation", "onClick: 11111111");
        // The pending utterance is cancelled even when the click is then dropped as a fast double
        // click.
        this.handler.removeMessages(20019);
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.dictation_next) {
            DictionaryUtil.stopSpeakTts();
            this.playState = 0;
            index++;
            clampIndex();
            updateIndex(index);
            // Jumps to the first of the two readings of the new word.
            utteranceIndex = index * 2;
            speakQuickly();

        } else if (id == R.id.dictation_previous) {
            DictionaryUtil.stopSpeakTts();
            this.playState = 0;
            this.index--;
            clampIndex();
            updateIndex(index);
            this.utteranceIndex = this.index * 2;
            speakQuickly();

        } else if (id == R.id.dictation_play_pause) {
            Log.d("dictation", "onClick: 222222" + this.playState);
            // While playing, a tap only stops the speech. The pause icon and playState are changed
            // by the player's onStopped callback.
            if (this.playState == 0) { // 播放状态，点击暂停
                DictionaryUtil.stopSpeakTts();
            } else { // 停止状态，点击播放
                this.playState = 0;
                playPauseButton.setBackgroundResource(R.drawable.dictation_pause);
                // Resuming always starts the current word again from its first reading, not from
                // the reading that was cut off.
                restartPlayback();
            }
        }
    }

    /**
     * 用于单词暂停，继续播放的逻辑整理
     */
    private void restartPlayback() {
        // Moves index back into range and aligns utteranceIndex to the current word's first
        // reading, then schedules it with the 1.5 s gap.
        clampIndex();
        updateIndex(index);
        this.utteranceIndex = index * 2;
        speakAfterPause();
    }

    private void advanceOrFinish() {
        // Runs after utteranceIndex has already been increased. While readings remain, the next
        // one is scheduled; once past the end, the result screen opens.
        if (utteranceIndex < utterances.size()) {
            speakAfterPause();

            // An even position is the first reading of the next word; for example, after the
            // readings at 0 and 1, position 2 moves index from 0 to 1.
            if (utteranceIndex % 2 == 0) {
                index++;
            }

            updateIndex(index);
        } else {
            // 播完所有单词，展示批改结果页面
            DictionaryDictationResultFragment.start(getContext(), (Serializable) words, lessonScore);
            // 跳转时关闭当前页面
            finish();
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }

    /**
     * Ties player events to the screen. It keeps the display on during playback, switches the
     * play/pause icon, and drives the step from one reading to the next.
     */
    private final class PlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {
        public PlayerListener() {
        }

        @Override
        public void onPlaying() {
            keepScreenOn();

            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.dictation_pause);
            }
            // If playback starts after the user stopped, it is stopped again at once.
            if (playState == 1) {
                LocalMediaPlayer.getInstance().stop();
            }
        }

        @Override
        public void onPaused() {
            Log.d("dictation", "onPaused: ");
        }

        @Override
        public void onStopped() {
            Log.d("dictation", "onStopped: ");
            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.dictation_play);
            }
            // Marks the session as stopped and drops any queued reading, so onCompletion and the
            // handler stop moving forward.
            playState = 1;
            handler.removeMessages(20019);
        }

        @Override
        public void onCompletion() {
            Log.d("dictation", "onCompletion: ");
            if (playState == 0) { // 播放期间才直接更新utteranceIndex，让tts播放下一条任务；停止后等待手动+utteranceIndex以后，再tts播下一条任务
                utteranceIndex++;
                advanceOrFinish();
            }
        }
    }

    /**
     * Plays the utterance carried in a 20019 message. Messages that arrive while stopped are
     * ignored.
     */
    public final class TtsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 20019 && playState == 0) {
                // The utterance is inserted through %s exactly as built by
                // DictionaryUtil.getSpeakText.
                LocalMediaPlayer.getInstance().play(String.format(DictionaryLink.SPEAK_URL,
                        (String) msg.obj));
            }

        }
    }
}
