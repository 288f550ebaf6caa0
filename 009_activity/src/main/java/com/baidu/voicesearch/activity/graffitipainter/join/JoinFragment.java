/*
 * Shows the user's album photos in a two-column grid, lets them pick up to six not yet entered,
 * and submits them to the activity. Data moves through the DuerOS SDK. startLoading sends a
 * link-click for one page, and the reply comes back asynchronously as a RenderActivityAblumInfo
 * directive, which onDirective parses and passes to dealWithLoadData. The done button sends a join
 * link-click carrying JoinParams, and a RenderActivityJoinInfo reply with code 0 resets paging and
 * reloads from page 1. mOffset, mIsLoading and mLoadEnd are shared by these paths.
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
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class JoinFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "JoinFragment";
    private View mEmptyView;
    private AutoLoadImageView mTryView;
    private RecyclerView mGalleryRv;
    private View mLoadingView;
    private View mSelectFloatView;
    private View mCancelSelectBtn;
    private AutoLoadImageView mSelectDoneBtn;

    private GalleryAdapter mAdapter;
    /**
     * Next page number to request, starting at 1. onDirective also compares it with 1 to tell an
     * empty album apart from a run of pages that has ended.
     */
    private int mOffset = 1;
    /**
     * True from the moment a page request is sent until dealWithLoadData or a successful join
     * clears it. While it is true, startLoading drops further calls.
     */
    private boolean mIsLoading = false;
    /**
     * Set once a page returns fewer than 10 photos, after which startLoading sends nothing. Only a
     * successful join clears it again.
     */
    private boolean mLoadEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so album and join replies reach this fragment
        // only while it exists.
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
    protected void initView(View view) {
        mEmptyView = view.findViewById(R.id.empty_view);
        mTryView = view.findViewById(R.id.try_iv);
        mTryView.setImageUrlWithoutCorner("https://cdn.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/try.png");
        mLoadingView = view.findViewById(R.id.ll_loading_root);

        mGalleryRv = view.findViewById(R.id.examples_rv);

        // Two columns per row.
        mGalleryRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new GalleryAdapter(getActivity(), null);
        mAdapter.setPageSize(2);
        mAdapter.setOpenLoadMore(true);
        mAdapter.openAutoLoadMore();
        mAdapter.setLoadFailedView(R.layout.activity_load_failed_layout);
        mAdapter.setLoadingView(R.layout.activity_loading_more);
        mAdapter.setLoadEndView(R.layout.activity_load_end);
        // Load-more reuses startLoading, whose guards drop the call while a page is still pending
        // or after the last page. isReLoad is ignored.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReLoad) {
                startLoading();
            }
        });
        mGalleryRv.setAdapter(mAdapter);

        mSelectFloatView = view.findViewById(R.id.select_view);
        mCancelSelectBtn = view.findViewById(R.id.select_cancel_iv);
        mCancelSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                finish();
            }
        });

        mSelectDoneBtn = view.findViewById(R.id.select_done_iv);
        mSelectDoneBtn.setImageUrlWithoutCorner("https://cdn.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/confirm.png");
        // Sends only the ids toggled on and not yet entered. An empty selection just shows a toast
        // and sends nothing.
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                List<Integer> selectedIds = mAdapter.getAllSelectedIds();
                if (ArrayUtils.isEmpty(selectedIds)) {
                    SystemUtils.showToast(getActivity(), "请选择要参赛的作品");
                    return;
                }

                // Opens a blocking progress dialog. On failure the join reply closes it. On
                // success it is closed by the album reply that follows the reload, because that
                // branch posts a dismiss first.
                postEvent(new CommonEvent.DialogEvent("参赛中...", true));
                StringBuilder url = new StringBuilder();
                url.append(String.format("dueros://00000000-0000-0000-0000-000000000000/album/activity/join?activityId=%s",
                        PainterUtils.sActivityId));
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url.toString(), null,
                        new JoinParams(selectedIds), null);
            }
        });

        mTryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // The current screen is finished first, then the drawing screen is launched
                // through its native launch URL.
                finish();
                LaunchpadUtils.dealwithLaunchUrl(getActivity(),
                        "native://activity/com.baidu.voicesearch.aidraw.AIDrawMainActivity?type=DYNAMIC");
            }
        });

        // The selection bar is hidden while the grid is dragged or settling and shown again once
        // scrolling goes idle. Other states leave it as it is.
        mGalleryRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mSelectFloatView.setVisibility(View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mSelectFloatView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener<PhotoBean>() {
            @Override
            public void onItemClick(ViewHolder holder, PhotoBean item, int position) {
                // Photos that have already been entered cannot be toggled; tapping one only shows
                // a toast.
                if (item.activityStatus == 1) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "该作品已参赛");
                    return;
                }
                // The cap applies only to turning a photo on. With 6 already selected, tapping a
                // seventh unselected photo shows a toast, while tapping a selected one still
                // deselects it.
                if (!item.manualHasSelected
                        && (ArrayUtils.getSize(mAdapter.getAllSelectedIds()) >= 6)) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "最多选择6个作品");
                    return;
                }

                item.manualHasSelected = !item.manualHasSelected;
                // Rebinding just this position makes convert redraw its select icon from the
                // flipped flag.
                mAdapter.notifyItemChanged(position);
            }
        });

        startLoading();
    }

    private void startLoading() {
        // Keeps at most one page request pending and stops requesting after the last page.
        if (mIsLoading || mLoadEnd) {
            return;
        }
        // Set before the event is sent, so a load-more that fires before the reply arrives is
        // dropped.
        mIsLoading = true;
        StringBuilder url = new StringBuilder();
        // Requests page mOffset with 10 photos per page and type 2. For example, mOffset 3 asks
        // for photos 21 to 30.
        url.append(String.format("dueros://00000000-0000-0000-0000-000000000000/album/activity/join/ablum?activityId=%s&type=2&page=%d&pageSize=10",
                PainterUtils.sActivityId, mOffset));
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url.toString(), null,
                null);
    }

    /**
     * Appends the page and decides whether more pages exist. A null list counts as size 0.
     */
    private void dealWithLoadData(List<PhotoBean> data) {
        mIsLoading = false;
        int size = ArrayUtils.getSize(data);
        mAdapter.setLoadMoreData(data);

        // A short page is treated as the last one. For example, 10 photos move mOffset from 1 to
        // 2, while 7 photos end paging. If the final page holds exactly 10, the next request comes
        // back empty and ends paging then.
        if (size < 10) {
            mAdapter.loadEnd();
            mLoadEnd = true;
        } else {
            mOffset++;
        }
    }


    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Only directives with this exact name and namespace are treated as album replies;
        // anything else falls through to the join check.
        if (directive.header != null
                && "RenderActivityAblumInfo".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Dismisses any progress dialog, including the one opened by the done button after
                // a successful join.
                postEvent(new CommonEvent.DialogEvent("", false));
                // The directive's string form is parsed as JSON, and its payload field is then
                // mapped onto RenderAlbumPhotoPayload with Gson.
                JSONObject payload = new JSONObject(directive.toString());
                RenderAlbumPhotoPayload json = new Gson().fromJson(payload.optString("payload"), RenderAlbumPhotoPayload.class);
                mLoadingView.setVisibility(View.GONE);

                // An empty first page shows the empty view. An empty later page goes on to
                // dealWithLoadData, where its size of 0 ends paging.
                if (ArrayUtils.isEmpty(json.photos)
                        && mOffset == 1) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    // Each page's header replaces the earlier one for images bound after it.
                    mAdapter.setHeader(json.header);
                    dealWithLoadData(json.photos);
                }
            } catch (Exception e) {
                // Parse errors are only logged. Neither the list nor the paging flags are updated.
                Console.log.e(TAG, "render album, parse json err.." + e.getMessage());
            }
        } else if (directive.header != null
                && "RenderActivityJoinInfo".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                JSONObject payload = new JSONObject(directive.toString());
                // A missing code defaults to -1 and counts as failure. A missing payload object
                // throws, which the catch also reports as failure.
                int code = payload.optJSONObject("payload").optInt("code", -1);
                if (code == 0) {
                    // The flags are reset before startLoading, because its guard would otherwise
                    // drop the request for page 1. The adapter is reloaded first, then page 1 is
                    // requested again so entered photos come back with their new status.
                    mLoadEnd = false;
                    mIsLoading = false;
                    mOffset = 1;

                    mAdapter.reLoad();
                    startLoading();
                } else {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "参赛失败");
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
