/*
 * Shows leaderboard entries from a XueBaRankBean with pet name, score, and rank visuals. Entries
 * at the first three positions show no rank text. The rank image is chosen from each entry's own
 * rank value: ranks below 4 get a numbered image, and any other rank gets a plain background under
 * its number text. setData replaces the bean and refreshes all rows.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.XueBaRankBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankItemHolder> {
    /**
     * Stays null until setData is called. getItemCount reads it directly, so data has to be set
     * before the list is laid out.
     */
    private XueBaRankBean rankBean;
    private String TAG = "RankAdapter";
    private Context mContext;


    public RankAdapter(Context context) {
        mContext = context;
    }

    public void setData(XueBaRankBean data) {
        rankBean = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RankItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xueba_rank_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankItemHolder rankItemHolder, int position) {
        XueBaRankBean.TopBean data = rankBean.getTop().get(position);
        rankItemHolder.rankItemNameTv.setText(data.getPet_name());
        rankItemHolder.rankItemScoreTv.setText(String.valueOf(data.getScore()));
        // The first three positions get empty rank text and rely on the numbered image instead.
        if (position == 0 || position == 1 || position == 2) {
            rankItemHolder.rankTv.setText("");
        } else {
            rankItemHolder.rankTv.setText(String.valueOf(data.getRank()));
        }
        initImage(data,rankItemHolder);
    }



    private void initImage(XueBaRankBean.TopBean data,RankItemHolder rankItemHolder) {
        // With no context, binding leaves both image views untouched.
        if (mContext != null) {
            // This uses the entry's rank, not its adapter position. Rank 2 loads rank_2.png, while
            // rank 7 loads the plain background and shows "7" as text.
            int position = data.getRank();
            if (position < 4) {
                ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/rank/rank_" + position + ".png", rankItemHolder.rankNumberImage);
            } else {
                ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/rank/rank_number_bg.png", rankItemHolder.rankNumberImage);
            }
            // Every row gets the same head image.
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/rank/rank_head.png", rankItemHolder.rankHeadImage);
        }
    }

    @Override
    public int getItemCount() {
        return rankBean.getTop().size();
    }

    /**
     * Returning the position gives every row its own view type, so holders are never reused across
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views once per holder. The rankItemView field is looked up but never used
     * during binding.
     */
    static class RankItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout rankItemView;
        ImageView rankNumberImage, rankHeadImage;
        TextView rankItemNameTv, rankItemScoreTv, rankTv;

        public RankItemHolder(@NonNull View itemView) {
            super(itemView);
            rankItemView = itemView.findViewById(R.id.rank_item_view);
            rankNumberImage = itemView.findViewById(R.id.rank_number_img);
            rankTv =itemView.findViewById(R.id.rank_tv);
            rankHeadImage = itemView.findViewById(R.id.rank_head_img);
            rankItemNameTv = itemView.findViewById(R.id.rank_item_name_tv);
            rankItemScoreTv = itemView.findViewById(R.id.rank_item_score_tv);
        }
    }

}
