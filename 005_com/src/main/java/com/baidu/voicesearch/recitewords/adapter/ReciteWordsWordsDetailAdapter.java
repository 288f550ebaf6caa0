/*
 * Shows one card per word, with its position out of the total, its English text, a Chinese meaning
 * the user can toggle, up to three score marks, and buttons for original audio, volume and
 * recording. When the item carries per-segment scores, the English text is colored segment by
 * segment from the start of the word. Each button gets its own ItemClickListener, which holds the
 * adapter and the row's ViewHolder only through weak references. On a tap it forwards to the
 * DetailActionListener stored in the adapter, and picks the callback by the tapped view's id.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.utils.ScreenShapeUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * recitewords业务-单词详情Adapter
 */
public class ReciteWordsWordsDetailAdapter extends CommonBaseAdapter {

    /**
     * Read directly by ItemClickListener at click time, so it may be set or replaced after the
     * cards are bound.
     */
    private DetailActionListener listener;

    /**
     * @param context  上下文
     * @param datasets 数据列表
     * @param isEdit   是否可编辑
     */
    public ReciteWordsWordsDetailAdapter(Context context, List datasets, boolean isEdit) {
        super(context, datasets, isEdit);
    }

    @Override
    protected int getItemLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_item_words_detail;
    }

    @Override
    protected void convert(ViewHolder holder, Object itemData, int position) {
        // Every element of the dataset must be a ReciteWordsWordBean, or this cast throws
        // ClassCastException.
        bindWordDetail(holder, (ReciteWordsWordBean) itemData, position);
    }

    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    protected void bindWordDetail(final ViewHolder holder, ReciteWordsWordBean item, int position) {
        RelativeLayout rlItem = (RelativeLayout) holder.getView(ReciteWordsResources.ViewIds.rl_item_words_detail);
        // Only round-corner screens get the round background; otherwise the layout's own
        // background stays.
        if (ScreenShapeUtil.isRoundCorner(mContext)) {
            rlItem.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_item_words_detail_round_bg);
        }

        TextView tvItemIndex = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_index_of_words);
        TextView tvEnWord = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_item_words_en_name);
        final TextView tvChWord = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_item_words_ch_name);
        ImageView ivRecord = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_record_start);
        ImageView ivOriginalPlay = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_voice_original_play);
        ImageView ivVolume = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_voice_volume);
        LinearLayout llScore = (LinearLayout) holder.getView(ReciteWordsResources.ViewIds.ll_word_score);
        ImageView ivRankOne = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_score_one);
        ImageView ivRankTwo = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_score_two);
        ImageView ivRankThree = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_word_score_three);
        // The original-play icon is reset on every bind, so an icon that was changed for another
        // word does not carry over.
        ivOriginalPlay.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_voice_original_play);
        tvChWord.setText(item.getWordChName());
        //显示单词卡上面的第几个，总共有几个单词
        tvItemIndex.setText(String.format(mContext.getString(ReciteWordsResources.StringIds.learningenglish_index_of_words), position + 1, getDataCount()));
        //判断中文名的显示隐藏
        tvChWord.setVisibility(item.isShowChName() ? View.VISIBLE : View.GONE);
        //评分分数，根据不同分数显示不同的评分标准
        llScore.setVisibility(item.getScoreRank() != -1 ? View.VISIBLE : View.GONE);
        // A score rank of -1 hides the score row. Otherwise each mark lights when the rank reaches
        // its place, so a rank of 2 lights the first two marks and leaves the third gray.
        int ScoreRank = item.getScoreRank();
        ivRankOne.setImageResource(ScoreRank >= 1 ? ReciteWordsResources.DrawableIds.recitewords_rank_two_select : ReciteWordsResources.DrawableIds.learningenglish_word_score_gray);
        ivRankTwo.setImageResource(ScoreRank >= 2 ? ReciteWordsResources.DrawableIds.recitewords_rank_two_select : ReciteWordsResources.DrawableIds.learningenglish_word_score_gray);
        ivRankThree.setImageResource(ScoreRank >= 3 ? ReciteWordsResources.DrawableIds.recitewords_rank_two_select : ReciteWordsResources.DrawableIds.learningenglish_word_score_gray);
        // Tapping the card toggles only the view's visibility and leaves the item's flag
        // unchanged, so the next bind shows the meaning again as isShowChName says.
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvChWord.getVisibility() == View.VISIBLE) {
                    tvChWord.setVisibility(View.GONE);
                } else {
                    tvChWord.setVisibility(View.VISIBLE);
                }
            }
        });
        //如果是评分过的,变色显示
        List<ReciteWordsWordBean.ScoreDetail> idSegScores = item.getScoreDetailList();
        if (idSegScores != null && idSegScores.size() > 0) {
            //根据评分状态设置不同字体颜色：0为绿色，1为红色，其余为黑色
            SpannableString spannableString = new SpannableString(item.getWordEnName());
            // Offset into the English word where the next segment starts. Each segment's text
            // length moves it forward, so segments must be consecutive pieces of the word in
            // order, and their lengths must not add up past the word's length or setSpan throws.
            // For "apple" with segments "ap" at status 0 and "ple" at status 1, characters 0 to 2
            // are green and 2 to 5 are red.
            int start = 0;
            for (int i = 0; i < idSegScores.size(); i++) {
                String word = idSegScores.get(i).getText();
                // An empty segment stops the coloring, and the rest of the word keeps the view's
                // default text color.
                if (TextUtils.isEmpty(word)) {
                    break;
                }
                int status = idSegScores.get(i).getStatus();
                switch (status) {
                    case 0:
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#45CE77")), start, start + word.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        start += word.length();
                        break;
                    case 1:
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE686A")), start, start + word.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        start += word.length();
                        break;
                    default:
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, start + word.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        start += word.length();
                        break;
                }
            }
            tvEnWord.setText(spannableString);
        } else {
            // With no segment scores the word is shown as plain, uncolored text.
            tvEnWord.setText(item.getWordEnName());
        }
        // Only the original-play listener carries the audio URL and the word. The volume and
        // record listeners get an empty URL and leave wordText null.
        ivOriginalPlay.setOnClickListener(new ItemClickListener(this, holder, item.getOriginalUrl(), item.getWordEnName()));
        ivVolume.setOnClickListener(new ItemClickListener(this, holder, ""));
        ivRecord.setOnClickListener(new ItemClickListener(this, holder, ""));
    }

    /**
     * Callbacks for the three buttons on a word card. Each receives the card's ViewHolder so the
     * handler can reach that row's views.
     */
    public interface DetailActionListener {

        /**
         * 原声播放的点击
         */
        void onOriginalPlayClick(ViewHolder itemHolder, String url, String wordText);

        /**
         * 录音的点击
         */
        void onRecordClick(ViewHolder itemHolder);

        /**
         * 音量图标的点击
         */
        void onVolumeClick(ViewHolder itemHolder);
    }

    /**
     * 以弱引用持有Adapter和ViewHolder的点击监听
     */
    private static class ItemClickListener implements View.OnClickListener {
        /**
         * Weak references mean a click listener left on a view does not keep the adapter or the
         * ViewHolder alive. Once either has been collected, taps do nothing.
         */
        private WeakReference<ReciteWordsWordsDetailAdapter> adapterRef;
        private WeakReference<ViewHolder> holderRef;
        private String url;
        private String wordText;

        public ItemClickListener(ReciteWordsWordsDetailAdapter adapter, ViewHolder holder, String url, String wordText) {
            adapterRef = new WeakReference<>(adapter);
            holderRef = new WeakReference<>(holder);
            this.url = url;
            this.wordText = wordText;
        }

        /**
         * Leaves wordText null. This is the form used for the volume and record buttons, whose
         * callbacks never receive the word.
         */
        public ItemClickListener(ReciteWordsWordsDetailAdapter adapter, ViewHolder holder, String url) {
            adapterRef = new WeakReference<>(adapter);
            holderRef = new WeakReference<>(holder);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Any missing piece (adapter, listener or holder) ends the click silently.
            if (adapterRef.get() == null) {
                return;
            }
            if (adapterRef.get().listener == null) {
                return;
            }
            if (holderRef.get() == null) {
                return;
            }
            DetailActionListener l = adapterRef.get().listener;
            // One class serves all three buttons, dispatching on the tapped view's id. A view with
            // any other id triggers no callback, and url and wordText reach only
            // onOriginalPlayClick.
            int svId = v.getId();
            if (svId == ReciteWordsResources.ViewIds.iv_word_voice_original_play) {
                l.onOriginalPlayClick(holderRef.get(), url, wordText);
            } else if (svId == ReciteWordsResources.ViewIds.iv_word_voice_volume) {
                l.onVolumeClick(holderRef.get());
            } else if (svId == ReciteWordsResources.ViewIds.iv_word_record_start) {
                l.onRecordClick(holderRef.get());
            }
        }
    }
}
