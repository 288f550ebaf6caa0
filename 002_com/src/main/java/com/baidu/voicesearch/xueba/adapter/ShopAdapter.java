/*
 * Lists shop goods in a RecyclerView, each row showing a count such as "x3", a shared background,
 * an item icon and a buy button. setData swaps the backing list and redraws. onBindViewHolder
 * fills a row and tags its buy button with the item id as a string. When that button is tapped,
 * onClick reads the tag back and passes it to the registered OnItemClick, unless the tap comes too
 * soon after the previous one.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.ShopItemBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopItemHolder> implements View.OnClickListener {

    private String TAG = "ShopAdapter";
    private List<ShopItemBean> mShopList = new ArrayList<>();
    private OnItemClick onItemClick;
    private Context mContext;

    public ShopAdapter(Context context) {
        mContext=context;
    }

    public void setData(List<ShopItemBean> shopList) {
        // The caller's list is kept by reference, not copied. getItemCount calls size() on it
        // directly, so it must not be null.
        this.mShopList = shopList;
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public ShopItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.xueba_shop_item, viewGroup, false);
        return new ShopItemHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(@NonNull ShopItemHolder shopItemHolder, int position) {
        ShopItemBean itemBean = mShopList.get(position);
        Console.log.d(TAG, itemBean.toString());
        // An item with a count of 3 shows "x3".
        shopItemHolder.countTv.setText("x" + itemBean.getCount());
        if (mContext!=null){
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/new_common/item_bg.png", shopItemHolder.shopItemLayout);
            // The icon URL is the fixed asset folder with the item's icon_name appended unchanged,
            // so icon_name supplies the rest of the path.
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/"+itemBean.getIcon_name(), shopItemHolder.goodsImg);
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/new_common/buy.png", shopItemHolder.shopBuyBtn);
        }
        // The id is stored as a String because onClick casts the tag back to String, and this tag
        // is the value the listener receives.
        shopItemHolder.shopBuyBtn.setTag(String.valueOf(itemBean.getId()));
        //TODO 存在弊端，以后没个按钮都会被设置监听器
        shopItemHolder.shopBuyBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mShopList.size();
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            // Despite the name link, this value is the item id string set as the tag in
            // onBindViewHolder.
            String link = (String)v.getTag();
            // No rebind follows the callback here, so any change the listener makes to the list
            // needs its own setData call to show.
            if (onItemClick != null) {
                //接口回调
                onItemClick.onClick(link);
            }
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    static class ShopItemHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView countTv;
        ImageView shopBuyBtn;
        LinearLayout shopItemLayout;
        public ShopItemHolder(@NonNull View itemView) {
            super(itemView);
            goodsImg=itemView.findViewById(R.id.goods_img);
            shopItemLayout=itemView.findViewById(R.id.shop_item_view);
            countTv=itemView.findViewById(R.id.shopCount_tv);
            shopBuyBtn=itemView.findViewById(R.id.shopBuy_imgBtn);

        }
    }

    public interface OnItemClick {
        void onClick(String link);
    }
}
