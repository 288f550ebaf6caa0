/*
 * Binds third-party speech payloads into chat-list rows. Each row shows the speech length in whole
 * seconds, and its bubble grows wider as the speech gets longer. Clicks come in through itemClick
 * from the base adapter and go to an optional listener set beforehand.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message.RenderThirdPartyPayload;
import com.baidu.voicesearch.utils.ScreenUtil;

public class ThirdPartyViewAdapterImpl extends AbsClickViewAdapter<RenderThirdPartyPayload, ThirdPartyViewAdapterImpl.ThirdPartyViewHolder> {

    private static final String TAG = "ThirdPartyViewAdapterImpl";

    private ThirdPartyItemClickListener itemClickListener;

    private String currentPlayUrl;

    /**
     * Returns the adapter itself so the setter can be chained; passing null stops click
     * forwarding.
     */
    public ThirdPartyViewAdapterImpl setItemClickListener(ThirdPartyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    protected void onBindViewHold(ThirdPartyViewHolder holder, RenderThirdPartyPayload item) {
        // Payloads without data or speech return here and leave the row's views untouched.
        if (item.data == null || item.data.speech == null) {
            return;
        }
        // Duration is read as milliseconds and rounded up to whole seconds. For example, 2500
        // becomes 2.5 and then 3, which is shown as 3 with a trailing quote mark.
        double len = ((double) item.data.speech.duration) / 1000;
        int c = (int) Math.ceil(len);
        holder.speechDurationTv.setText(c + "\"");

        ViewGroup.LayoutParams params = holder.speechRootRl.getLayoutParams();
        // Width is 53 dp for one second plus 1.68 dp per extra second, so 3 seconds gives 53 +
        // 1.68 × 2 = 56.36 dp; a zero duration gives c = 0 and 51.32 dp.
        params.width = ScreenUtil.dp2px(holder.speechRootRl.getContext(), (float) (53f + 1.68f * (c - 1)));
        holder.speechRootRl.setLayoutParams(params);
    }

    @Override
    protected ThirdPartyViewHolder onCreateViewHold(ViewGroup parent) {
        // Inflates with attachToRoot false, so RecyclerView attaches the row itself while the
        // parent still supplies the layout params.
        View views = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.chatflow_item_third_party_layout, parent, false);
        ThirdPartyViewHolder thirdPartyViewHolder = new ThirdPartyViewHolder(views);
        return thirdPartyViewHolder;
    }

    /**
     * Forwards the position and bound item only when a listener is set.
     */
    protected void itemClick(RecyclerView.ViewHolder holder, int pos, Object data) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, data);
        }
    }

    public interface ThirdPartyItemClickListener {
        void onItemClick(int pos, Object item);
    }

    /**
     * Looks up the row views once per inflated layout so binding does not search the view tree
     * again.
     */
    class ThirdPartyViewHolder extends RecyclerView.ViewHolder {
        public TextView speechDurationTv;
        private RelativeLayout speechRootRl;
        public ImageView speechIv;

        public ThirdPartyViewHolder(View itemView) {
            super(itemView);
            this.speechDurationTv = itemView.findViewById(R.id.tv_speech_duration);
            this.speechRootRl = itemView.findViewById(R.id.rl_speech_root);
            this.speechIv = itemView.findViewById(R.id.iv_speech);
        }
    }
}
