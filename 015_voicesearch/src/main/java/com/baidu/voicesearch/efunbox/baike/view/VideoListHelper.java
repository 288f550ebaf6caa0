/*
 * Drives a vertical video list that receives its data as a LiveData observer and lets the user
 * pick a video to play. onChanged stores each payload and fills the adapter, updateShow shows or
 * hides the root view and marks the playing item as selected, and a row click hands the chosen
 * item to the shared VideoPlayerViewModel and hides the list. The list is shown only when the
 * payload holds more than one item.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import androidx.lifecycle.Observer;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoPlayerGuard;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.RenderVideoListPayload;
import com.baidu.voicesearch.efunbox.baike.shortvideo.mvp.VideoPlayerViewModel;
import com.lorvara.mtj.MtjSdk;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoListHelper implements Observer<RenderVideoListPayload> {

    private View mRootView;
    private RecyclerView mRecyclerView;
    private InnerAdapter mAdapter;
    private VideoPlayerViewModel mPresenter;
    private RenderVideoListPayload mPayload;
    private OnLoadMoreListener mLoadMoreListener;

    public VideoListHelper(@NonNull View rootView,
                           @NonNull RecyclerView listView,
                           @NonNull VideoPlayerViewModel presenter,
                           OnLoadMoreListener listener) {
        mRootView = rootView;
        mRecyclerView = listView;
        mLoadMoreListener = listener;
        mPresenter = presenter;
        initView();
    }

    /**
     * The adapter gets page size 10, the caller's load-more listener and layouts for its loading,
     * failed and end states.
     */
    private void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new InnerAdapter(mRecyclerView.getContext());
        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadingView(R.layout.load_loading_layout);
        mAdapter.setLoadFailedView(R.layout.load_failed_layout);
        mAdapter.setLoadEndView(R.layout.load_end_layout);
        mAdapter.setPageSize(10);
        // A click reports an event with the item id, stores the list position on the item's player
        // guard, posts that guard to mVideoLiveData, requests play data for the item URL with the
        // list token, then hides the list.
        mAdapter.setOnItemClickListener((viewHolder, item, position) -> {
            RenderVideoListPayload.VideoItem data = (RenderVideoListPayload.VideoItem) item;
            MtjSdk.sendEvent(mRecyclerView.getContext(), "72764", "百科视频list点击id", data.videoItemId);
            ShortVideoPlayerGuard select = mPresenter.getPlayerGuard(data.videoItemId);
            select.index = position;
            mPresenter.mVideoLiveData.postValue(select);
            mPresenter.queryPlayDataDirectly(data.url,mPresenter.getVideoListToken());
            updateShow(false);
        });
    }

    /**
     * The root view is hidden whenever there are fewer than two items, whatever toShow says.
     * Showing refreshes every item's selected flag against the view model's current id, resets the
     * adapter data and scrolls back to the top.
     */
    public void updateShow(boolean toShow) {
        if (!hasListData()) {
            mRootView.setVisibility(View.GONE);
        } else {
            mRootView.setVisibility(toShow ? View.VISIBLE : View.GONE);
            if (toShow) {
                String id = mPresenter.getCurrentId();
                List<RenderVideoListPayload.VideoItem> listItem = mPayload.getVideoItems();
                for (RenderVideoListPayload.VideoItem item :listItem) {
                    item.setSelected(item.videoItemId != null && item.videoItemId.equals(id));
                }
                mAdapter.setNewData(listItem);
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    public boolean isVisible() {
        return (mRootView != null && mRootView.getVisibility() == View.VISIBLE);
    }

    /**
     * A one-item list counts as no list, so it is never shown.
     */
    public boolean hasListData() {
        return mPayload != null
                && mPayload.getVideoItems() != null
                && mPayload.getVideoItems().size() > 1;
    }

    @Override
    public void onChanged(@Nullable RenderVideoListPayload renderVideoListPayload) {
        mPayload = renderVideoListPayload;
        if (!hasListData()) {
            mRootView.setVisibility(View.GONE);
        } else {
            mAdapter.setNewData(renderVideoListPayload.getVideoItems());
            if (TextUtils.isEmpty(mPayload.getNextPageUrl())) {
                mAdapter.loadEnd();
            }
        }
    }

    /**
     * Layout manager that prints and swallows an IndexOutOfBoundsException thrown during child
     * layout, and refuses horizontal scrolling.
     */
    public static class InnerLayout extends LinearLayoutManager {
        public InnerLayout(Context context) {
            super(context);
        }

        public InnerLayout(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public InnerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }

    }

    public static class InnerAdapter extends CommonBaseAdapter<RenderVideoListPayload.VideoItem> {
        public InnerAdapter(Context context, List<RenderVideoListPayload.VideoItem> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        /**
         * Starts with no data and with load-more turned on.
         */
        public InnerAdapter(Context context) {
            super(context, null, true);
        }

        @Override
        protected void convert(ViewHolder holder, RenderVideoListPayload.VideoItem data, int position) {
            View rootView = holder.getView(R.id.baike_item_view_root);
            TextView title = (TextView) holder.getView(R.id.baike_tv_title);
            ImageView vipBtn = (ImageView) holder.getView(R.id.baike_iv_video_vip);

            // strip a leading number (and one separator) from the title and prefix the list position
            String titletxt = data.title;
            // Example at position 2: "12.Whales" leaves group 2 ".Whales", the dot is dropped and
            // the text becomes "3-Whales"; a title with no leading digits such as "Whales" also
            // becomes "3-Whales". A one-character remainder keeps its separator, and an empty
            // title is set unchanged.
            String pattern1 = "^([0-9]+)(.*)";
            if (!TextUtils.isEmpty(titletxt)) {
                Pattern r = Pattern.compile(pattern1);
                Matcher m = r.matcher(titletxt);
                if (m.find()) {
                    titletxt = m.group(2);
                    if (!TextUtils.isEmpty(titletxt) && titletxt.length() > 1
                            && (titletxt.startsWith(".")
                            || titletxt.startsWith("-")
                            || titletxt.startsWith(" ")
                    )) {
                        titletxt = titletxt.substring(1);
                    }
                }
                titletxt = String.format("%d-%s", (position + 1), titletxt);
            }
            title.setText(titletxt);

            // A non-empty icon URL selects the VIP badge, otherwise the free badge; the URL itself
            // is not loaded.
            if (!TextUtils.isEmpty(data.imageIconUrl)) {
                vipBtn.setImageResource(R.drawable.efunbox_video_vip_icon);
            } else {
                vipBtn.setImageResource(R.drawable.baike_freevideo_icon);
            }
            vipBtn.setVisibility(View.VISIBLE);
            // The selected flag set in updateShow drives the row's selected state.
            rootView.setSelected(data.isSelected());
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.baike_videolist_item;
        }
    }
}
