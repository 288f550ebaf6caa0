/*
 * Shows the graded result for each word. A row shows its index out of the total, the English word
 * coloured segment by segment from its score details, an optional Chinese meaning and up to three
 * score marks. Tapping a row toggles the meaning. The play, volume and record buttons share one
 * static click class, which holds the adapter and ViewHolder weakly. It forwards each tap, chosen
 * by view id, to the adapter's OnPlayOrRecordAudioListener.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.utils.ScreenShapeUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *@description “判卷”结果
 */
public class ReciteWordsWordsDetailAdapter extends CommonBaseAdapter<ReciteWordsWordBean> {
    /**
     * Read at click time rather than bind time, so setting it after rows are bound still takes
     * effect; while null, button taps are ignored.
     */
    private OnPlayOrRecordAudioListener onPlayOrRecordAudioListener;

    public void setOnPlayOrRecordAudioListener(OnPlayOrRecordAudioListener onPlayOrRecordAudioListener) {
        this.onPlayOrRecordAudioListener = onPlayOrRecordAudioListener;
    }

    public ReciteWordsWordsDetailAdapter(Context context, List<ReciteWordsWordBean> data, boolean openLoadMore) {
        super(context, data, openLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, final ReciteWordsWordBean bean, final int position) {
        RelativeLayout itemWordsDetailRl = holder.getView(R.id.rl_item_words_detail);
        // Round-corner screens swap in a rounded row background; other screens keep the layout's
        // background.
        if (ScreenShapeUtil.isRoundCorner(mContext)) {
            itemWordsDetailRl.setBackgroundResource(R.drawable.learningenglish_item_words_detail_round_bg);
        }
        final TextView indexOfWordsTv = holder.getView(R.id.tv_index_of_words);
        final TextView itemWordsEnNameTv = holder.getView(R.id.tv_item_words_en_name);
        final TextView itemWordsChNameTv = holder.getView(R.id.tv_item_words_ch_name);
        ImageView recordStartIv = holder.getView(R.id.iv_word_record_start);
        final ImageView voiceOriginalPlayIv = holder.getView(R.id.iv_word_voice_original_play);
        ImageView voiceVolumeIv = holder.getView(R.id.iv_word_voice_volume);
        LinearLayout wordScoreLl = holder.getView(R.id.ll_word_score);
        ImageView wordScoreOneIv = holder.getView(R.id.iv_word_score_one);
        ImageView wordScoreTwoIv = holder.getView(R.id.iv_word_score_two);
        ImageView wordScoreThreeIv = holder.getView(R.id.iv_word_score_three);
        voiceOriginalPlayIv.setImageResource(R.drawable.learningenglish_voice_original_play);
        itemWordsChNameTv.setText(bean.getWordChName());
        // The format gets the 1-based index and the item count, so the third of 10 words receives
        // 3 and 10.
        indexOfWordsTv.setText(String.format(mContext.getString(R.string.learningenglish_index_of_words), position + 1, getDataCount()));
        itemWordsChNameTv.setVisibility(bean.isShowChName() ? View.VISIBLE : View.GONE);
        // A score rank of -1 hides the score row. Otherwise slot n is highlighted when the rank is
        // at least n, so rank 2 lights the first two slots and leaves the third gray.
        wordScoreLl.setVisibility(bean.getScoreRank() != -1 ? View.VISIBLE : View.GONE);
        wordScoreOneIv.setImageResource(bean.getScoreRank() >= 1 ? R.drawable.recitewords_rank_two_select : R.drawable.learningenglish_word_score_gray);
        wordScoreTwoIv.setImageResource(bean.getScoreRank() >= 2 ? R.drawable.recitewords_rank_two_select : R.drawable.learningenglish_word_score_gray);
        wordScoreThreeIv.setImageResource(bean.getScoreRank() >= 3 ? R.drawable.recitewords_rank_two_select : R.drawable.learningenglish_word_score_gray);

        // The tap only flips the view's visibility and leaves the bean unchanged, so the next bind
        // restores the bean's isShowChName state.
        itemWordsDetailRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemWordsChNameTv.getVisibility() == View.VISIBLE) {
                    itemWordsChNameTv.setVisibility(View.GONE);
                } else {
                    itemWordsChNameTv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each score detail colours the next stretch of the English word, starting where the
        // previous one ended. For "apple" with "ap" status 0 and "ple" status 1, characters 0 to 2
        // become green and 2 to 5 red. The segment lengths must not add up to more than the word's
        // length, or setSpan throws IndexOutOfBoundsException.
        List<ReciteWordsWordBean.ScoreDetail> scoreDetailList = bean.getScoreDetailList();
        if (scoreDetailList != null && scoreDetailList.size() > 0) {
            SpannableString spannableString = new SpannableString(bean.getWordEnName());
            int currentLength = 0;
            for (int i = 0; i < scoreDetailList.size(); i++) {
                String text = scoreDetailList.get(i).getText();
                // Colouring stops at the first empty segment; characters after it keep the view's
                // default colour.
                if (TextUtils.isEmpty(text)) {
                    break;
                }
                // status 0: matches, 1: does not match
                switch (scoreDetailList.get(i).getStatus()) {
                    case 0:
                        ForegroundColorSpan equalForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#45CE77"));
                        spannableString.setSpan(equalForegroundColorSpan, currentLength, currentLength + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        currentLength += text.length();
                        break;
                    case 1:
                        ForegroundColorSpan notEqualForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#EE686A"));
                        spannableString.setSpan(notEqualForegroundColorSpan, currentLength, currentLength + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        currentLength += text.length();
                        break;
                    default:
                        ForegroundColorSpan defaultForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
                        spannableString.setSpan(defaultForegroundColorSpan, currentLength, currentLength + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        currentLength += text.length();
                        break;
                }
            }
            itemWordsEnNameTv.setText(spannableString);
        } else {
            itemWordsEnNameTv.setText(bean.getWordEnName());
        }
        // Only the original-audio button carries the URL and the word. The volume and record
        // listeners get an empty URL and a null word, because onClick only calls the callback that
        // matches the view id.
        voiceOriginalPlayIv.setOnClickListener(new OnClickListener(this, holder, bean.getOriginalUrl(), bean.getWordEnName()));
        voiceVolumeIv.setOnClickListener(new OnClickListener(this, holder, ""));
        recordStartIv.setOnClickListener(new OnClickListener(this, holder, ""));
    }

    protected int getItemLayoutId() {
        return R.layout.learningenglish_item_words_detail;
    }

    /**
     * Static nested class with weak references, so a listener attached to a view does not keep the
     * adapter or the ViewHolder from being collected.
     */
    private static class OnClickListener implements View.OnClickListener {
        private WeakReference<ReciteWordsWordsDetailAdapter> weakReference;
        private WeakReference<ViewHolder> viewHolderWeakReference;
        private String voiceUrl;
        private String wordEnName;

        public OnClickListener(ReciteWordsWordsDetailAdapter reciteWordsWordsDetailAdapter,
                               ViewHolder viewHolder, String voiceUrl, String wordEnName) {
            weakReference = new WeakReference<>(reciteWordsWordsDetailAdapter);
            viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.voiceUrl = voiceUrl;
            this.wordEnName = wordEnName;
        }

        /**
         * Leaves wordEnName null; the buttons built with this constructor never pass it on.
         */
        public OnClickListener(ReciteWordsWordsDetailAdapter reciteWordsWordsDetailAdapter,
                               ViewHolder viewHolder, String voiceUrl) {
            weakReference = new WeakReference<>(reciteWordsWordsDetailAdapter);
            viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.voiceUrl = voiceUrl;
        }

        @Override
        public void onClick(View v) {
            // Returns without action when the adapter or the holder has been collected, or when no
            // listener is set.
            if (weakReference.get() == null || weakReference.get().onPlayOrRecordAudioListener == null ||
                    viewHolderWeakReference.get() == null) {
                return;
            }
            ReciteWordsWordsDetailAdapter.OnPlayOrRecordAudioListener onPlayOrRecordAudioListener = weakReference.get().onPlayOrRecordAudioListener;

            // Chooses the callback by the clicked view's id; a view with any other id is ignored.
            if (v.getId() == R.id.iv_word_voice_original_play) {
                onPlayOrRecordAudioListener.playOriginalAudio(viewHolderWeakReference.get(), voiceUrl, wordEnName);
            } else if (v.getId() == R.id.iv_word_voice_volume) {
                onPlayOrRecordAudioListener.upgradeVolume(viewHolderWeakReference.get());
            } else if (v.getId() == R.id.iv_word_record_start) {
                onPlayOrRecordAudioListener.recordAudio(viewHolderWeakReference.get());
            }
        }
    }

    /**
     * Callbacks receive the row's ViewHolder so the receiver can update that row's views; only
     * playOriginalAudio also gets the URL and the English word.
     */
    public interface OnPlayOrRecordAudioListener {
        void playOriginalAudio(ViewHolder viewHolder, String voiceUrl, String wordEnName);

        void upgradeVolume(ViewHolder viewHolder);

        void recordAudio(ViewHolder viewHolder);
    }
}
