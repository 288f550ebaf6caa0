/*
 * Shows a grid of attire items, each with a price, a name, an optional enchant badge, a VIP mark
 * and an image loaded by item id. The selected row is not kept in the adapter. It is read from and
 * written to a shared-preferences key through XueBaSpUtil, so it survives across adapter
 * instances. A click passes the row position and item id to the registered OnItemClick. The
 * adapter then rebinds every row, so the highlight follows whatever selection is stored at that
 * moment.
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

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.AttireItemBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AttireAdapter extends RecyclerView.Adapter<AttireAdapter.AttireItemHolder> implements View.OnClickListener {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData supplies real data.
     */
    private List<AttireItemBean> mAttireList = new ArrayList<>();
    private String TAG = "AttireAdapter";
    private Context mContext;
    private OnItemClick onItemClick;

    public AttireAdapter(Context context) {
        mContext = context;

    }

    /**
     * Keeps the caller's list reference as is and does not notify, so the caller has to refresh
     * the RecyclerView after swapping data.
     */
    public void setData(List<AttireItemBean> dataList) {
        mAttireList = dataList;
    }

    @NonNull
    @Override
    public AttireItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AttireItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xueba_attire_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttireItemHolder attireItemHolder, int position) {
        AttireItemBean data = mAttireList.get(position);
        // The price is shown with an "x" prefix, so price 5 becomes "x5". The empty-string
        // concatenation on the next line turns a null name into the text "null".
        attireItemHolder.attireCountTv.setText("x" + data.getPrice());
        attireItemHolder.suitNameTv.setText("" + data.getName());
        // The enchant badge appears only for a positive level, so level 3 shows "+3" and level 0
        // or a negative level hides the badge.
        if (data.getEnchant_level() > 0) {
            attireItemHolder.attireEnchantLevel.setText("+" + data.getEnchant_level());
            attireItemHolder.attireEnchantLevel.setVisibility(View.VISIBLE);
        } else {
            attireItemHolder.attireEnchantLevel.setVisibility(View.GONE);
        }
        // The selection is re-read from preferences on every bind, so a stored change takes effect
        // on the next rebind.
        if (position == getmPosition()) {
            attireItemHolder.attireItemLayout.setBackgroundResource(R.drawable.xueba_grade_item_click);
        } else {
            attireItemHolder.attireItemLayout.setBackgroundResource(R.drawable.xueba_grade_item_normal);
        }
        //前3个免费，需要vip的都加vip标
        if (position >= 3) {//收费的
            if (getmPosition() >= 3) {
                attireItemHolder.vipImg.setVisibility(View.VISIBLE);
            } else {
                attireItemHolder.vipImg.setVisibility(View.GONE);
            }
        } else {
            attireItemHolder.vipImg.setVisibility(View.GONE);
        }

        Console.log.d("bind " + data);
        // This check sets vipImg visibility in both branches, so its result is the final state for
        // every row. The mark and its image are shown only for trial items at index 3 or above.
        if (data.isTrial() && position > 2) {
            attireItemHolder.vipImg.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/new_common/vip.png", attireItemHolder.vipImg);
        } else {
            attireItemHolder.vipImg.setVisibility(View.GONE);
        }
        // The item image URL is built from the item id, so id 101 loads fit/101.png.
        ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/fit/" + data.getItemid() + ".png", attireItemHolder.attireImg);
        // The position stored as the tag is what onClick reads back to find the clicked item.
        attireItemHolder.attireItemLayout.setOnClickListener(this);
        attireItemHolder.attireItemLayout.setTag(position);

    }

    /**
     * Reads key "select" with a default of 0, cast to int. It shares this key with setmPosition.
     */
    public int getmPosition() {
        return (int) XueBaSpUtil.get(mContext, "select", 0);
    }

    /**
     * Only writes the preference. Rows pick up the new value when they are next bound.
     */
    public void setmPosition(int mPosition) {

        XueBaSpUtil.put(mContext, "select", mPosition);

    }

    /**
     * Clears any Glide request on the VIP image, so a late load cannot land on a holder that is
     * reused for another row.
     */
    @Override
    public void onViewRecycled(@NonNull AttireItemHolder holder) {
        if (holder != null) {
            Glide.with(mContext).clear(holder.vipImg);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mAttireList.size();
    }


    @Override
    public void onClick(View v) {
        // A rapid repeat tap is ignored by the debounce check.
        if (!SystemUtils.isFastDoubleClick()) {
            int position = (int) v.getTag();
            int itemid = mAttireList.get(position).getItemid();
            // The rebind runs only when a listener is set, so without one a tap changes nothing on
            // screen.
            if (onItemClick != null) {
                onItemClick.onClick(position, itemid);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;

    }

    /**
     * Receives the adapter position and the item id of the tapped row.
     */
    public interface OnItemClick {
        void onClick(int position, int id);
    }

    /**
     * Caches the item's child views once per holder, so binding does not repeat findViewById.
     */
    static class AttireItemHolder extends RecyclerView.ViewHolder {
        ImageView attireImg, vipImg;
        TextView attireCountTv, suitNameTv, attireEnchantLevel;

        RelativeLayout attireItemLayout;

        public AttireItemHolder(@NonNull View itemView) {
            super(itemView);
            attireImg = itemView.findViewById(R.id.attire_img);
            vipImg = itemView.findViewById(R.id.vip_img);
            attireItemLayout = itemView.findViewById(R.id.attire_item_view);
            attireCountTv = itemView.findViewById(R.id.attireCount_tv);
            suitNameTv = itemView.findViewById(R.id.suit_name_tv);
            attireEnchantLevel = itemView.findViewById(R.id.attire_enchant_level);

        }
    }
}
