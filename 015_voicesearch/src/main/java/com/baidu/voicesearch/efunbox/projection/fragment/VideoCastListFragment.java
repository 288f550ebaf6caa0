/*
 * Lists the videos that can be cast to a TV. onCreate subscribes to the event bus and then sends
 * the TV cast link click to the cloud. When the RenderResourceList directive comes back, its
 * payload is parsed and replaces the adapter's rows. A tap on a row with a link opens
 * ProjectionActivity with that row's link, name and image. The bus registration in onCreate is
 * paired with unregistering in onDestroy.
 */
package com.baidu.voicesearch.efunbox.projection.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.projection.Consts;
import com.baidu.voicesearch.efunbox.projection.ProjectionActivity;
import com.baidu.voicesearch.efunbox.projection.adapter.VideoListAdapter;
import com.baidu.voicesearch.efunbox.projection.bean.CastResponseBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The videos that can be cast to a TV: asked for with the TV cast link, answered by a
 * RenderResourceList directive; a tap casts the video through the projection screen.
 */
public class VideoCastListFragment extends DuerBaseFragment {

    private static final String RENDER_RESOURCE_LIST = "RenderResourceList";

    private VideoListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.projection_video_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request is sent so that a fast answer directive is not missed.
        registerEventBus();
        // Fills the link template with the standby device ID and then the app version code; the
        // placeholders in Consts.LINK_CLICK_TV_CAST_LIST must follow that order.
        String link = String.format(Consts.LINK_CLICK_TV_CAST_LIST, DeviceIdUtils.getStandbyDeviceId(),
                BuildConfigUtils.getVersionCode());
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, null);
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; rows appear only once the directive arrives.
        mAdapter = new VideoListAdapter(getContext(), new ArrayList<>(), false);
        mAdapter.setOnItemClickListener((holder, info, position) -> {
            // Ignores quick repeat taps and rows without a link, so ProjectionActivity is never
            // opened with an empty URL.
            if (SystemUtils.isFastDoubleClick() || TextUtils.isEmpty(info.getLinkUrl())) {
                return;
            }
            ProjectionActivity.openActivity(getActivity(), info.getLinkUrl(), info.getName(), info.getImageUrl());
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        // Every directive reaches this subscriber; only RenderResourceList is handled, and it is
        // dropped if it arrives before initView has created the adapter.
        if (!RENDER_RESOURCE_LIST.equals(event.directive.getName()) || mAdapter == null) {
            return;
        }
        CastResponseBean bean = new Gson().fromJson(event.directive.rawPayload, CastResponseBean.class);
        // An answer without a list leaves the shown rows as they were; otherwise setNewData
        // replaces them.
        if (bean != null && bean.list != null) {
            mAdapter.setNewData(bean.list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public String getDidpVersion() {
        return "32";
    }
}
