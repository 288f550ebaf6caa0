/*
 * Maps adapter positions to the headers first, then either one empty view (when the data is empty
 * and an empty view is set) or the data items followed by an optional footer. The footer is a
 * single FrameLayout whose child is swapped among the loading, failed and end views. startLoadMore
 * sets isLoading and calls the listener; it is started by scrolling the footer into view, by
 * binding the footer under auto load, by a click on the failed view or by reLoad. The caller must
 * answer with setLoadMoreData, loadEnd, loadFailed or setNewData to clear isLoading before another
 * page can be asked for.
 */
package com.baidu.voicesearch.common.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of one item layout, with header views, a load-more footer (loading, failed and end
 * views) and item / child click listeners. Subclasses give the item layout and bind each item in convert.
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers take TYPE_HEADER_VIEW plus their index, so a subclass's getViewType must return
     * values apart from these three. The grid span lookup gives full width to any type at or above
     * TYPE_HEADER_VIEW.
     */
    public static final int TYPE_FOOTER_VIEW = 100002;
    public static final int TYPE_EMPTY_VIEW = 100003;
    public static final int TYPE_HEADER_VIEW = 200000;

    protected Context mContext;
    protected List<T> mDatas;
    protected boolean mOpenLoadMore;
    protected OnItemClickListener<T> mItemClickListener;
    protected OnMultiItemClickListeners<T> mMultiItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnItemChildClickListener<T> mChildClickListener;
    private final SparseArray<OnItemChildClickListener<T>> mChildClickListeners = new SparseArray<>();
    private final List<View> mHeaderViews = new ArrayList<>();

    private View mLoadingView;
    private View mLoadFailedView;
    private View mLoadEndView;
    private View mEmptyView;
    private FrameLayout mFooterLayout;
    private boolean isAutoLoadMore;
    private boolean isLoading;
    private boolean isLoadEnd;
    private boolean isLayoutInflateParentEmpty;
    /**
     * The default of 1 means the footer shows as soon as there is any data.
     */
    private int mPageSize = 1;

    public CommonBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        mContext = context;
        // The caller's list is kept as is, not copied; setNewData and setDataOnly copy instead.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mOpenLoadMore = isOpenLoadMore;
    }

    protected abstract void convert(ViewHolder holder, T data, int position);

    protected abstract int getItemLayoutId();

    /**
     * Layout of the items of one view type; one layout for all items unless a subclass has several.
     */
    protected int getItemLayoutId(int viewType) {
        return getItemLayoutId();
    }

    protected int getViewType(int position, T data) {
        return 0;
    }

    protected void convert(ViewHolder holder, T data, int position, int viewType) {
        convert(holder, data, position);
    }

    @Override
    public int getItemCount() {
        if (mDatas.isEmpty() && mEmptyView != null) {
            // Headers plus the empty view: 2 headers and no data give 3.
            return mHeaderViews.size() + 1;
        }
        return mHeaderViews.size() + mDatas.size() + (hasFooter() ? 1 : 0);
    }

    private boolean hasFooter() {
        // With page size 10, 7 items give no footer and 10 give one; an empty list never has one.
        return mOpenLoadMore && mDatas.size() >= mPageSize && !mDatas.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            // Each header gets its own view type, so RecyclerView never rebinds one header's
            // holder for another.
            return TYPE_HEADER_VIEW + position;
        }
        if (mDatas.isEmpty() && mEmptyView != null) {
            return TYPE_EMPTY_VIEW;
        }
        int dataPosition = position - mHeaderViews.size();
        // Only the footer lies past the data, since getItemCount adds at most one row after it.
        if (dataPosition >= mDatas.size()) {
            return TYPE_FOOTER_VIEW;
        }
        return getViewType(dataPosition, mDatas.get(dataPosition));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + mHeaderViews.size()) {
            // Header, empty and footer views are single instances reused across holders; detach
            // removes one from its previous parent before it is reused.
            return ViewHolder.create(detach(mHeaderViews.get(viewType - TYPE_HEADER_VIEW)));
        }
        if (viewType == TYPE_EMPTY_VIEW) {
            return ViewHolder.create(detach(mEmptyView));
        }
        if (viewType == TYPE_FOOTER_VIEW) {
            // Built once. showFooterView does nothing before this, so the first footer picks the
            // end or loading view from isLoadEnd.
            if (mFooterLayout == null) {
                mFooterLayout = new FrameLayout(parent.getContext());
                mFooterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                showFooterView(isLoadEnd ? mLoadEndView : mLoadingView);
            }
            return ViewHolder.create(detach(mFooterLayout));
        }
        // The parent only supplies layout params, unless isLayoutInflateParentEmpty is set;
        // attachToRoot stays false because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext == null ? parent.getContext() : mContext)
                .inflate(getItemLayoutId(viewType), isLayoutInflateParentEmpty ? null : parent, false);
        return ViewHolder.create(itemView);
    }

    private static View detach(View view) {
        // A view that has a parent cannot be added to another ViewGroup; Android throws
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER_VIEW) {
            if (isAutoLoadMore) {
                // After the layout pass: the listener may scroll the list, which a layout forbids.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        startLoadMore(false);
                    }
                });
            }
            return;
        }
        // Headers and the empty view get no binding here.
        if (viewType == TYPE_EMPTY_VIEW || position < mHeaderViews.size()) {
            return;
        }
        final int dataPosition = position - mHeaderViews.size();
        final T data = mDatas.get(dataPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because items may have
                // moved since. NO_POSITION (-1), or a header or footer row, gives an index out of
                // range, and the click is ignored.
                int current = holder.getAdapterPosition() - mHeaderViews.size();
                if (current < 0 || current >= mDatas.size()) {
                    return;
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder, mDatas.get(current), current);
                }
                if (mMultiItemClickListener != null) {
                    mMultiItemClickListener.onItemClick(holder, mDatas.get(current), current, holder.getItemViewType());
                }
            }
        });
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            final OnItemChildClickListener<T> listener = mChildClickListeners.valueAt(i);
            // An id missing from this item's layout gives null and is skipped. Child listeners
            // added later only reach items bound afterwards.
            View child = holder.getView(mChildClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int current = holder.getAdapterPosition() - mHeaderViews.size();
                        if (current >= 0 && current < mDatas.size()) {
                            listener.onItemChildClick(holder, mDatas.get(current), current);
                        }
                    }
                });
            }
        }
        // Runs after the listeners are set, so convert may replace any of them.
        convert(holder, data, dataPosition, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a layout manager set before the adapter is attached gets the span lookup.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Headers, footer and empty view span the whole row, e.g. 3 columns for a span
                    // count of 3. Other rows keep the previous lookup's size, or 1.
                    if (viewType == TYPE_FOOTER_VIEW || viewType == TYPE_EMPTY_VIEW || viewType >= TYPE_HEADER_VIEW) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return lookup == null ? 1 : lookup.getSpanSize(position);
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // Only a scroll towards the end (or a new layout) asks for the next page.
                if (dy < 0 || !(manager instanceof LinearLayoutManager) || !hasFooter()) {
                    return;
                }
                // With a footer, the last position is the footer, so this fires when the footer
                // comes into view.
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() == getItemCount() - 1) {
                    startLoadMore(false);
                }
            }
        });
    }

    private void startLoadMore(boolean isReload) {
        // Blocks a second request while one is in flight, and any request after loadEnd.
        if (isLoading || isLoadEnd || mLoadMoreListener == null) {
            return;
        }
        isLoading = true;
        showFooterView(mLoadingView);
        mLoadMoreListener.onLoadMore(isReload);
    }

    private void showFooterView(View view) {
        if (mFooterLayout == null) {
            return;
        }
        mFooterLayout.removeAllViews();
        if (view != null) {
            mFooterLayout.addView(detach(view));
        }
    }

    private View inflate(int layoutId) {
        // A null parent drops the layout params of the layout's root view.
        return LayoutInflater.from(mContext).inflate(layoutId, null, false);
    }

    public void setNewData(List<T> datas) {
        // Copies the list, so later changes to the caller's list don't reach the adapter. Clears
        // the loading and end flags so load more can start again.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        isLoading = false;
        isLoadEnd = false;
        showFooterView(mLoadingView);
        notifyDataSetChanged();
    }

    /**
     * Replaces the data, as setNewData.
     */
    public void setData(List<T> datas) {
        setNewData(datas);
    }

    /**
     * Replaces the data, as setNewData.
     */
    public void setRenewData(List<T> datas) {
        setNewData(datas);
    }

    /**
     * Replaces the data without telling the list; the caller refreshes it.
     */
    public void setDataOnly(List<T> datas) {
        // No notify and no reset of the loading flags.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
    }

    public void setLoadMoreData(List<T> datas) {
        isLoading = false;
        // An empty page only clears isLoading; the footer keeps its current view.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        boolean hadFooter = hasFooter();
        // Counted before adding: 1 header, 10 items and a footer give 12. The new items go in at
        // 11, the footer's place, and the footer moves after them.
        int start = getItemCount() - (hadFooter ? 1 : 0);
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
        if (!hadFooter) {
            // Without a footer before, the added items may make one appear, which the range insert
            // does not report, so the whole list is refreshed.
            notifyDataSetChanged();
        }
    }

    public List<T> getAllData() {
        // The adapter's own list; changing it needs a notify call.
        return mDatas;
    }

    public int getDataCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        // Out of range gives null rather than an exception.
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public void addHeaderView(View headerView) {
        if (headerView == null || mHeaderViews.contains(headerView)) {
            return;
        }
        mHeaderViews.add(headerView);
        // All positions after the headers shift, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnMultiItemClickListener(OnMultiItemClickListeners<T> listener) {
        mMultiItemClickListener = listener;
    }

    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener<T> listener) {
        // One listener per view id; a second call for the same id replaces the first.
        mChildClickListeners.put(viewId, listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOpenLoadMore(boolean openLoadMore) {
        // No notify: the footer row appears or goes at the next refresh.
        mOpenLoadMore = openLoadMore;
    }

    /**
     * Asks for the next page as soon as the footer shows, not only when the list is scrolled to it.
     */
    public void openAutoLoadMore() {
        isAutoLoadMore = true;
    }

    /**
     * The footer shows once the list holds at least one page.
     */
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setIsLoading(boolean loading) {
        // True stops load more until cleared; false lets a new request start.
        isLoading = loading;
    }

    public void setLayoutInflateParentEmpty(boolean parentEmpty) {
        // Read when holders are created, so set it before the list is laid out.
        isLayoutInflateParentEmpty = parentEmpty;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        // Once loadEnd has run, the footer keeps showing the end view.
        if (!isLoadEnd) {
            showFooterView(mLoadingView);
        }
    }

    public void setLoadingView(int layoutId) {
        setLoadingView(inflate(layoutId));
    }

    public void setLoadFailedView(View loadFailedView) {
        mLoadFailedView = loadFailedView;
        // A click clears the end flag and asks for the page again with isReload true. The view
        // itself shows only after loadFailed.
        mLoadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadEnd = false;
                startLoadMore(true);
            }
        });
    }

    public void setLoadFailedView(int layoutId) {
        setLoadFailedView(inflate(layoutId));
    }

    public void setLoadEndView(View loadEndView) {
        // Shown at the next loadEnd, or when the footer is first built after one.
        mLoadEndView = loadEndView;
    }

    public void setLoadEndView(int layoutId) {
        setLoadEndView(inflate(layoutId));
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutId) {
        setEmptyView(inflate(layoutId));
    }

    /**
     * No more pages: the footer shows the end view and load more stops.
     */
    public void loadEnd() {
        isLoading = false;
        isLoadEnd = true;
        showFooterView(mLoadEndView);
    }

    /**
     * The page failed: the footer shows the failed view, a click on it loads the page again.
     */
    public void loadFailed() {
        isLoading = false;
        showFooterView(mLoadFailedView);
    }

    /**
     * Starts over: the data is dropped, so the next data given is the first page.
     */
    public void reLoad() {
        mDatas = new ArrayList<T>();
        // isLoading is not reset, so a request still in flight makes startLoadMore below do
        // nothing.
        isLoadEnd = false;
        notifyDataSetChanged();
        // hasFooter is false for the now empty list, so no footer row shows during this first
        // request.
        startLoadMore(true);
    }
}
