/*
 * Steps through a lesson one word at a time. The words, start index and link URLs arrive as a
 * LessonWordEvent on the main thread; onResume and the done button draw the word at index into the
 * grid. Each done press adds the shown word to a batch and advances index, every fifth word opens
 * a group review and clears the batch, and a press once index has passed the last word sends the
 * mastered link, posts a learned status, opens the result screen and finishes. The received list
 * is also stored in DictionaryConstant.sWordContentList for the result screen. The event bus is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordLinkUrlBean;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.LessonWordEvent;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.WordStatusEvent;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.widget.VolumePanelView;
import com.baidu.voicesearch.dictionary.ui.widget.WordGridTextView;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.ScreenShapeUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DictionaryLessonWordDetailFragment extends DuerBaseFragment implements View.OnClickListener {

    private View loadingView;
    private VolumePanelView volumePanel;
    private WordGridTextView wordGrid;
    private Button detailButton;
    private Button doneButton;
    private TextView wordNameView;
    private ImageView volumeView;
    /**
     * One resource string used both as the detail button's label and as its tag; the tag marks
     * that the hint for the current word has already been revealed.
     */
    private String detailTag;
    private List<DictionaryLessonWordPayload.WordContent> words;
    /**
     * Position of the shown word. It reaches words.size() after the done press on the last word,
     * and that value selects the finishing branch on the next press.
     */
    private int index = 0;
    private DictionaryLessonWordPayload.WordContent currentWord;
    private View noWordsView;
    /**
     * Stays null until an event brings URLs; the toggle-page and mastered links are sent only when
     * it is set.
     */
    private DictionaryWordLinkUrlBean linkUrlBean;
    /**
     * Takes no word data: the words reach this screen later through LessonWordEvent.
     */
    public static void start(Context context) {
        DictionaryStart.startWithFragment(context, DictionaryLessonWordDetailFragment.class.getName());
    }

    /**
     * Words completed since the last group review; cleared each time it reaches five.
     */
    private List<DictionaryLessonWordPayload.WordContent> learnedWords = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_newword_detail;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.dictionary_words_loading);
        volumePanel = rootView.findViewById(R.id.volume_container);
        wordGrid = rootView.findViewById(R.id.dictionary_word_grid);
        detailButton = rootView.findViewById(R.id.dictionary_button_detail);
        detailButton.setOnClickListener(this);
        doneButton = rootView.findViewById(R.id.dictionary_button_done);
        doneButton.setOnClickListener(this);
        wordNameView = rootView.findViewById(R.id.dictionary_word_detail_name);
        volumeView = rootView.findViewById(R.id.dictionary_word_detail_volume);
        volumeView.setOnClickListener(this);
        detailTag = getResources().getString(R.string.dictionary_word_detail);
        noWordsView = rootView.findViewById(R.id.no_words);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ScreenShapeUtil.isRoundCorner(getContext())) {
            // Mutates the volume icon's existing layout params to give it a 5dp right margin on
            // round-cornered screens.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) volumeView.getLayoutParams();
            layoutParams.rightMargin = ScreenUtil.dp2px(getContext(), 5.0F);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the word at index without speaking; before the first event words is null and
        // nothing happens.
        showCurrentWord(false);
    }

    private void showCurrentWord(boolean speak) {
        // Does nothing when words are unset, index is past the end or the view isn't built. Resets
        // the detail button to the hint label and clears its tag, so its next press reveals the
        // hint again.
        if (words != null && index < words.size() && wordGrid != null) {
            DictionaryLessonWordPayload.WordContent word = words.get(index);
            currentWord = word;
            loadingView.setVisibility(View.GONE);
            wordGrid.setWords(word);
            detailButton.setText(R.string.dictionary_word_remind);
            detailButton.setTag(null);
            updateTitle();
        }
    }

    private void updateTitle() {
        String word = DictionaryConstant.sDictionaryWordName;
        // Names longer than four characters are cut to four and followed by three middle dots; a
        // null name passes the check and shows as null.
        if (!TextUtils.isEmpty(word) && word.length() > 4) {
            word = word.substring(0, 4);
            word += "···";
        }
        wordNameView.setText(word + buildProgressText());
    }

    private String buildProgressText() {
        // One-based progress: index 0 of 10 words gives " 1/10".
        return String.format(" %d/%d", index + 1, words.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonWordEvent(LessonWordEvent event) {
        // A null payload means no data came; the no-words view is shown and any earlier list is
        // kept.
        if (event.wordPayload == null) {
            if(noWordsView != null){
                noWordsView.setVisibility(View.VISIBLE);
            }
        } else {
            this.words = event.wordPayload.getWordContent();
            this.index = event.wordPayload.getIndex();
            this.linkUrlBean = event.wordLinkUrlBean;
            // Published before the empty check, so a null or empty list is published too.
            DictionaryConstant.sWordContentList = this.words;
            if (this.words == null || this.words.size() <= 0) {
                SystemUtils.showToast(getContext(), R.string.dictionary_link_error);
            } else {
                // An out-of-range start index falls back to the first word: index 7 with 5 words
                // becomes 0.
                if (index < 0 || index >= this.words.size()) {
                    index = 0;
                }
                DictionaryLessonWordPayload.WordContent content = this.words.get(index);
                // Unlike showCurrentWord, this path leaves the detail button's label and tag as
                // they were.
                if (wordGrid != null && content != null) {
                    loadingView.setVisibility(View.GONE);
                    this.currentWord = content;
                    wordGrid.setWords(content);
                    updateTitle();
                }
            }
        }
    }

    private void sendLinkClick(String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Fast double clicks are ignored, and so is every click before a word list has arrived.
        if (SystemUtils.isFastDoubleClick() || words == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.dictionary_button_done) {
            // Any speech in progress is stopped before moving on.
            DictionaryUtil.stopSpeakTts();
            if (index < words.size()) {
                if (currentWord != null) {
                    learnedWords.add(currentWord);
                }
                index += 1;
                // Sent after the increment, so leaving word 0 sends index 1.
                sendTogglePageLink();

                // On every fifth word the batch goes to the group review and is cleared, and this
                // press draws no next word; onResume draws it whenever this screen resumes. After
                // the last word index equals size, nothing new is drawn, and the next press takes
                // the finishing branch.
                if (learnedWords.size() == 5) {
                    DictionaryWordGroupFragment.start(getContext(), (Serializable) learnedWords);
                    learnedWords.clear();
                } else {
                    showCurrentWord(true);
                }
            } else {
                if(linkUrlBean != null){
                    sendLinkClick(linkUrlBean.getMastered());
                }
                // Status "0" with the learned constant goes to the lesson list, which writes it
                // onto its last tapped row.
                postEvent(new WordStatusEvent(DictionaryConstant.DICTIONARY_NEWWORDS_LEARNED, "0"));
                DictionaryStart.startWithFragment(getContext(),
                        DictionaryLearnResultFragment.class.getName());
                finish();
            }

        } else if (id == R.id.dictionary_button_detail) {
            // The first press for a word speaks its hint text, shows every leaf view in the grid,
            // and sets the detail label and tag; the next press opens the word's detail page.
            if (!detailTag.equals(view.getTag())) {
                DuerSdkManager.getDuerSdk().speakRequest(wordGrid.getSpeakText());
                setViewsVisible(wordGrid);
                detailButton.setText(R.string.dictionary_word_detail);
                detailButton.setTag(detailTag);
            } else if (index < words.size()) {
                DictionaryLessonWordPayload.WordContent content = words.get(index);
                // Stores this class as the source in a static field before the detail page opens.
                DictionaryWordDetailFragment.sourceFragment = DictionaryLessonWordDetailFragment.class.getName();
                DictionaryUtil.startHandleActivity(getContext(), content.getName());
            }
        } else if (id == R.id.dictionary_word_detail_volume) {
            volumePanel.show();
        }
    }

    private void sendTogglePageLink() {
        if (linkUrlBean != null) {
            try {
                // The toggle-page URL arrives URL-encoded: it is decoded as UTF-8, then its
                // ${index} placeholder is replaced, so index 3 turns a trailing ${index} into 3.
                // Java always supports UTF-8, so the catch is not expected to run.
                String keyDecode = URLDecoder.decode(linkUrlBean.getTogglePage(), "utf-8");
                String news = keyDecode.replace("${index}", String.valueOf(index));
                sendLinkClick(news);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将某个View（若为ViewGroup则递归其所有子View）设为可见
     *
     * @param view 需要显示的View
     */
    private void setViewsVisible(View view) {
        // Only leaf views are made visible; the group passed in and any nested groups keep their
        // own visibility.
        if (view instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) view;
            for (int i = 0; i < rootView.getChildCount(); i++) {
                setViewsVisible(rootView.getChildAt(i));
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
