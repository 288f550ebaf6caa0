/*
 * Binds third-party payloads whose data carries a speech clip into a RecyclerView row. The row
 * shows the clip's length in whole seconds and is widened in proportion to that length. Clicks
 * pass straight to an optional listener with the position and tag.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message.RenderThirdPartyPayload;
import com.baidu.voicesearch.utils.ScreenUtil;

/**
 * 用来处理语音播放控件逻辑
 */
public class ThirdPartyViewAdapterImpl extends
        AbsClickViewAdapter<RenderThirdPartyPayload, ThirdPartyViewAdapterImpl.ThirdPartyViewHolder> {
    private static final String TAG = "ThirdPartyViewAdapterImpl";
    @Override
    protected void onBindViewHold(@NonNull ThirdPartyViewHolder viewHolder, RenderThirdPartyPayload renderThirdPartyPayload) {
        // A payload without data or speech leaves the row as the recycled holder last showed it.
        if(renderThirdPartyPayload.data != null && renderThirdPartyPayload.data.speech != null){
            RenderThirdPartyPayload.Data.Speech speech = renderThirdPartyPayload.data.speech;
            // The duration divided by 1000 is rounded up, and the row gets 1.68 dp per unit beyond
            // the first on a 53 dp base. For example, 2500 gives 3, shown as 3", and a width of
            // 1.68 × 2 + 53 = 56.36 dp; a zero duration gives 0 and 51.32 dp.
            int ceilDuration = (int) Math.ceil(speech.duration / 1000.0);
            viewHolder.speechDurationTv.setText(ceilDuration + "\"");
            ViewGroup.LayoutParams layoutParams = viewHolder.speechRootRl.getLayoutParams();
            layoutParams.width = ScreenUtil.dp2px(viewHolder.speechRootRl.getContext(), 1.68f * (ceilDuration-1) + 53.0f);
            viewHolder.speechRootRl.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected ThirdPartyViewHolder onCreateViewHold(@NonNull ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext().getApplicationContext());
        View view =layoutInflater.inflate(R.layout.chatflow_item_third_party_layout, viewGroup, false);
        return new ThirdPartyViewHolder(view);
    }

    public interface ThirdPartyItemClickListener {
        void onItemClick(int position, Object tag);
    }
    private ThirdPartyItemClickListener itemClickListener;
    /**
     * Returns the adapter so the setter can be chained; while no listener is set, clicks do
     * nothing.
     */
    public ThirdPartyViewAdapterImpl setItemClickListener(ThirdPartyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
    /**
     * Forwards every click as is, with no check on the holder or tag type.
     */
    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object tag) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(position,tag);
        }

    }

    /*
     * holder
     */
    class ThirdPartyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout speechRootRl;
        public ImageView speechIv;
        public TextView speechDurationTv;
        /**
         * Looks up the duration text, the sized root layout and the speech icon once, when the
         * holder is created.
         */
        public ThirdPartyViewHolder(@NonNull View itemView) {
            super(itemView);
            speechDurationTv = itemView.findViewById(R.id.tv_speech_duration);
            speechRootRl = itemView.findViewById(R.id.rl_speech_root);
            speechIv = itemView.findViewById(R.id.iv_speech);
        }
    }

    private String currentPlayUrl;
}
