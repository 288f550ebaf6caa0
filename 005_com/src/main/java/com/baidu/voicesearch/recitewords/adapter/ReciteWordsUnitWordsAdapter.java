/*
 * Lists the words of a unit, one row each, with the English and Chinese text, an optional row of
 * up to three stars and a voice button. Callers load data through setWords, which also resets a
 * per-position playing flag in selectionMap. They then mark one row as playing with
 * updateSelection, or none with clearSelection, and both rebind every row. On binding, a row whose
 * flag is true runs the voice animation and the others show a still icon. A tap on the voice
 * button is forwarded to the listener set by setListener, if there is one.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.recitewords.listener.ItemDataListener;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.ScreenShapeUtil;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * recitewords业务-单元的单词列表Adapter
 */
public class ReciteWordsUnitWordsAdapter extends CommonBaseAdapter {

    /**
     * Receives voice-button taps; it is read at click time, so setting it after rows are bound
     * still takes effect.
     */
    private ItemDataListener<ReciteWordsWordBean> listener;

    /**
     * Maps row position to whether that row's voice icon is animating. It is a LinkedHashMap, so
     * it iterates in insertion order, and setWords gives every position an entry.
     */
    private HashMap<Integer, Boolean> selectionMap = new LinkedHashMap<>();

    /**
     * @param context  上下文
     * @param datasets 数据列表
     * @param isEdit   是否可编辑
     */
    public ReciteWordsUnitWordsAdapter(Context context, List datasets, boolean isEdit) {
        super(context, datasets, isEdit);
    }

    public void setListener(ItemDataListener<ReciteWordsWordBean> listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_item_unit_words;
    }

    @Override
    protected void convert(ViewHolder holder, Object itemData, int position) {
        // Every element of the dataset must be a ReciteWordsWordBean, or this cast throws
        // ClassCastException.
        bindWordItem(holder, (ReciteWordsWordBean) itemData, position);
    }

    protected void bindWordItem(ViewHolder holder, final ReciteWordsWordBean item, final int position) {
        LinearLayout llScore = (LinearLayout) holder.getView(ReciteWordsResources.ViewIds.ll_unit_word_score);
        TextView tvEnWord = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_unit_word_en_name);
        TextView tvChWord = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_unit_word_ch_name);
        final ImageView ivVoice = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_item_unit_voice_play);
        ImageView ivScoreFirst = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_unit_word_rank_one);
        ImageView ivScoreSecond = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_unit_word_rank_two);
        ImageView ivScoreThird = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_unit_word_rank_three);
        // On round-corner screens rows get a 2dp bottom margin, and the last row gets 6dp. With 5
        // words, positions 0 to 3 get 2dp and position 4 gets 6dp.
        if (ScreenShapeUtil.isRoundCorner(mContext)) {
            RelativeLayout rlItem = (RelativeLayout) holder.getView(ReciteWordsResources.ViewIds.rl_item_unit_word);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlItem.getLayoutParams();
            if (position < getDataCount() - 1) {
                layoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 2.0F);
            } else {
                layoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 6.0F);
            }
        }
        //评分分数，根据不同分数显示不同的评分标准
        llScore.setVisibility(item.isShowRank() ? View.VISIBLE : View.GONE);
        // Rank maps to highlighted stars from the left. Zero or below lights none, 1 lights one, 2
        // lights two, and 3 or more lights all three, so a rank of 5 also shows three stars.
        if (item.getRank() <= 0) {
            ivScoreFirst.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_gray);
            ivScoreSecond.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_gray);
            ivScoreThird.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_gray);
        } else if (item.getRank() == 1) {
            ivScoreFirst.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_highlight);
            ivScoreSecond.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_gray);
            ivScoreThird.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_gray);
        } else if (item.getRank() == 2) {
            ivScoreFirst.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_highlight);
            ivScoreSecond.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_highlight);
            ivScoreThird.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_gray);
        } else if (item.getRank() >= 3) {
            ivScoreFirst.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_highlight);
            ivScoreSecond.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_highlight);
            ivScoreThird.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_star_highlight);
        }

        tvEnWord.setText(item.getWordEnName());
        tvChWord.setText(item.getWordChName());
        // This unboxes the stored flag, so an entry for this position must already exist; setWords
        // is what creates one for each index.
        if (selectionMap.get(position)) {
            AnimationUtil.imageStart(ivVoice, ReciteWordsResources.DrawableIds.learningenglish_voice_play_small);
        } else {
            ivVoice.setImageResource(ReciteWordsResources.DrawableIds.learningenglish_user_play_small_two);
        }
        // A new click listener is set on each bind, capturing this row's icon, item and position.
        // It does nothing while no listener is set.
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(ivVoice, item, position);
                }
            }
        });
    }

    /**
     * Sets every index from 0 to size minus 1 to not playing before the data is handed to the base
     * adapter. Keys left over from a longer earlier list stay in the map.
     */
    public void setWords(List<ReciteWordsWordBean> list) {
        for (int i = 0; i < list.size(); i++) {
            selectionMap.put(i, false);
        }
        setNewData(list);
    }

    /**
     * Marks only the given position as playing and clears the rest. If the position has no entry,
     * all flags end up false. Putting values for keys that already exist leaves the map's
     * structure unchanged, so updating during the entry iteration does not throw
     * ConcurrentModificationException.
     */
    public void updateSelection(int position, int newType) {
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getKey() == position) {
                selectionMap.put(entry.getKey(), true);
            } else {
                selectionMap.put(entry.getKey(), false);
            }
        }
        // Rebinds every row so that the voice icons match the new flags.
        notifyDataSetChanged();
    }

    /**
     * Sets every flag to not playing and rebinds every row, stopping any voice animation the next
     * time the rows are bound.
     */
    public void clearSelection() {
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            selectionMap.put(entry.getKey(), false);
        }
        notifyDataSetChanged();
    }
}
