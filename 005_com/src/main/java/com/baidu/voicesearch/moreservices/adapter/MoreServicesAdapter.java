/*
 * Binds a list of service items to rows showing a title and an icon, and reports row taps to one
 * optional listener. Each row's root view carries its item as a tag, and the adapter itself is the
 * click listener, so onClick reads the item back from the tapped view. Icons come either from a
 * URL loaded with Glide or from a drawable resource looked up by name.
 */
package com.baidu.voicesearch.moreservices.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.util.proguard.KeepClassAll;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MoreServicesAdapter
 * @Description: "更多服务页"服务列表的适配器
 */
@KeepClassAll
public class MoreServicesAdapter extends RecyclerView.Adapter<MoreServicesAdapter.ServiceItemViewHolder>
        implements View.OnClickListener {
    
    private static final String TAG = "MoreServicesAdapter";
    
    private Context mContext;
    
    private List<WatchConfigBean.ServiceItem> mServiceItemList;
    
    private OnItemClickListener2 onItemClick;
    
    
    /**
     * A null list is replaced by an empty one so getItemCount and onBindViewHolder can call into
     * it.
     */
    public MoreServicesAdapter(Context context, List<WatchConfigBean.ServiceItem> serviceItemList) {
        mContext = context;
        mServiceItemList = serviceItemList;
        if (mServiceItemList == null) {
            mServiceItemList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
    
    
    public void setServiceItemList(List<WatchConfigBean.ServiceItem> serviceItemList) {
        mServiceItemList = serviceItemList;
        notifyDataSetChanged();
    }
    
    
    @Override
    public ServiceItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ServiceItemViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.moreservices_services_item, viewGroup, false));
    }
    
    
    @Override
    public void onBindViewHolder(ServiceItemViewHolder serviceItemHolder, int position) {
        WatchConfigBean.ServiceItem item = mServiceItemList.get(position);
        serviceItemHolder.summaryView.setVisibility(View.GONE);
        serviceItemHolder.titleView.setText(item.title);
        if (item.iconRes != null) {
            // Values starting with "http" are treated as remote images; Glide gets the application
            // context so the load is not tied to an activity.
            if (item.iconRes.startsWith("http")) {
                Glide.with(mContext.getApplicationContext()).load(item.iconRes).into(serviceItemHolder.iconView);
            } else {
                // Any other value is taken as a drawable resource name in this app's package, e.g.
                // "ic_x" resolves to the id of R.drawable.ic_x.
                int iconDrawableRes = mContext.getResources()
                        .getIdentifier(item.iconRes, "drawable", mContext.getPackageName());
                serviceItemHolder.iconView.setImageResource(iconDrawableRes);
            }
        }
        
        // The tag is what onClick casts back to a ServiceItem, so it must be set before any tap.
        serviceItemHolder.itemView.setTag(item);
        serviceItemHolder.itemView.setOnClickListener(this);
    }
    
    
    @Override
    public int getItemCount() {
        return mServiceItemList.size();
    }
    
    @Override
    public void onClick(View v) {
        // Taps that arrive too soon after the previous one are dropped.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        
        // Only views with this id are handled; rows whose root layout lacks it never reach the
        // listener.
        if (v.getId() == R.id.dash_item_view) {
            if (onItemClick != null) {
                onItemClick.onItemClick(v, (WatchConfigBean.ServiceItem) v.getTag());
            }
        }
    }
    
    
    public void setOnItemClick(OnItemClickListener2 listener) {
        onItemClick = listener;
    }
    
    
    public interface OnItemClickListener2 {
        
        void onItemClick(View view, WatchConfigBean.ServiceItem serviceItem);
    }
    
    
    /**
     * Looks up the three child views once per inflated row so later binds reuse them.
     */
    public static class ServiceItemViewHolder extends RecyclerView.ViewHolder {
        
        public final TextView titleView;
        
        public final TextView summaryView;
        
        public final ImageView iconView;
        
        
        public ServiceItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.id_tv_title);
            summaryView = (TextView) itemView.findViewById(R.id.id_tv_summary);
            iconView = (ImageView) itemView.findViewById(R.id.id_iv_icon);
        }
    }
}
