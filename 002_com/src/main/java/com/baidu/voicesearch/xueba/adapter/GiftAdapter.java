/*
 * Lists gifts as a title, an image chosen from the gift's imageId, and a count badge. Rows are
 * display-only: no click listener is attached anywhere in this adapter. Data arrives as a list of
 * plain GiftBean objects through setData, which refreshes the whole list.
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
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftItemHolder> {
    /**
     * Stays null until setData is called. getItemCount reads it directly, so setData has to run
     * before the list is laid out.
     */
    private List<GiftBean> gifts;
    private String TAG = "EnchantAdapter";
    private Context mContext;


    public GiftAdapter(Context context) {
        mContext = context;

    }

    /**
     * The list must be non-null because its size is logged before the refresh.
     */
    public void setData(List<GiftBean> gifts) {
        this.gifts = gifts;
        Console.log.d(TAG,"adapter setData size:"+gifts.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GiftItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GiftItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xueba_gift_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftItemHolder holder, int position) {
        GiftBean data = gifts.get(position);
        Console.log.d(TAG,"adapter bind:"+data.toString());
        holder.giftItemTitleTv.setText(data.title);
        // Every row gets the same background image.
        ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_item_normal.png", holder.giftItemImgBgBtn);
        // The imageId picks the image. Three specific ids map to fixed images, ids 1005 through
        // 1008 map to shop/book_<id>.png (so 1006 loads book_1006.png), and any other id loads
        // fit/<id>.png (so 42 loads fit/42.png).
        if (2001 == data.imageId) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", holder.giftItemImgBtn);
        } else if (2002 == data.imageId) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", holder.giftItemImgBtn);
        } else if (2003 == data.imageId) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", holder.giftItemImgBtn);
        } else if (data.imageId == 1005 || data.imageId == 1006 || data.imageId == 1007 || data.imageId == 1008) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/shop/book_" + data.imageId + ".png", holder.giftItemImgBtn);
        } else {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/fit/" + data.imageId + ".png", holder.giftItemImgBtn);
        }
        // Negative counts are clamped to 0, and a count of 0 hides the badge.
        int num = Math.max(data.count,0);
        if (num>0) {
            holder.giftNumTv.setText(String.valueOf(num));
            holder.giftNumTv.setVisibility(View.VISIBLE);
        } else {
            holder.giftNumTv.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Returning the position gives each row a distinct view type, so holders are not shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class GiftItemHolder extends RecyclerView.ViewHolder {
        ImageButton giftItemImgBgBtn, giftItemImgBtn;
        TextView giftNumTv, giftItemTitleTv;


        public GiftItemHolder(@NonNull View itemView) {
            super(itemView);
            giftItemImgBgBtn = itemView.findViewById(R.id.gift_item_bg_imgBtn);
            giftItemImgBtn = itemView.findViewById(R.id.gift_item_imgBtn);
            giftNumTv = itemView.findViewById(R.id.gift_item_num_tv);
            giftItemTitleTv = itemView.findViewById(R.id.gift_item_gift_title);
        }
    }

    public interface OnItemClick {
        void onClick(int position, int id);
    }

    /**
     * A plain holder whose public fields are read directly during binding. The title goes straight
     * to setText.
     */
    public static class GiftBean {
        public String title;
        public int imageId;
        public int count;
    }

}
