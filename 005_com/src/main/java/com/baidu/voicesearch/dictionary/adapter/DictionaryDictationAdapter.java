/*
 * Shows lesson words with their dictation score. A positive score shows a score badge and a tab,
 * both tinted by the score, while zero or less hides them. The word's display name is set in every
 * case.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload;

import java.util.List;

public class DictionaryDictationAdapter extends CommonBaseAdapter {

    public DictionaryDictationAdapter(Context context, List<DictionaryLessonListPayload.LessonWord> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindDictationWord(holder, (DictionaryLessonListPayload.LessonWord) o, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_dictation_item;
    }

    protected void bindDictationWord(ViewHolder holder, DictionaryLessonListPayload.LessonWord lessonWord, int position) {
        String color;
        // Only the exact values 100, 90 and 80 get their own colour, and any other score uses the
        // default. Example: 95 and 70 both get #F84C4C.
        int score = Integer.valueOf(lessonWord.getScore());
        switch (score) {
            case 100:
                color = "#FFC200";
                break;
            case 90:
                color = "#FF8F3C";
                break;
            case 80:
                color = "#FE6926";
                break;
            default:
                color = "#F84C4C";
                break;
        }
        TextView scoreView = holder.getView(R.id.dictionary_dictation_score);
        TextView tabView = holder.getView(R.id.dictionary_dictation_tab);
        // For scores of zero or below both views are hidden, so the colour picked above goes
        // unused.
        if (score <= 0) {
            tabView.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
        } else {
            //分数底圆背景色
            scoreView.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            // SRC_ATOP tints the existing background shape, keeping its outline and replacing its
            // colour.
            tabView.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            tabView.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            // The text is the number followed by the 分 suffix, so 90 shows as 90分.
            scoreView.setText(score + "分");
        }

        holder.setText(R.id.dictionary_dictation_name, lessonWord.getDisplayName());
    }

}
