/*
 * Shows enchantable attires from a XueBaEnchantListBean as image buttons, each with an owned-count
 * badge, an enchant level, and a background that marks the selected row. The selection index lives
 * in the shared-preferences key "enchant_select", read on each bind. A tap reports the row
 * position and raw attire id to OnItemClick, then rebinds all rows to refresh the background.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.XueBaEnchantListBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

public class EnchantAdapter extends RecyclerView.Adapter<EnchantAdapter.EnchantItemHolder> implements View.OnClickListener {
    /**
     * Stays null until setData is called. getItemCount and onBindViewHolder dereference it
     * directly, so setData must come before the list is laid out.
     */
    private XueBaEnchantListBean enchantListBean;
    private String TAG = "EnchantAdapter";
    private Context mContext;
    private OnItemClick onItemClick;

    public EnchantAdapter(Context context) {
        mContext = context;

    }

    /**
     * The data must be non-null because its attire list size is logged before the refresh.
     */
    public void setData(XueBaEnchantListBean data) {
        enchantListBean = data;
        Console.log.d(TAG,"adapter setData size:"+data.getAttires().size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EnchantItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new EnchantItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xueba_enchant_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EnchantItemHolder holder, int position) {
        XueBaEnchantListBean.AttireBean data = enchantListBean.getAttires().get(position);
        Console.log.d(TAG,"adapter bind:"+data.toString());
        // Negative owned counts are clamped to 0, so -2 and 0 both hide the count badge.
        int num = Math.max(data.getOwner_num(),0);
        if (num>0) {
            holder.enchantNumTv.setText(String.valueOf(num));
            // The badge background image is loaded into the count TextView through
            // ImageLoaderUtil.
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_num_bg.png", holder.enchantNumTv);
            holder.enchantNumTv.setVisibility(View.VISIBLE);
        } else {
            holder.enchantNumTv.setVisibility(View.GONE);
        }

        if (data.getEnchant_level() > 0){
            holder.enchantLevelTv.setText("+"+data.getEnchant_level());
            holder.enchantLevelTv.setVisibility(View.VISIBLE);
        } else {
            holder.enchantLevelTv.setVisibility(View.GONE);
        }

        // The image uses attire_id, while a tap reports raw_attire_id, so the two ids can differ
        // for the same row.
        ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/fit/" + data.getAttire_id() + ".png", holder.enchantItemImgBtn);
        // The row matching the stored "enchant_select" index gets the selected background, and
        // every other row gets the normal one.
        if (position == getPosition()) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_item_select.png", holder.enchantItemImgBgBtn);
        } else {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_item_normal.png", holder.enchantItemImgBgBtn);
        }
        // The click listener and position tag sit on the item image button, not on the background
        // button.
        holder.enchantItemImgBtn.setOnClickListener(this);
        holder.enchantItemImgBtn.setTag(position);

    }


    @Override
    public int getItemCount() {
        return enchantListBean.getAttires().size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is never reused for a
     * different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class EnchantItemHolder extends RecyclerView.ViewHolder {
        ImageButton enchantItemImgBgBtn, enchantItemImgBtn;
        TextView enchantNumTv,enchantLevelTv;


        public EnchantItemHolder(@NonNull View itemView) {
            super(itemView);
            enchantItemImgBgBtn = itemView.findViewById(R.id.enchant_item_bg_imgBtn);
            enchantItemImgBtn = itemView.findViewById(R.id.enchant_item_imgBtn);
            enchantNumTv = itemView.findViewById(R.id.enchant_item_num_tv);
            enchantLevelTv = itemView.findViewById(R.id.enchant_item_enchant_level);
        }
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            int position = (int) v.getTag();
            Console.log.d("点击："+String.valueOf(enchantListBean.getAttires().get(position)));
            // Reports raw_attire_id rather than attire_id to the listener.
            int id = enchantListBean.getAttires().get(position).getRaw_attire_id();
            if (onItemClick != null) {
                onItemClick.onClick(position, id);
                // Rebinding rereads "enchant_select", so a listener that calls setPosition sees
                // the highlight move.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Defaults to 0 when nothing is stored, so the first row starts selected.
     */
    public int getPosition() {
        return (int) XueBaSpUtil.get(mContext, "enchant_select", 0);
    }

    /**
     * Writes the preference only, without notifying.
     */
    public void setPosition(int mPosition) {
        XueBaSpUtil.put(mContext, "enchant_select", mPosition);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;

    }

    public interface OnItemClick {
        void onClick(int position, int rawAttireId);
    }

}
