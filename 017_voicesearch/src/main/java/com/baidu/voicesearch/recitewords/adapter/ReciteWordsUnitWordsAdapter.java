/*
 * Binds ReciteWordsWordBean rows with English and Chinese names, a three-star rank and a voice
 * icon. The adapter keeps a map from row position to a "playing" flag. setDataList fills that map
 * with false for each index, and setPlayingPosition and resetPlayingPosition flip the flags and
 * rebind every row. convert then animates the icon of the row marked playing. Taps on the icon go
 * to the external OnItemImageClickListener.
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
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.recitewords.listener.OnItemImageClickListener;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.ScreenShapeUtil;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 单元词汇适配器
 */
public class ReciteWordsUnitWordsAdapter extends CommonBaseAdapter<ReciteWordsWordBean> {
    /**
     * Maps row position to whether its voice icon is animating. convert unboxes the value for each
     * position, so every bound position needs an entry, which setDataList supplies.
     */
    private HashMap<Integer, Boolean> playingHashMap = new LinkedHashMap<>();
    /**
     * Optional; when null, taps on the voice icon do nothing.
     */
    private OnItemImageClickListener<ReciteWordsWordBean> onItemImageClickListener;

    public void setOnItemImageClickListener(OnItemImageClickListener<ReciteWordsWordBean> onItemImageClickListener) {
        this.onItemImageClickListener = onItemImageClickListener;
    }

    public ReciteWordsUnitWordsAdapter(Context context, List<ReciteWordsWordBean> data, boolean openLoadMore) {
        super(context, data, openLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, final ReciteWordsWordBean bean, final int position) {
        LinearLayout unitWordScoreLl = holder.getView(R.id.ll_unit_word_score);
        TextView unitWordEnNameTv = holder.getView(R.id.tv_unit_word_en_name);
        TextView unitWordChNameTv = holder.getView(R.id.tv_unit_word_ch_name);
        final ImageView itemUnitVoicePlayIv = holder.getView(R.id.iv_item_unit_voice_play);
        ImageView unitwordRankOneIv = holder.getView(R.id.iv_unit_word_rank_one);
        ImageView unitwordRankTwoIv = holder.getView(R.id.iv_unit_word_rank_two);
        ImageView unitwordRankThreeIv = holder.getView(R.id.iv_unit_word_rank_three);
        // On round-corner screens the spacing below each row is set in code. With 5 items,
        // positions 0 to 3 get 2dp and position 4, the last, gets 6dp. Other screens keep the
        // layout's margin.
        if (ScreenShapeUtil.isRoundCorner(mContext)) {
            RelativeLayout unitWordItemRl = holder.getView(R.id.rl_item_unit_word);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) unitWordItemRl.getLayoutParams();
            if (position < getDataCount() - 1) {
                layoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 2);
            } else {
                layoutParams.bottomMargin = ScreenUtil.dp2px(mContext, 6);
            }
        }
        unitWordScoreLl.setVisibility(bean.isShowRank() ? View.VISIBLE : View.GONE);
        // Maps rank to lit stars: 0 or less lights none, 1 lights one, 2 lights two, and 3 or more
        // lights all three, so a rank of 5 still shows three.
        if (bean.getRank() <= 0) {
            unitwordRankOneIv.setImageResource(R.drawable.learningenglish_star_gray);
            unitwordRankTwoIv.setImageResource(R.drawable.learningenglish_star_gray);
            unitwordRankThreeIv.setImageResource(R.drawable.learningenglish_star_gray);
        } else if (bean.getRank() == 1) {
            unitwordRankOneIv.setImageResource(R.drawable.learningenglish_star_highlight);
            unitwordRankTwoIv.setImageResource(R.drawable.learningenglish_star_gray);
            unitwordRankThreeIv.setImageResource(R.drawable.learningenglish_star_gray);
        } else if (bean.getRank() == 2) {
            unitwordRankOneIv.setImageResource(R.drawable.learningenglish_star_highlight);
            unitwordRankTwoIv.setImageResource(R.drawable.learningenglish_star_highlight);
            unitwordRankThreeIv.setImageResource(R.drawable.learningenglish_star_gray);
        } else if (bean.getRank() >= 3) {
            unitwordRankOneIv.setImageResource(R.drawable.learningenglish_star_highlight);
            unitwordRankTwoIv.setImageResource(R.drawable.learningenglish_star_highlight);
            unitwordRankThreeIv.setImageResource(R.drawable.learningenglish_star_highlight);
        }
        unitWordEnNameTv.setText(bean.getWordEnName());
        unitWordChNameTv.setText(bean.getWordChName());
        // Only the row flagged as playing runs the animated drawable; the others show the static
        // icon, which also stops a reused view from keeping another row's animation.
        if (playingHashMap.get(position)) {
            AnimationUtil.imageStart(itemUnitVoicePlayIv, R.drawable.learningenglish_voice_play_small);
        } else {
            itemUnitVoicePlayIv.setImageResource(R.drawable.learningenglish_user_play_small_two);
        }
        // The bean and position are captured at bind time. The click passes the icon view itself
        // so the receiver can act on that exact image.
        itemUnitVoicePlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemImageClickListener != null) {
                    onItemImageClickListener.onItemImageClick(itemUnitVoicePlayIv, bean, position);
                }
            }
        });
    }

    protected int getItemLayoutId() {
        return R.layout.learningenglish_item_unit_words;
    }

    /**
     * Adds a false flag for keys 0 to size-1 before handing the list to the base adapter. Keys
     * beyond the new size from an earlier, longer list stay in the map: after a list of 10 and
     * then one of 4, keys 4 to 9 remain.
     */
    public void setDataList(List<ReciteWordsWordBean> data) {
        for (int i = 0; i < data.size(); i++) {
            playingHashMap.put(i, false);
        }

        setNewData(data);
    }

    /**
     * Only playingPosition decides the result. Its key becomes true and every other key false, and
     * a position with no key leaves all flags false. Putting over existing keys does not change
     * the map's structure, so updating during iteration is allowed.
     */
    public void setPlayingPosition(int playingPosition, int prePlayingPosition) {
        Iterator<Map.Entry<Integer, Boolean>> iterator = playingHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getKey() == playingPosition) {
                playingHashMap.put(entry.getKey(), true);
            } else {
                playingHashMap.put(entry.getKey(), false);
            }
        }
        // Rebinds all rows so the old animation stops and the new one starts.
        notifyDataSetChanged();
    }

    /**
     * Clears every playing flag and rebinds, so no row animates.
     */
    public void resetPlayingPosition() {
        Iterator<Map.Entry<Integer, Boolean>> iterator = playingHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            playingHashMap.put(entry.getKey(), false);
        }
        notifyDataSetChanged();
    }
}
