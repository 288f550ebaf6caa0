/*
 * Shows a lesson's words with their learning status. The status string selects the row background
 * and the colour of the name, and the status text is shown next to the name.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload;

import java.util.List;

public class DictionaryLessonWordAdapter extends CommonBaseAdapter{

    public DictionaryLessonWordAdapter(Context context, List<DictionaryLessonListPayload.LessonWord> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindLessonWord(holder,(DictionaryLessonListPayload.LessonWord)o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_newword_item;
    }

    protected void bindLessonWord(ViewHolder holder,DictionaryLessonListPayload.LessonWord lesson,int position){
        String status = lesson.getLearning();//学习状态
        int color;
        if (DictionaryConstant.DICTIONARY_NEWWORDS_LEARNING.equals(status)) {//学习中
            holder.setBgResource(R.id.dictionary_new_word_item, R.drawable.dictionary_learning_icon);
            color = R.color.dictionary_learning_color;
        } else if(DictionaryConstant.DICTIONARY_NEWWORDS_LEARNED.equals(status)){//已学习
            holder.setBgResource(R.id.dictionary_new_word_item, R.drawable.dictionary_learned_icon);
            color = R.color.dictionary_learned_color;
        }else{
            // Any status other than the two constants, including null, gets the unlearned look.
            holder.setBgResource(R.id.dictionary_new_word_item, R.drawable.dictionary_unlearning_icon);
            color = R.color.dictionary_unlearn_color;
        }
        // The colour resource id is resolved through the context's resources before it is applied.
        holder.setTextColor(R.id.dictionary_new_word_name, mContext.getResources().getColor(color));
        holder.setText(R.id.dictionary_new_word_name,lesson.getDisplayName());
        // The raw status string is shown as it is.
        holder.setText(R.id.dictionary_new_word_status,status);
    }
}
