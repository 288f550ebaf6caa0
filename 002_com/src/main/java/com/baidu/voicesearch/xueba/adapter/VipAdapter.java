/*
 * Shows a list of XueBaVipBean entries in a RecyclerView and forwards taps on each row's buy
 * button to a caller-supplied OnItemClick. Each bean becomes one inflated xueba_vip_item row.
 * setData swaps in the list that getItemCount and onBindViewHolder read. Binding fills the title
 * and reward text, loads the level, key and gift images from fixed URLs, and stores the bean's
 * purchase link as the button's tag. onClick, shared by every button, reads that tag back and
 * hands it to the callback.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.XueBaVipBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the one listener for every row's buy button, so per-row data must travel in the
 * view tag.
 */
public class VipAdapter extends RecyclerView.Adapter<VipAdapter.GradeItemHolder> implements View.OnClickListener {
    private String TAG = "VipAdapter";
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is called.
     */
    private List<XueBaVipBean> xueBaVipBeans = new ArrayList<>();
    private Context mContext;

    public VipAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row; later edits to that
     * list need another notify call to show.
     */
    public void setData(List<XueBaVipBean> dataList) {
        xueBaVipBeans = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GradeItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xueba_vip_item, viewGroup, false);
        return new GradeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GradeItemHolder gradeItemHolder, int i) {
        XueBaVipBean bean = xueBaVipBeans.get(i);
        Console.log.d(TAG, bean.toString());
        gradeItemHolder.title.setText(bean.getName());
        List<String> texts = bean.getText();
        // Recycled holders still carry the previous item's text
        gradeItemHolder.jiangliTv.setText("");
        // Every line, including the last, is followed by a newline, so two entries render as
        // "a\nb\n".
        for (String text : texts) {
            gradeItemHolder.jiangliTv.append(text+"\n");
        }
        // The image number follows list position, not any bean field: position 0 loads vip_1.png
        // and position 2 loads vip_3.png.
        int level = i+1;
        if (null != mContext){
            ImageLoaderUtil.loadImageView(mContext,"https://cdn.example/petSchool/cocosstudio/vip/vip_"+level+".png", gradeItemHolder.vipLayout);
            ImageLoaderUtil.loadImageView(mContext,"https://cdn.example/petSchool/cocosstudio/vip/vip_key.png", gradeItemHolder.buyBtn);
        }
        // Gift ids starting with 1 (longer than 4 digits) are skins, ids starting with 4 are suits, anything else is gold
        String gift = String.valueOf(bean.getGiftImage());
        // For example, 12345 gives skin_12345.png, 401 gives suit_401.png, and 1001 falls to
        // gold.png because it has only four digits.
        if (gift.startsWith("1") && gift.length() > 4) {
            gift = "skin_" + gift + ".png";
        } else if (gift.startsWith("4")) {
            gift = "suit_" + gift + ".png";
        } else {
            gift = "gold.png";
        }
        if (null != mContext) {
            ImageLoaderUtil.loadImageView(mContext,"https://cdn.example/petSchool/cocosstudio/icon/"+gift, gradeItemHolder.vipGiftImg);
        }
        gradeItemHolder.buyBtn.setText(bean.getPurchase().getText());
        // The link stored as the tag here is the value onClick later passes to OnItemClick.
        gradeItemHolder.buyBtn.setTag(bean.getPurchase().getLink());
        gradeItemHolder.buyBtn.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return xueBaVipBeans.size();
    }

    @Override
    public void onClick(View view) {
        // Taps that SystemUtils.isFastDoubleClick flags are dropped before the tag is read; with
        // no callback registered, a tap does nothing.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        String payUrl = (String) view.getTag();
        if (this.onItemClick != null) {
            this.onItemClick.onClick(payUrl);
        }
    }

    public interface OnItemClick {
        void onClick(String payUrl);
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    static class GradeItemHolder extends RecyclerView.ViewHolder {

        TextView title;
        RelativeLayout vipLayout;
        ImageView vipGiftImg;
        TextView jiangliTv;
        Button buyBtn;

        public GradeItemHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vip_type_txt);
            vipLayout = itemView.findViewById(R.id.vip_item_view);
            vipGiftImg = itemView.findViewById(R.id.vip_gift_img);
            jiangliTv = itemView.findViewById(R.id.jiangli_txt);
            buyBtn = itemView.findViewById(R.id.buy_imgBtn);
        }
    }
}
