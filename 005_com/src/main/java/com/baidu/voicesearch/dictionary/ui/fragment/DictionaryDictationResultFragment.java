/*
 * Shows the graded result of a dictation and turns the user's marks into a score. Each tap on a
 * list row flips that word's selected flag, and the list is redrawn. The done button counts the
 * flagged words and takes 10 points off 100 for each one. When that score beats the pass mark, it
 * sends the score to a link from DictionaryConstant and posts a learned-words event. It then
 * cross-fades the word list into a score card with a scaled number and a match message.
 * correctCount is the state shared between the button handler and the later score-drawing methods.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.adapter.DictionaryDictationResultAdapter;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.WordStatusEvent;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DictionaryDictationResultFragment extends DuerBaseFragment {

    private RecyclerView recyclerView;
    private View resultView;
    private Button doneButton;
    private DictionaryDictationResultAdapter wordAdapter;
    private List<DictionaryLessonWordPayload.WordContent> wordList = new ArrayList<>();
    /**
     * Pass mark read from the arguments. It stays 0 when no score string is given, and an upload
     * happens only when the computed score is strictly above it.
     */
    private int minScore = 0;
    private int fullScore = 100; // 满分分数
    /**
     * How many words are flagged. The done click recomputes it, and showScoreNumber and
     * buildScoreMessage read it again later to rebuild the same score.
     */
    private int correctCount;
    private View scoreView;
    private ImageView scoreBackground;
    private TextView scoreNumber;
    private TextView scoreTitle;
    private TextView scoreMatch;

    /**
     * open a dictation result fragment with data
     *
     * @param context  上下文
     * @param wordList 返回的词表
     * @param score    分数线
     */
    public static void start(Context context, Serializable wordList, String score) {
        DictionaryStart.startWithFragment(context,
                DictionaryDictationResultFragment.class.getName(), createArguments(wordList, score));
    }

    /**
     * 单词结果页面的传递参数
     *
     * @param wordList 默写的词表
     * @param score    分数 int类型
     */
    public static Bundle createArguments(Serializable wordList, String score) {
        // The keys written here are the ones onCreate reads back, so both places must change
        // together.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dictation_word_list", wordList); // 默写的词表
        bundle.putString("dictation_word_score", score); // 满足跳转的单词个数/分数
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The cast is unchecked. Without any arguments, wordList keeps its empty initial list.
            wordList = (List<DictionaryLessonWordPayload.WordContent>) args.getSerializable("dictation_word_list");
            String score = args.getString("dictation_word_score");
            if (!TextUtils.isEmpty(score)) {
                // An empty or null string leaves minScore at 0. A non-numeric string makes
                // Integer.valueOf throw NumberFormatException.
                minScore = Integer.valueOf(score);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_dictation_result;
    }


    @Override
    protected void initView(View contentView) {
        resultView = contentView.findViewById(R.id.dictation_result);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.dictation_result_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this same list, so the selected flags it shows are the ones the done
        // handler counts.
        wordAdapter = new DictionaryDictationResultAdapter(getContext(), getWordList());
        wordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, Object data, int pos) {
                bindResultWord(viewHolder, (DictionaryLessonWordPayload.WordContent) data, pos);
            }

            public void bindResultWord(ViewHolder viewHolder, DictionaryLessonWordPayload.WordContent wordContent, final int pos) {
                // Each tap flips the word's flag, so a second tap on the same row undoes the
                // first.
                if (wordContent.isSelect()) {
                    wordContent.setSelect(false);
                } else {
                    wordContent.setSelect(true);
                }
                // The whole list is redrawn instead of just the tapped row.
                wordAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(wordAdapter);
        doneButton = (Button) contentView.findViewById(R.id.dictionary_result_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click that SystemUtils reports as a fast double click is dropped before
                // anything is counted or uploaded.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // The counter is reset first so that pressing done again does not add to the
                // previous count.
                correctCount = 0;
                for (DictionaryLessonWordPayload.WordContent wordContent : wordList) {
                    if (wordContent.isSelect()) {
                        correctCount++;
                    }
                }
                // Each flagged word costs 10 points; for example, 3 flagged words gives 100 - 30 =
                // 70.
                int score = fullScore - correctCount * 10;
                // The comparison is strict: with a pass mark of 60, a score of 70 uploads but a
                // score of 60 does not. Nothing is sent when no link configuration is set.
                if (score > minScore && DictionaryConstant.sWordLinkUrl != null) {
                    String url = DictionaryConstant.sWordLinkUrl.getUploadScore();
                    String newUrl = null;
                    try {
                        // The stored link is URL-decoded as UTF-8 first, so an encoded placeholder
                        // becomes the literal ${score} that the next line replaces.
                        newUrl = URLDecoder.decode(url, "utf-8");
                        String finalUrl = newUrl.replace("${score}", String.valueOf(score));
                        openLink(finalUrl);
                        // 点击开课web界面，上传学习结果
                        postEvent(new WordStatusEvent(DictionaryConstant.DICTIONARY_NEWWORDS_LEARNED, String.valueOf(score)));
                    } catch (UnsupportedEncodingException e) {
                        // If decoding fails, no link is opened and no event is posted, but the
                        // result animation below still plays.
                        e.printStackTrace();
                    }
                }
                // The animation runs whether or not the score was uploaded.
                playResultAnimation();
            }
        });
        scoreView = contentView.findViewById(R.id.dictation_score);
        // The score card stays hidden until playResultAnimation fades it in.
        scoreView.setVisibility(View.GONE);

        scoreBackground = (ImageView) scoreView.findViewById(R.id.dictation_score_bg);
        scoreNumber = (TextView) scoreView.findViewById(R.id.dictionary_score_number);
        scoreTitle = (TextView) scoreView.findViewById(R.id.dictation_score_title);
        scoreTitle.setText(DictionaryConstant.sDictionaryWordName);
        scoreMatch = (TextView) scoreView.findViewById(R.id.dictation_score_match);
        // 如果是默写页面，单独加语音提示
        String endSpeak = getString(R.string.dictionary_dictation_result_tile);
        // The spoken prompt is requested as soon as the views are built, before the user does
        // anything.
        DuerSdkManager.getDuerSdk().speakRequest(endSpeak);
    }

    private void openLink(String url) {
        // An empty or null link is ignored, so no click event is sent.
        if (!TextUtils.isEmpty(url)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }

    /**
     * Runs when the list fade-out ends. It fills in the message, swaps which view is visible, then
     * starts the number scaling and the background image.
     */
    private void showScore() {
        scoreMatch.setText(buildScoreMessage());
        resultView.setVisibility(View.GONE);
        scoreView.setVisibility(View.VISIBLE);
        showScoreNumber();
        imageStart(scoreBackground, R.drawable.dictionary_score_success);
    }

    /**
     * The list fades out over 1 s while the score card fades in over the same 1 s. showScore runs
     * only once the fade-out has finished.
     */
    private void playResultAnimation() {
        AlphaAnimation resultAnimation = new AlphaAnimation(1f, 0f);
        resultAnimation.setDuration(1000);
        resultAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showScore();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        resultView.startAnimation(resultAnimation);

        // 动画显示score
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(1000); // 动画时间
        // The card is made visible here so that the fade-in can be seen before showScore also sets
        // it visible.
        scoreView.setVisibility(View.VISIBLE);
        scoreView.startAnimation(alphaAnim);
    }

    private void showScoreNumber() {
        // The number grows from nothing to full size around its own centre over 600 ms. fillAfter
        // keeps it at full size afterwards.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setFillAfter(true);

        // The score is built from the same formula as the done handler; for example, 2 flagged
        // words gives "80分", a three-character string.
        String scoreString = fullScore - correctCount * 10 + "分";
        SpannableString spannableString = new SpannableString(scoreString);
        int numberSize = 40;
        int wordSize = 24;
        // Every character except the last, which is the unit character, is drawn at 40 dp; with
        // "80分" that is "80". The second span draws the last character at 24 dp.
        spannableString.setSpan(new AbsoluteSizeSpan(numberSize, true), 0, scoreString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(wordSize, true), scoreString.length() - 1, scoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreNumber.setText(spannableString);
        scoreNumber.startAnimation(scaleAnimation);
    }

    private List<DictionaryLessonWordPayload.WordContent> getWordList() {
        return wordList;
    }

    /**
     * build score message
     *
     */
    private String buildScoreMessage() {
        Random random = new Random();
        String scoreMsg = getResources().getString(R.string.dictionary_dictation_score_match);
        int score = fullScore - correctCount * 10;
        String scoreString;
        // Any score below full gets a random 0 to 5 added for the message; for example, 70 shows
        // as a value from 70 to 75.
        if (score < fullScore) {
            scoreString = String.valueOf(random.nextInt(6) + score);
        } else {
            // A full score always shows 99 in the message, not 100.
            scoreString = "99";
        }
        // The resource string must contain one %s placeholder, which receives the number with a
        // percent sign appended.
        return String.format(scoreMsg, scoreString + "%");
    }

}
