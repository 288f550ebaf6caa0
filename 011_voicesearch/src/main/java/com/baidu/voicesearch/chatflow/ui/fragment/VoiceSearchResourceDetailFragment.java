/*
 * Lists the resources behind a link: it sends a link-click event to the Duer SDK under a fresh
 * dialog request id and waits for RenderResourceList or AppendResourceList directives carrying
 * that same id. Matching directives are parsed with fastjson on the main thread, their groups are
 * flattened into one row list, and the rows either replace or extend the adapter data. nextPageUrl
 * drives paging: onLoadMore requests it, and an empty value ends loading. The directive listener
 * is added in initView and removed, with any pending posts, in onDestroyView.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.adapters.VoiceSearchResourceDetailAdapter;
import com.baidu.voicesearch.chatflow.bean.VoiceSearchResourceResult;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源详情页：请求参数 LINK_URL 的资源列表（RenderResourceList，翻页 AppendResourceList），
 * 每项一行，点击打开该项的链接
 */
public class VoiceSearchResourceDetailFragment extends DuerBaseFragment implements OnLoadMoreListener {
    private static final String TAG = "VoiceSearchResourceDetailFragment";
    public static final String LINK_URL = "linkUrl";
    private static final String RENDER_RESOURCE_LIST = "RenderResourceList";
    private static final String APPEND_RESOURCE_LIST = "AppendResourceList";

    /**
     * The directive listener posts rendering here so the adapter is changed only on the main
     * thread; onDestroyView drops anything still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VoiceSearchResourceDetailAdapter mAdapter;
    /**
     * Id of the latest request; only directives with this id are shown, so replies to older
     * requests or other dialogs are ignored.
     */
    private String mDcsDialogId;
    /**
     * Next-page link from the last shown directive; empty or null means there are no more pages.
     */
    private String mNextPageUrl;

    private final IDirectiveReceivedListener mDirectiveReceivedListener = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(final Directive directive) {
            String name = directive.getName();
            String dialogId = "";
            if (directive.header instanceof DialogRequestIdHeader) {
                dialogId = ((DialogRequestIdHeader) directive.header).getDialogRequestId();
            }
            // Both the name and the dialog id must match; any other directive is ignored without
            // posting.
            if ((TextUtils.equals(RENDER_RESOURCE_LIST, name) || TextUtils.equals(APPEND_RESOURCE_LIST, name))
                    && TextUtils.equals(mDcsDialogId, dialogId)) {
                // Computed before posting so the runnable only needs this flag and the directive.
                final boolean append = TextUtils.equals(APPEND_RESOURCE_LIST, name);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The directive's string form is what showResources parses.
                        showResources(directive.toString(), append);
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.chatflow_fragment_resource_detail;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.resource_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; rows arrive later through setNewData or setLoadMoreData.
        mAdapter = new VoiceSearchResourceDetailAdapter(getContext(), null, true);
        mAdapter.setLoadingView(R.layout.chatflow_load_loading_layout);
        mAdapter.setLoadFailedView(R.layout.chatflow_load_failed_layout);
        // The adapter calls onLoadMore below when it needs the next page.
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<VoiceSearchResourceBean.ResourceItemBean>() {
            @Override
            public void onItemClick(ViewHolder vh, VoiceSearchResourceBean.ResourceItemBean itemBean, int itemId, int position) {
                // Items without a link do nothing when clicked.
                if (itemBean != null && !TextUtils.isEmpty(itemBean.getLinkUrl())) {
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), itemBean.getLinkUrl(), itemBean.getName());
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Added before the first request is sent, and removed in onDestroyView.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(mDirectiveReceivedListener);
        String linkUrl = getArguments() == null ? null : getArguments().getString(LINK_URL);
        // Without a link argument nothing is requested and the list stays empty.
        if (!TextUtils.isEmpty(linkUrl)) {
            request(linkUrl);
        }
    }

    private void request(String url) {
        // A new id for every request: once the next page is asked for, late replies to an earlier
        // request no longer match.
        mDcsDialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(url, null, null, mDcsDialogId);
    }

    private void showResources(String directiveJson, boolean append) {
        // Does nothing when no adapter exists.
        if (mAdapter == null) {
            return;
        }
        try {
            VoiceSearchResourceResult result = JSON.parseObject(directiveJson, VoiceSearchResourceResult.class);
            // Read before the rows are built, so a missing payload throws into the catch and
            // leaves both the rows and the old next-page link unchanged.
            mNextPageUrl = result.payload.nextPageUrl;
            List<VoiceSearchResourceBean.ResourceItemBean> items = new ArrayList<>();
            if (result.payload.list != null) {
                // Groups without items are skipped. For example, groups of 3 and 2 items give 5
                // rows, each tagged with the adapter's resource type and its own group's template
                // style.
                for (VoiceSearchResourceBean resourceBean : result.payload.list) {
                    if (resourceBean.getList() == null) {
                        continue;
                    }
                    for (VoiceSearchResourceBean.ResourceItemBean itemBean : resourceBean.getList()) {
                        itemBean.setType(VoiceSearchResourceDetailAdapter.RESOURCE_FLAG);
                        itemBean.setTemplateStyle(resourceBean.getTemplateStyle());
                        items.add(itemBean);
                    }
                }
            }
            // An append page extends the current rows; a render replaces them all.
            if (append) {
                mAdapter.setLoadMoreData(items);
            } else {
                mAdapter.setNewData(items);
            }
            // With no next page the adapter is told loading has ended; onLoadMore would request
            // nothing in any case.
            if (TextUtils.isEmpty(mNextPageUrl)) {
                mAdapter.loadEnd();
            }
        } catch (Exception e) {
            // Parse or payload errors are only logged; the adapter keeps the rows it had.
            Console.log.e(TAG, e.toString());
        }
    }

    @Override
    public void onLoadMore(boolean isReload) {
        // isReload is not used, so a reload after a failed page requests the same stored next page
        // again.
        if (!TextUtils.isEmpty(mNextPageUrl)) {
            request(mNextPageUrl);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops directive delivery to this view before it goes away; the handler then drops any
        // posted render that has not run.
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(mDirectiveReceivedListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
