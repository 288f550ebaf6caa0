/*
 * Builds the end-of-lesson summary from shared static state in DictionaryConstant. onCreate copies
 * the word list, initView hands that copy to the list adapter and writes a report whose word count
 * is enlarged and colored, and the button passes the same list, with the lesson name and score, to
 * the dictation screen by way of VipGuideActivity. DictionaryConstant must already hold the
 * lesson's words, name and score when this fragment is created, because nothing here fills them.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.VipGuideActivity;
import com.baidu.voicesearch.dictionary.adapter.DictionaryLessonResultAdapter;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Summary screen shown after the last lesson word is done. The lesson name, score and word list
 * are read from DictionaryConstant.
 */
public class DictionaryLearnResultFragment extends DuerBaseFragment {

    private TextView resultReport;
    private RecyclerView recyclerView;
    private DictionaryLessonResultAdapter adapter;
    private Button resultButton;

    /**
     * Never null: it starts as an empty ArrayList and is replaced only in onCreate, so the
     * adapter, the shown count and the dictation arguments all read one list.
     */
    List<DictionaryLessonWordPayload.WordContent> words = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the cached list, so a later reassignment of DictionaryConstant.sWordContentList leaves this screen
        // unchanged. When the cache is null, the list stays empty and the report shows 0.
        if (DictionaryConstant.sWordContentList != null) {
            words = new ArrayList<>(DictionaryConstant.sWordContentList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_learn_result;
    }

    @Override
    protected void initView(View rootView) {
        resultReport = rootView.findViewById(R.id.dictionary_learn_result_report);
        recyclerView = rootView.findViewById(R.id.dictionary_learn_result_recycler);
        // A vertical list with nested scrolling off; fixed size tells RecyclerView that adapter
        // changes don't resize the view itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new DictionaryLessonResultAdapter(getContext(), words);
        recyclerView.setAdapter(adapter);
        // Three lines of report text, the lesson name in book-title brackets. A null name is
        // printed as the word null by string concatenation.
        String reportPrefix = "已学习\n" + "《" + DictionaryConstant.sDictionaryWordName + "》\n" + "全部";
        String wordCount = String.valueOf(words.size());
        String reportSuffix = "个生词";
        String reportContent = reportPrefix + wordCount + reportSuffix;
        // The spans cover only the count digits: with a three-character lesson name the prefix is
        // 12 characters, so 15 words gives start 12 and end 14.
        int spannableStart = reportPrefix.length();
        int spannableEnd = reportPrefix.length() + wordCount.length();
        SpannableString spannableString = new SpannableString(reportContent);
        // Size 18 with dip true means 18dp, so the number scales with screen density;
        // EXCLUSIVE_EXCLUSIVE keeps text added at either edge from taking the style.
        spannableString.setSpan(
                new AbsoluteSizeSpan(18,true),
                spannableStart, spannableEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#3689FD")),
                spannableStart, spannableEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultReport.setText(spannableString);
        resultButton = rootView.findViewById(R.id.dictionary_result_button);
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast to Serializable holds because words is always an ArrayList.
                Bundle bundle = DictionaryDictationWordFragment.createArguments((Serializable) words ,DictionaryConstant.sDictionaryWordName ,DictionaryConstant.sDictionaryScore);
                // Opens VipGuideActivity with a source tag and an OpenVipSource value, passing the
                // dictation fragment's class name and arguments along, instead of opening that
                // fragment directly.
                VipGuideActivity.start(getContext(),
                        "dictionary_lesson_words_experience",
                        DictionaryDictationWordFragment.class.getName(), bundle,
                        VipManager.OpenVipSource.DICTIONARY_LESSON_WORDS);
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
