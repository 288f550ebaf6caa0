/*
 * Lets the user pick up to six of their photos and enter them into a graffiti activity, with the
 * photo grid paged through Duer SDK link events. startLoading requests one page of ten, guarded by
 * mIsLoading and mLoadEnd. The reply arrives as a RenderActivityAblumInfo directive, and
 * dealWithLoadData appends its photos and either advances mOffset or marks the end. Pressing done
 * sends the selected ids in a join request. A RenderActivityJoinInfo directive with code 0 then
 * resets the paging state and reloads the grid from page one.
 */
package com.baidu.voicesearch.activity.graffitipainter.join;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.graffitipainter.PainterUtils;
import com.baidu.voicesearch.activity.graffitipainter.bean.PhotoBean;
import com.baidu.voicesearch.activity.graffitipainter.bean.RenderAlbumPhotoPayload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class JoinFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "JoinFragment";
    private GalleryAdapter mAdapter;
    private View mEmptyView;
    private View mTryView;
    private View mLoadingView;
    private RecyclerView mGalleryRv;
    private View mSelectFloatView;
    private View mCancelSelectBtn;
    private View mSelectDoneBtn;

    /**
     * Page number for the next request, starting at 1; onDirective also uses it to tell an empty
     * first page from an empty later one.
     */
    private int mOffset = 1;

    /**
     * True while a page request is in flight, so repeated load-more callbacks do not send
     * duplicate requests.
     */
    private boolean mIsLoading = false;
    /**
     * Set once a short page arrives; startLoading then sends nothing until a successful join
     * clears it.
     */
    private boolean mLoadEnd = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graffiti_gallery_mine;
    }

    @Override
    protected void initView(final View contentView) {
        mEmptyView = contentView.findViewById(R.id.empty_view);
        mTryView = contentView.findViewById(R.id.try_iv);
        mLoadingView = contentView.findViewById(R.id.ll_loading_root);
        mGalleryRv = (RecyclerView) contentView.findViewById(R.id.examples_rv);
        mGalleryRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new GalleryAdapter(getActivity(), null);
        mAdapter.setPageSize(2);
        mAdapter.setOpenLoadMore(true);
        mAdapter.openAutoLoadMore();
        mAdapter.setLoadFailedView(R.layout.activity_load_failed_layout);
        mAdapter.setLoadingView(R.layout.activity_loading_more);
        mAdapter.setLoadEndView(R.layout.activity_load_end);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final boolean isReload) {
                startLoading();
            }
        });
        mGalleryRv.setAdapter(mAdapter);
        mSelectFloatView = contentView.findViewById(R.id.select_view);
        mCancelSelectBtn = contentView.findViewById(R.id.select_cancel_iv);
        mCancelSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                finish();
            }
        });

        mSelectDoneBtn = contentView.findViewById(R.id.select_done_iv);
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // The ids come from the adapter; selection itself is toggled through each
                // PhotoBean's manualHasSelected flag in the item click handler below.
                List<Integer> ids = mAdapter.getAllSelectedIds();
                if (ArrayUtils.isEmpty(ids)) {
                    SystemUtils.showToast(getActivity(), "请选择要参赛的作品");
                } else {
                    // The dialog stays open until a reply: a failed join closes it directly, and a
                    // successful one closes it when the reloaded first page arrives.
                    postEvent(new CommonEvent.DialogEvent("参赛中...", true));
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/join?activityId=%s", PainterUtils.sActivityId), null, new JoinParams(ids), null);
                }
            }
        });

        mTryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                finish();
                LaunchpadUtils.dealwithLaunchUrl(getActivity(), "native://activity/com.baidu.voicesearch.aidraw.graffiti.PhotoGraffitiActivity");
            }
        });

        mGalleryRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The floating select bar is hidden while the grid is dragged or settling and
                // shown again only when scrolling goes idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mSelectFloatView.setVisibility(View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mSelectFloatView.setVisibility(View.GONE);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mSelectFloatView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener<PhotoBean>() {
            @Override
            public void onItemClick(final ViewHolder holder, final PhotoBean data, final int position) {
                // Photos with activityStatus 1 are already entered and cannot be selected.
                if (data.activityStatus == 1) {//参赛中
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "该作品已参赛");
                    return;
                }

                // The limit only blocks adding. With six selected, tapping an unselected photo is
                // refused, but tapping a selected one still clears it and drops the count to five.
                if (data.manualHasSelected == false && ArrayUtils.getSize(mAdapter.getAllSelectedIds()) >= 6) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "最多选择6个作品");
                    return;
                }

                data.manualHasSelected = data.manualHasSelected ? false : true;
                // Only the tapped row is rebound, which redraws its selection state.
                mAdapter.notifyItemChanged(position);
            }
        });
        startLoading();
    }

    private void startLoading() {
        // Returns without sending while a page is pending or paging has ended; a caller that needs
        // a fresh load must clear both flags first, as the join success branch does.
        if (mIsLoading || mLoadEnd) {
            return;
        }
        mIsLoading = true;
        // Requests page mOffset with a fixed page size of 10, which dealWithLoadData relies on to
        // detect the last page; the reply is handled later in onDirective.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/join/ablum?activityId=%s&type=4&page=%d&pageSize=10", PainterUtils.sActivityId, mOffset), null, null);
    }

    /**
     * Appends one page and updates paging. A page with fewer than 10 photos counts as the last:
     * the adapter is told loading ended and mLoadEnd blocks further requests. A full page of 10
     * moves mOffset from, say, 2 to 3. An exactly full last page therefore costs one more request,
     * which comes back short and ends paging.
     */
    private void dealWithLoadData(List<PhotoBean> dataList) {
        mIsLoading = false;
        final int dataSize = ArrayUtils.getSize(dataList);
        mAdapter.setLoadMoreData(dataList);

        if (dataSize < 10) {
            mAdapter.loadEnd();
            mLoadEnd = true;
        } else {
            mOffset ++;
        }
    }

    @Override
    public void onDirective(final Directive directive) {
        if (directive == null) {
            return;
        }

        if (directive.header != null && "RenderActivityAblumInfo".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Every album reply closes the dialog, including the one left open by a successful
                // join.
                postEvent(new CommonEvent.DialogEvent("", false));

                JSONObject messageJson = new JSONObject(directive.toString());
                RenderAlbumPhotoPayload renderPayload = new Gson().fromJson(messageJson.optString("payload"), RenderAlbumPhotoPayload.class);
                mLoadingView.setVisibility(View.GONE);
                // The empty view is used only for an empty first page. An empty later page goes to
                // dealWithLoadData, where its size 0 is below 10 and ends paging. In the
                // first-page case dealWithLoadData is skipped, so mIsLoading stays true and no
                // further page is requested.
                if (ArrayUtils.isEmpty(renderPayload.photos) && mOffset == 1) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter.setHeader(renderPayload.header);
                    dealWithLoadData(renderPayload.photos);
                }

            } catch (Exception e) {
                Console.log.e(TAG, ("render album, parse json err.." + e.getMessage()));
            }
        } else if (directive.header != null && "RenderActivityJoinInfo".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                JSONObject messageJson = new JSONObject(directive.toString());
                JSONObject payloadJsonObj = messageJson.optJSONObject("payload");
                // A missing code means -1 and failure; a missing payload object throws here and
                // the catch reports the same failure.
                int code = payloadJsonObj.optInt("code", -1);
                if (code == 0) {
                    // These resets must come before startLoading, whose guard would otherwise drop
                    // the request; together with reLoad they make the grid fetch page 1 again from
                    // scratch.
                    mLoadEnd = false;
                    mIsLoading = false;
                    mOffset = 1;
                    mAdapter.reLoad();
                    startLoading();
                } else {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(),"参赛失败");
                }
            } catch (Exception e) {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "参赛失败");
                Console.log.e(TAG, "join game, parse json err.." + e.getMessage());
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
