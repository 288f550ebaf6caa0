/*
 * Builds the header of a dictionary word detail screen from a WordBean and speaks pinyin through
 * the DuerOS SDK. setWord inflates one of four layouts chosen by the length of the first name
 * entry. It then fills the character cells, the pinyin rows, the stroke-order gif badge and the
 * attribute labels, and adds that layout as a child. onClick routes taps: a character tap either
 * reports that character to OnSingleWordClickListener or toggles the gif, and a pinyin row tap
 * goes to speakWord. The voice-output callbacks registered in the constructor read the shared
 * ttsViewId field, which the last click sets, to animate the matching play icon. The listener is
 * removed and the gif stopped on detach.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryWordDetailTitleAdapter;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.decoration.RecycleViewDivider;
import com.baidu.voicesearch.dictionary.listener.VipActionListener;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.ArrayList;
import java.util.List;

public class WordDetailTitleView extends RelativeLayout implements View.OnClickListener,
        VoiceOutputDeviceModule.IVoiceOutputListener {

    /**
     * Character cells. Only the cells the chosen layout has are bound; setWord fills each one that
     * is non-null with the character at the same position.
     */
    private TextView wordOneText, wordTwoText, wordThreeText;
    /**
     * Clickable pinyin rows. The one-character layout binds all five, the two-character layout
     * binds the first two, and the others bind only the first.
     */
    private RelativeLayout pinyinOneLayout, pinyinTwoLayout,
            pinyinThreeLayout, pinyinFourLayout, pinyinFiveLayout;
    private TextView pinyinOneText, pinyinTwoText, pinyinThreeText, pinyinFourText,
            pinyinFiveText;
    /**
     * Bound only in the one-character layout. The badge's visibility decides whether a
     * first-character tap toggles the gif, and the second view shows the gif itself.
     */
    private ImageView gifLogoView, gifView;
    /**
     * Set true once Glide is asked to load the gif. stopGif resets it only when the view actually
     * holds a GifDrawable.
     */
    private boolean gifPlaying = false;

    /**
     * Attribute labels, bound only in the one-character layout. Elsewhere they stay null and
     * setWord skips their sections.
     */
    private TextView strokeCountText, structText, traditionalText, radicalText;
    /**
     * Grid used for any length the switch does not list, that is zero or four and more characters.
     */
    private RecyclerView recyclerView;

    /**
     * A value above 1 makes a tap on the first character report that character instead of toggling
     * the gif.
     */
    private int wordLength;
    /**
     * URL from the first gif entry's getOneX, loaded into gifView when a VIP user taps the single
     * character.
     */
    private String gifUrl;

    /**
     * One bracketed "character(pinyin)" string per meaning, rebuilt by setWord. Entry i is
     * preferred over the text of the i-th pinyin row when speaking and in getPinyinOneText.
     */
    private List<String> pinyinToneTexts = new ArrayList<>();

    /**
     * Shared between onClick and the voice-output callbacks. It starts at the first play icon's
     * id, so output reported before any click animates that icon if the layout has it.
     */
    private int ttsViewId = R.id.iv_tts_play_one;

    /**
     * Module looked up by namespace in the constructor. The SDK must already be set up when this
     * view is constructed.
     */
    private VoiceOutputDeviceModule voiceOutputModule;

    private VipActionListener vipStatusListener;

    private OnSingleWordClickListener singleWordClickListener;

    public void setOnSingleWordClickListener(OnSingleWordClickListener listener) {
        this.singleWordClickListener = listener;
    }

    public void setOnVipStatusQueryListener(VipActionListener vipQuerListener) {
        this.vipStatusListener = vipQuerListener;
    }

    public WordDetailTitleView(Context context) {
        this(context, null);
    }

    public WordDetailTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration here is paired with removal in onDetachedFromWindow.
        voiceOutputModule = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk().getDeviceModule
                ("ai.dueros.device_interface.voice_output");
        voiceOutputModule.addVoiceOutputListener(this);
    }

    @Override
    public void onVoiceOutputStarted() {
        // Fires for every voice output the module reports. It acts only when the last click left a
        // play icon id in ttsViewId, and looks that icon up within this view to start the speaking
        // animation.
        if (ttsViewId == R.id.iv_tts_play_one
                || ttsViewId == R.id.iv_tts_play_two
                || ttsViewId == R.id.iv_tts_play_three
                || ttsViewId == R.id.iv_tts_play_four
                || ttsViewId == R.id.iv_tts_play_five) {
            View child = findViewById(ttsViewId);
            if (child instanceof ImageView) {
                AnimationUtil.imageStart((ImageView) child,
                        R.drawable.tts_speaking);
            }
        }
    }

    /**
     * Left empty, so a resumed output does not restart the icon animation.
     */
    @Override
    public void onVoiceOutputResume() {

    }

    @Override
    public void onVoiceOutputFinished() {
        // Puts the icon of the last clicked pinyin row back to the stop drawable once speech ends.
        if (ttsViewId == R.id.iv_tts_play_one
                || ttsViewId == R.id.iv_tts_play_two
                || ttsViewId == R.id.iv_tts_play_three
                || ttsViewId == R.id.iv_tts_play_four
                || ttsViewId == R.id.iv_tts_play_five) {
            View child = findViewById(ttsViewId);
            if (child instanceof ImageView) {
                AnimationUtil.imageStop((ImageView) child, R.drawable.tts_stop);
            }
        }
    }

    @Override
    public void onVoiceOutputStop() {
        // Same reset as when output finishes, so both an interrupted and a completed utterance
        // leave the icon stopped.
        if (ttsViewId == R.id.iv_tts_play_one
                || ttsViewId == R.id.iv_tts_play_two
                || ttsViewId == R.id.iv_tts_play_three
                || ttsViewId == R.id.iv_tts_play_four
                || ttsViewId == R.id.iv_tts_play_five) {
            View child = findViewById(ttsViewId);
            if (child instanceof ImageView) {
                AnimationUtil.imageStop((ImageView) child, R.drawable.tts_stop);
            }
        }
    }

    /**
     * Does nothing unless the first name entry is a String. The pinyin rows are filled from three
     * sources in turn (add-means, then meanings, then the plain pinyin list), so a later source
     * overwrites a row an earlier one set.
     */
    public void setWord(DictionaryWordResultBean.DictionaryWordData.WordBean wordBean) {

        if (wordBean.getName() != null && wordBean.getName().size() > 0
                && wordBean.getName().get(0) instanceof String) {
            String name = (String) wordBean.getName().get(0);

            // Stored for onClick, where any value above 1 makes the first character act as a
            // lookup link.
            wordLength = name.length();
            ArrayList<TextView> pinyinTextList = new ArrayList<>();
            ArrayList<RelativeLayout> pinyinLayoutList = new ArrayList<>();
            View headerView = null;
            // The layout follows the character count. For example, a one-character name gets the
            // detail_one layout with gif and attributes, a two-character name gets detail_two with
            // two rows, and a five-character name goes to the grid.
            switch (name.length()) {
                case 1:
                    // Inflated without a parent, so the header is attached only by addView at the
                    // end of setWord.
                    headerView = LayoutInflater.from(getContext()).inflate(
                            R.layout.dictionary_word_detail_one, null);
                    wordOneText = (TextView) headerView.findViewById(R.id.tv_word_one);
                    gifLogoView = (ImageView) headerView.findViewById(R.id
                            .iv_word_gif_logo);
                    gifView = (ImageView) headerView.findViewById(R.id
                            .iv_word_gif);
                    pinyinOneLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_one);
                    pinyinTwoLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_two);
                    pinyinThreeLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_three);
                    pinyinFourLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_four);
                    pinyinFiveLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_five);
                    pinyinOneText = (TextView) headerView.findViewById(R.id
                            .tv_pinyin_one);
                    pinyinTwoText = (TextView) headerView.findViewById(R.id
                            .tv_pinyin_two);
                    pinyinThreeText = (TextView) headerView.findViewById(R.id.tv_pinyin_three);
                    pinyinFourText = (TextView) headerView.findViewById(R.id.tv_pinyin_four);
                    pinyinFiveText = (TextView) headerView.findViewById(R.id.tv_pinyin_five);
                    // List order matches the row index i that the fill loops below use. Index 0 is
                    // row one, and so on.
                    pinyinTextList.add(pinyinOneText);
                    pinyinTextList.add(pinyinTwoText);
                    pinyinTextList.add(pinyinThreeText);
                    pinyinTextList.add(pinyinFourText);
                    pinyinTextList.add(pinyinFiveText);
                    pinyinLayoutList.add(pinyinOneLayout);
                    pinyinLayoutList.add(pinyinTwoLayout);
                    pinyinLayoutList.add(pinyinThreeLayout);
                    pinyinLayoutList.add(pinyinFourLayout);
                    pinyinLayoutList.add(pinyinFiveLayout);
                    radicalText = (TextView) headerView.findViewById(R.id
                            .tv_other_one);
                    strokeCountText = (TextView) headerView.findViewById(R.id
                            .tv_other_two);
                    structText = (TextView) headerView.findViewById(R.id
                            .tv_other_three);
                    traditionalText = (TextView) headerView.findViewById(R.id
                            .tv_other_four);
                    // Only the single character is clickable here. Because wordLength is 1, a tap
                    // toggles the gif instead of reporting the character.
                    wordOneText.setOnClickListener(this);
                    pinyinOneLayout.setOnClickListener(this);
                    pinyinTwoLayout.setOnClickListener(this);
                    pinyinThreeLayout.setOnClickListener(this);
                    pinyinFourLayout.setOnClickListener(this);
                    pinyinFiveLayout.setOnClickListener(this);
                    break;
                case 2:
                    headerView = LayoutInflater.from(getContext()).inflate(
                            R.layout.dictionary_word_detail_two, null);
                    wordOneText = (TextView) headerView.findViewById(R.id.tv_word_one);
                    wordTwoText = (TextView) headerView.findViewById(R.id.tv_word_two);
                    pinyinOneLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_one);
                    pinyinOneText = (TextView) headerView.findViewById(R.id
                            .tv_pinyin_one);
                    pinyinTwoLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_two);
                    pinyinTwoText = (TextView) headerView.findViewById(R.id
                            .tv_pinyin_two);
                    // Two rows, so the fill loops stop after index 1.
                    pinyinTextList.add(pinyinOneText);
                    pinyinTextList.add(pinyinTwoText);
                    pinyinLayoutList.add(pinyinOneLayout);
                    pinyinLayoutList.add(pinyinTwoLayout);
                    wordOneText.setOnClickListener(this);
                    wordTwoText.setOnClickListener(this);
                    pinyinOneLayout.setOnClickListener(this);

                    pinyinTwoLayout.setOnClickListener(this);
                    break;
                case 3:
                    headerView = LayoutInflater.from(getContext()).inflate(
                            R.layout.dictionary_word_detail_three, null);
                    wordOneText = (TextView) headerView.findViewById(R.id.tv_word_one);
                    wordTwoText = (TextView) headerView.findViewById(R.id.tv_word_two);
                    wordThreeText = (TextView) headerView.findViewById(R.id.tv_word_three);
                    pinyinOneLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_one);
                    pinyinOneText = (TextView) headerView.findViewById(R.id.tv_pinyin_one);
                    // A single row, so only index 0 of each pinyin source is shown.
                    pinyinTextList.add(pinyinOneText);
                    pinyinLayoutList.add(pinyinOneLayout);
                    wordOneText.setOnClickListener(this);
                    wordTwoText.setOnClickListener(this);
                    wordThreeText.setOnClickListener(this);
                    pinyinOneLayout.setOnClickListener(this);
                    break;
                default:
                    headerView = LayoutInflater.from(getContext()).inflate(
                            R.layout.dictionary_word_detail_more, null);
                    // Characters are shown as grid items instead of fixed text cells, so every
                    // character tap goes through the adapter's item listener.
                    recyclerView = (RecyclerView) headerView.findViewById(R.id.rcv_word_more);
                    pinyinOneLayout = (RelativeLayout) headerView.findViewById(R
                            .id.rl_pinyin_one);
                    pinyinOneText = (TextView) headerView.findViewById(R.id
                            .tv_pinyin_one);
                    pinyinTextList.add(pinyinOneText);
                    pinyinLayoutList.add(pinyinOneLayout);
                    // The grid is not scrolled on its own, so it sizes itself inside the header.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    pinyinOneLayout.setOnClickListener(this);
                    break;
            }

            if (headerView != null) {
                if (wordOneText != null) {
                    // Character cell k gets name.charAt(k).
                    wordOneText.setText(String.valueOf(name.charAt(0)));
                }
                if (wordTwoText != null) {
                    wordTwoText.setText(String.valueOf(name.charAt(1)));
                }
                if (wordThreeText != null) {
                    wordThreeText.setText(String.valueOf(name.charAt(2)));
                }
                // Splits the name into single-character strings for the adapter.
                if (recyclerView != null) {
                    char[] chars = name.toCharArray();
                    List<String> wordList = new ArrayList<>();
                    for (int i = 0; i < chars.length; i++) {
                        wordList.add(String.valueOf(chars[i]));
                    }
                    // Passed as the span count, so the grid is roughly square. For example, 4
                    // characters give sqrt 2, that is 2 columns and 2 rows; 5 characters give
                    // ceil(2.24) = 3 columns, that is a row of 3 and a row of 2.
                    int row = (int) Math.ceil(Math.sqrt(name.length()));
                    // 2dp white gaps on all sides between grid cells.
                    recyclerView.addItemDecoration(new RecycleViewDivider(getContext(),
                            RecycleViewDivider.Orientation.ALL, ScreenUtil.dp2px(getContext(), 2.0F),
                            Color.parseColor("#ffffff")));
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), row));
                    DictionaryWordDetailTitleAdapter wordTitleAdapter = new
                            DictionaryWordDetailTitleAdapter(getContext(), wordList, false);
                    // A tap on a grid item reports its single character, the same way
                    // multi-character cells do in onClick.
                    wordTitleAdapter.setOnItemClickListener(new OnItemClickListener<String>
                            () {
                        @Override
                        public void onItemClick(ViewHolder viewHolder, String s, int position) {
                            if (singleWordClickListener != null) {
                                singleWordClickListener.onWordClick(s);
                            }
                        }
                    });
                    recyclerView.setAdapter(wordTitleAdapter);
                }
                List<DictionaryWordResultBean.DictionaryWordData.GifsUrl> gifsUrls = wordBean
                        .getGifsUrlList();
                // Only the first gif entry is used. The badge becomes visible only when its URL is
                // non-empty, and that visibility is what later enables the gif toggle in onClick.
                if (gifsUrls != null && gifsUrls.size() > 0) {
                    gifUrl = gifsUrls.get(0).getOneX();
                    if (!TextUtils.isEmpty(gifUrl)) {
                        // The badge image reflects the VIP flag at fill time; it is not refreshed
                        // if the flag changes later.
                        if (DictionaryConstant.isVip) {
                            gifLogoView.setImageResource(R.drawable
                                    .dictionary_gif_vip_logo);
                        } else {
                            gifLogoView.setImageResource(R.drawable
                                    .dictionary_gif_normal_logo);
                        }
                        gifLogoView.setVisibility(View.VISIBLE);
                    }
                }
                // Entry i sets row i. The loop stops once i passes the last row, so three entries
                // in a two-row layout fill only rows one and two.
                List addMeans = wordBean.getAddMeanList();
                if (addMeans != null && addMeans.size() > 0) {
                    for (int i = 0; i < addMeans.size(); i++) {
                        if (i > pinyinTextList.size() - 1) {
                            break;
                        }
                        DictionaryWordResultBean.DictionaryWordData.AddMean addMean =
                                (DictionaryWordResultBean.DictionaryWordData.AddMean) addMeans.get(i);
                        // The pinyin may be a single String or a List, in which case only its
                        // first element is shown.
                        if (addMean.getPinyin() instanceof String) {
                            pinyinTextList.get(i).setText("[" + addMean.getPinyin
                                    () + "]");
                            pinyinLayoutList.get(i).setVisibility(View.VISIBLE);
                        } else if (addMean.getPinyin() instanceof List) {
                            List pinyinList = (List) addMean.getPinyin();
                            if (pinyinList != null && pinyinList.size() > 0) {
                                pinyinTextList.get(i).setText("[" + (String) pinyinList.get(0) + "]");
                                pinyinLayoutList.get(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Cleared on every call, so tone strings from an earlier word are not spoken for
                // this one.
                pinyinToneTexts.clear();
                List<DictionaryWordResultBean.DictionaryWordData.Mean> meanList = wordBean
                        .getMeanList();
                // A tone string is built only for meanings with a non-empty pinyin list. With
                // characters c1 c2 and a tonePy of "p1 p2" it becomes "[c1(p1) c2(p2) ]",
                // including the trailing space before the bracket.
                if (meanList != null && meanList.size() > 0) {
                    for (int i = 0; i < meanList.size(); i++) {
                        List pinyinList = meanList.get(i).getPinyinList();
                        if (pinyinList != null && pinyinList.size() > 0) {
                            char[] chars = name.toCharArray();
                            List<String> tonePys = meanList.get(i).getTonePy();
                            if (tonePys != null && tonePys.size() > 0) {
                                try {
                                    String tonePy = tonePys.get(0);
                                    // If the split yields fewer parts than there are characters,
                                    // the index throws. That meaning then adds no string, which
                                    // shifts the list positions of later meanings.
                                    String[] pinyins = tonePy.split("\\s+");
                                    StringBuilder pinyinToneTextBuilder = new StringBuilder("[");
                                    for (int j = 0; j < chars.length; j++) {
                                        pinyinToneTextBuilder.append(chars[j]);
                                        pinyinToneTextBuilder.append("(");
                                        pinyinToneTextBuilder.append(pinyins[j]);
                                        pinyinToneTextBuilder.append(") ");
                                    }
                                    pinyinToneTextBuilder.append("]");
                                    pinyinToneTexts.add(pinyinToneTextBuilder.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Overrides whatever the add-means pass put in row i with this
                            // meaning's first pinyin.
                            if (i < pinyinTextList.size()) {
                                pinyinTextList.get(i).setText("[" + (String) pinyinList.get(0) + "]");
                                pinyinLayoutList.get(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Applied last, so the word's own pinyin list wins over both earlier sources for
                // the rows it covers.
                List pinyinList = wordBean.getPinyinList();
                if (pinyinList != null && pinyinList.size() > 0) {
                    for (int i = 0; i < pinyinList.size(); i++) {
                        if (i > pinyinTextList.size() - 1) {
                            break;
                        }
                        pinyinTextList.get(i).setText("[" + (String) pinyinList.get(i) + "]");
                        pinyinLayoutList.get(i).setVisibility(View.VISIBLE);
                    }
                }

                // Prefers getRadicals and falls back to getWordRadicals when the first list is
                // null or empty. The label is a fixed prefix plus the first element.
                List radicals = wordBean.getRadicals();
                if (radicals != null && radicals.size() > 0) {
                    if (radicalText != null) {
                        radicalText.setText("\u90e8\u9996\uff1a" + (String) radicals.get(0));
                        radicalText.setVisibility(View.VISIBLE);
                    }
                } else {
                    radicals = wordBean.getWordRadicals();
                    if (radicals != null && radicals.size() > 0) {
                        if (radicalText != null) {
                            radicalText.setText("\u90e8\u9996\uff1a" + (String) radicals.get(0));
                            radicalText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // This and the two sections below show only when the label is bound (one-character
                // layout) and the list is non-empty. Otherwise the label keeps its layout
                // visibility.
                List strokeCounts = wordBean.getWordStrokeCount();
                if (strokeCounts != null && strokeCounts.size() > 0) {
                    if (strokeCountText != null) {
                        strokeCountText.setText("\u7b14\u753b\uff1a" + (String) strokeCounts.get(0));
                        strokeCountText.setVisibility(View.VISIBLE);
                    }
                }

                List strucTypes = wordBean.getStructType();
                if (strucTypes != null && strucTypes.size() > 0) {
                    if (structText != null) {
                        structText.setText("\u7ed3\u6784\uff1a" + (String) strucTypes.get(0));
                        structText.setVisibility(View.VISIBLE);
                    }
                }

                List traditionalWords = wordBean.getWordTraditional();
                if (traditionalWords != null && traditionalWords.size() > 0) {
                    if (traditionalText != null) {
                        traditionalText.setText("\u7e41\u4f53\uff1a" + (String) traditionalWords.get(0));
                        traditionalText.setVisibility(View.VISIBLE);
                    }
                }
                // Adds the filled header as a child of this view.
                addView(headerView);
                invalidate();
            }
        }
    }

    /**
     * Returns the first meaning's tone string if one was built, otherwise the text of the first
     * pinyin row, and "" before any layout has bound that row.
     */
    public String getPinyinOneText() {
        if (pinyinToneTexts.size() > 0) {
            return pinyinToneTexts.get(0);
        }
        if (pinyinOneText != null) {
            return pinyinOneText.getText().toString();
        }
        return "";
    }

    /**
     * Rapid repeat taps are dropped by SystemUtils.isFastDoubleClick before any state changes.
     */
    @Override
    public void onClick(View view) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // The clicked id is stored before branching. Character taps therefore leave a non-icon id,
        // and the voice-output callbacks then ignore speech.
        ttsViewId = view.getId();
        // For words longer than one character, the first cell reports its character. For a single
        // character it toggles the gif, but only when the badge is visible.
        if (ttsViewId == R.id.tv_word_one) {
            if (wordLength > 1) {
                if (singleWordClickListener != null) {
                    singleWordClickListener.onWordClick(wordOneText.getText().toString().trim());
                }
                return;
            }
            // A second tap while the gif is showing stops it instead of reloading.
            if (gifLogoView != null && gifLogoView.getVisibility() == View.VISIBLE) {
                if (gifPlaying) {
                    stopGif();
                    return;
                }
                // Memory caching is skipped on load, so each toggle fetches the gif afresh.
                if (DictionaryConstant.isVip) {
                    Glide.with(getContext().getApplicationContext()).load(gifUrl).skipMemoryCache
                            (true).into(gifView);
                    gifView.setVisibility(View.VISIBLE);
                    gifPlaying = true;
                } else {
                    // Non-VIP users first get onRetry. loadGifAfterVipCheck then reads the VIP
                    // flag again right away, so the gif loads only if the flag is true by the time
                    // these calls return.
                    if (vipStatusListener != null) {
                        vipStatusListener.onRetry();
                    }
                    loadGifAfterVipCheck();
                }
            }
        } else if (ttsViewId == R.id.tv_word_two) {
            if (singleWordClickListener != null) {
                singleWordClickListener.onWordClick(wordTwoText.getText().toString().trim());
            }
        } else if (ttsViewId == R.id.tv_word_three) {
            if (singleWordClickListener != null) {
                singleWordClickListener.onWordClick(wordThreeText.getText().toString().trim());
            }
        } else if (ttsViewId == R.id.rl_pinyin_one) {
            // Maps the row to its play icon so the voice-output callbacks animate it. The row
            // speaks tone string 0 if present, otherwise the row's displayed text; rows two to
            // five follow the same pattern with indices 1 to 4.
            if (pinyinOneText != null) {
                ttsViewId = R.id.iv_tts_play_one;
                if (pinyinToneTexts.size() > 0) {
                    speakWord(pinyinToneTexts.get(0));
                } else {
                    speakWord(this.pinyinOneText.getText().toString());
                }
            }
        } else if (ttsViewId == R.id.rl_pinyin_two) {
            if (pinyinTwoText != null) {
                ttsViewId = R.id.iv_tts_play_two;
                if (pinyinToneTexts.size() > 1) {
                    speakWord(pinyinToneTexts.get(1));
                } else {
                    speakWord(this.pinyinTwoText.getText().toString());
                }
            }
        } else if (ttsViewId == R.id.rl_pinyin_three) {
            if (pinyinThreeText != null) {
                ttsViewId = R.id.iv_tts_play_three;
                if (pinyinToneTexts.size() > 2) {
                    speakWord(pinyinToneTexts.get(2));
                } else {
                    speakWord(this.pinyinThreeText.getText().toString());
                }
            }
        } else if (ttsViewId == R.id.rl_pinyin_four) {
            if (pinyinFourLayout != null) {
                ttsViewId = R.id.iv_tts_play_four;
                if (pinyinToneTexts.size() > 3) {
                    speakWord(pinyinToneTexts.get(3));
                } else {
                    speakWord(this.pinyinFourText.getText().toString());
                }
            }
        } else if (ttsViewId == R.id.rl_pinyin_five) {
            if (pinyinFiveText != null) {
                ttsViewId = R.id.iv_tts_play_five;
                if (pinyinToneTexts.size() > 4) {
                    speakWord(pinyinToneTexts.get(4));
                } else {
                    speakWord(this.pinyinFiveText.getText().toString());
                }
            }
        }
    }

    /**
     * Reports the VIP status with the dictionary source to the listener, then loads the gif only
     * if DictionaryConstant.isVip is true at this moment.
     */
    private void loadGifAfterVipCheck() {
        if (vipStatusListener != null) {
            vipStatusListener.onVipStatusResult(DictionaryConstant.isVip,
                    VipManager.OpenVipSource.DICTIONARY_BISHUN);
        }

        if (DictionaryConstant.isVip) {
            Glide.with(getContext().getApplicationContext()).load(gifUrl).skipMemoryCache(true)
                    .into(gifView);
            gifView.setVisibility(View.VISIBLE);
            gifPlaying = true;
        }
    }

    /**
     * Public so callers can stop the gif; onClick and onDetachedFromWindow also use it. It has no
     * effect when the view holds no GifDrawable.
     */
    public void stopGif() {
        if (gifView != null) {
            Drawable drawable = gifView.getDrawable();
            if (drawable != null && drawable instanceof GifDrawable) {
                // The view drops its reference first, so it does not draw the drawable that is
                // about to be recycled.
                gifView.setImageBitmap(null);
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.stop();
                gifDrawable.recycle();
                gifPlaying = false;
            }
        }
    }

    /**
     * Compared only while the player is already playing. When the player is idle it is overwritten
     * without being checked.
     */
    private String lastSpeakText;

    /**
     * When the player is busy it stops playback and re-requests only text that differs from the
     * last request. For example, tapping row one twice during playback stops the audio and sends
     * nothing, while tapping row two sends its text. When the player is idle the text is always
     * sent.
     */
    private void speakWord(String text) {
        if (DcsMediaPlayer.getInstance().isPlaying()) {
            DcsMediaPlayer.getInstance().stop();
            //为了防止短时间内多次点击，播放多遍的问题，进行过滤短时间内的播放相同的文字
            if (!TextUtils.isEmpty(text) && !text.equals(lastSpeakText)) {
                DuerSdkManager.getDuerSdk().speakRequest(text);
                lastSpeakText = text;
            }
        } else {
            DuerSdkManager.getDuerSdk().speakRequest(text);
            lastSpeakText = text;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters from the module so callbacks no longer reach this detached view.
        if (voiceOutputModule != null) {
            voiceOutputModule.removeVoiceOutputListener(this);
        }

        // Stops and recycles any playing gif so its frames are not kept after detach.
        stopGif();

    }

    /**
     * Receives a single character taken from a character cell or a grid item.
     */
    public interface OnSingleWordClickListener {
        void onWordClick(String word);
    }
}
