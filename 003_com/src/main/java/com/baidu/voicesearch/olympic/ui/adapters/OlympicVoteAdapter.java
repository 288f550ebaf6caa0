/*
 * Shows the choices of one vote. While isCanVote is true only the choice text shows; after voting
 * every row also shows a percentage and a progress bar, and the row whose position equals getVoted
 * is drawn in the highlight colour with the "select" drawable.
 */
package com.baidu.voicesearch.olympic.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicVoteData;

import java.util.List;

public class OlympicVoteAdapter extends CommonBaseAdapter<OlympicVoteData.Choice> {
    public OlympicVoteAdapter(Context context,
            List<OlympicVoteData.Choice> datas) {
        super(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, OlympicVoteData.Choice data, int position) {
        // The whole bind is skipped when there is no context or resources, leaving a recycled row
        // as it was.
        if (mContext != null && mContext.getResources() != null) {
            TextView voteContent = (TextView) holder.getView(R.id.olympic_vote_item_tv);
            voteContent.setText(data.getText());

            TextView votePec = (TextView) holder.getView(R.id.olympic_vote_percent_tv);
            votePec.setText(data.getPercent());

            ProgressBar progressBar = (ProgressBar) holder.getView(R.id.olympic_progress_bar);

            if (data.isCanVote()) {
                voteContent.setTextColor(Color.parseColor("#5D77A5"));
                // Hidden with GONE here and set VISIBLE again in the other branch, because
                // recycled rows may carry either state.
                votePec.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                // getVoted is compared with the row position, so it has to be the zero-based index
                // of the chosen answer within this list.
                if (position == data.getVoted()) {
                    voteContent.setTextColor(Color.parseColor("#5D77A5"));
                    votePec.setTextColor(Color.parseColor("#5D77A5"));
                    progressBar.setProgressDrawable(mContext.getResources()
                            .getDrawable(R.drawable.olympic_vote_select_progress));
                } else {
                    voteContent.setTextColor(Color.parseColor("#979090"));
                    votePec.setTextColor(Color.parseColor("#979090"));
                    progressBar.setProgressDrawable(mContext.getResources()
                            .getDrawable(R.drawable.olympic_vote_unselect_progress));
                }
                // Integer arithmetic: a count of 3 out of a total of 7 gives 30 / 7 = 4. When
                // count is at most total the value runs from 0 to 10, and a total of 0 throws
                // ArithmeticException.
                progressBar.setProgress(data.getCount() * 10 / data.getTotalCount());
                votePec.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.olympic_vote_item_layout;
    }
}
