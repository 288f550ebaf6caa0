/*
 * Lists the show services from the user configuration in a vertical RecyclerView and opens an
 * item's link URL when the item is tapped. Taps that SystemUtils.isFastDoubleClick flags as a
 * rapid repeat are ignored, so one item does not launch twice.
 */
package com.baidu.voicesearch.user.bind;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.user.bind.adapters.ShowServiceAdapter;

public class UserShowMainFragment  extends UserBindBaseFragment  {

    @Override
    protected int getLayoutId() {
        return R.layout.user_show_main_layout;
    }

    @Override
    protected void initView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.id_rv_ServiceList);
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip relaying out the container.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);//ScrollView中禁用了滑动
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the configured service list as it stands when the view is built.
        ShowServiceAdapter recommendAdapter = new ShowServiceAdapter(getContext(),
                UserConfig.getUserConfigBean().getUserPluginBean().getUserShowServiceList());

        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener<UserConfigBean.ShowServiceItem>() {
            @Override
            public void onItemClick(ViewHolder holder, UserConfigBean.ShowServiceItem entity, int position) {
                if (!SystemUtils.isFastDoubleClick()) {
                    // The tapped item's linkUrl is passed with the context to LaunchpadUtils,
                    // which handles opening it.
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), entity.linkUrl);
                }
            }
        });
    }


}
