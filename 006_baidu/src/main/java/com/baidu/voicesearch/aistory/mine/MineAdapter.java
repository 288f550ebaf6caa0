/*
 * List adapter for the user's own stories, drawn with the mine row layout. convert picks each
 * row's look from item.status. Statuses 0 and 1 show a pending overlay with the success icon and
 * the waiting text. Status 3 shows the title and cover with an active share icon, and 4 to 6 show
 * them with the shared icon. Status 7 and any other value show the overlay with the fail icon and
 * the fail text. Only statuses 3 to 6 set the title and cover.
 */
package com.baidu.voicesearch.aistory.mine;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.bean.StoryBean;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

/**
 * 我的智能故事列表adapter
 */
public class MineAdapter extends CommonBaseAdapter<StoryBean> {
    public MineAdapter(Context context) {
        super(context, null, true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.aistory_story_mine_item;
    }

    @Override
    protected void convert(ViewHolder holder, StoryBean item, int position) {
        // A null item leaves the row as it was bound before.
        if (item == null) {
            return;
        }
        AutoLoadImageView coverIv = (AutoLoadImageView) holder.getView(R.id.cover_iv);
        switch (item.status) {
            case 0:
            case 1:
                // Pending and failed rows show the overlay and a disabled share icon, and do not
                // set a title or cover.
                holder.setVisibility(R.id.pending_view, View.VISIBLE);
                holder.setImage(R.id.pending_iv, R.drawable.aistory_du_success_icon);
                holder.setText(R.id.pending_tv, R.string.aistory_mine_waiting_tips);
                holder.setImage(R.id.share_iv, R.drawable.aistory_share_disable_icon);
                break;
            case 3:
                holder.setVisibility(R.id.pending_view, View.GONE);
                holder.setText(R.id.title_tv, item.title);
                coverIv.setImageUrl(item.cover);
                holder.setImage(R.id.share_iv, R.drawable.aistory_share_icon);
                break;
            case 4:
            case 5:
            case 6:
                holder.setVisibility(R.id.pending_view, View.GONE);
                holder.setText(R.id.title_tv, item.title);
                coverIv.setImageUrl(item.cover);
                holder.setImage(R.id.share_iv, R.drawable.aistory_shared_icon);
                break;
            case 7:
            default:
                holder.setVisibility(R.id.pending_view, View.VISIBLE);
                holder.setImage(R.id.pending_iv, R.drawable.aistory_du_fail_icon);
                holder.setText(R.id.pending_tv, R.string.aistory_mine_fail_tips);
                holder.setImage(R.id.share_iv, R.drawable.aistory_share_disable_icon);
                break;
        }
    }
}
