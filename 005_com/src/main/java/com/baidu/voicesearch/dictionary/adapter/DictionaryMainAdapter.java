/*
 * Lists main-menu entries whose icon and background arrive as resource-name strings and are
 * resolved at bind time. A VIP badge is shown only on VIP items.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.bean.DictionaryMainItemBean;
import com.baidu.voicesearch.dictionary.R;

import java.util.List;

public class DictionaryMainAdapter extends CommonBaseAdapter {

    public DictionaryMainAdapter(Context context, List<DictionaryMainItemBean> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindMainItem(holder,(DictionaryMainItemBean) o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_main_item;
    }

    protected void bindMainItem(ViewHolder holder,DictionaryMainItemBean item,int position){
        holder.setText(R.id.dictionary_item_name, item.getName());
        // icon and background are given as "R.<type>.<name>"
        String icon = item.getIcon();
        // Example: "R.drawable.icon" splits into iconParts[1] "drawable" and iconParts[2] "icon". A string with
        // fewer than three parts throws. A name not found in that package resolves to 0.
        String[] iconParts = icon.split("\\.");
        // Lookup is against the com.baidu.voicesearch package, so the named resource must exist
        // there. An id of 0 is passed to setImage unchanged.
        holder.setImage(R.id.dictionary_item_icon, mContext.getResources()
                .getIdentifier(iconParts[2],iconParts[1],"com.baidu.voicesearch"));
        String back = item.getBackground();
        // The background string follows the same three-part rule as the icon.
        String[] backParts = back.split("\\.");
        holder.setBgResource(R.id.dictionary_item_bg, mContext.getResources()
                .getIdentifier(backParts[2],backParts[1],"com.baidu.voicesearch"));
        // GONE rather than INVISIBLE, so a non-VIP row keeps no space for the badge.
        holder.setVisibility(R.id.dictionary_item_vip, item.isVip() ? View.VISIBLE : View.GONE);
    }
}
