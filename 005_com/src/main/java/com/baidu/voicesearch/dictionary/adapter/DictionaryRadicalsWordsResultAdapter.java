/*
 * Lists radical word groups, each with a title and a nested three-column grid of characters. A
 * group first shows up to six characters, and a more row expands it to the full list. Per-group
 * expand state lives in statusMap, so a group bound again keeps its expanded or collapsed size,
 * and setNewData empties the map so new data starts collapsed. A tap in any nested grid goes
 * through the shared itemClickListener to the WordClickListener set by setWordClickListener,
 * carrying the tapped character's name.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonGridLayoutManager;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsItemWordBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsWordsItemBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsWordsItemStatus;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 偏旁部首的二级列表页中的words_item_adapter
 */
public class DictionaryRadicalsWordsResultAdapter extends CommonBaseAdapter<DictionaryRadicalsWordsItemBean> {

    /**
     * Held as the application context and used to build each nested grid's layout manager and item
     * adapter.
     */
    private Context context;
    /**
     * Expand state for each group, keyed by position and title, so groups with the same title keep
     * separate entries.
     * It is cleared in setNewData.
     */
    private HashMap<String, DictionaryRadicalsWordsItemStatus> statusMap = new HashMap<>();

    /**
     * Receives the names of tapped characters; while it is null, taps in the nested grids are
     * ignored.
     */
    private WordClickListener listener;

    public interface WordClickListener {
        /**
         * 点击汉字
         * @param word
         */
        void onWordClick(String word);
    }

    public DictionaryRadicalsWordsResultAdapter(Context context, List<DictionaryRadicalsWordsItemBean> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
        this.context = context.getApplicationContext();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_radicals_words;
    }

    @Override
    protected void convert(ViewHolder holder, DictionaryRadicalsWordsItemBean dictionaryRadicalsWordsItemBean, int pos) {
        bindWordsItem(holder,dictionaryRadicalsWordsItemBean,pos);
    }

    /**
     * Returns without binding when the bean or its data list is null. Each call builds a fresh
     * layout manager and item adapter for the nested grid, so nothing from a group bound earlier
     * carries over inside the reused view.
     */
    protected void bindWordsItem(ViewHolder holder, DictionaryRadicalsWordsItemBean bean, final int pos) {
        if (bean == null || bean.getDataList() == null){
            return;
        }
        final int size = bean.getDataList().size();
        holder.setText(R.id.tv_radicals_words_item_title, bean.getTitle());
        RecyclerView rcvRadicalsWordsItem = holder.getView(R.id.rcv_radicals_words_item);
        rcvRadicalsWordsItem.setNestedScrollingEnabled(false);
        rcvRadicalsWordsItem.setHasFixedSize(true);
        rcvRadicalsWordsItem.setLayoutManager(new CommonGridLayoutManager(context, 3));
        final ImageView ivRadicalsWordsItemMore = holder.getView(R.id.iv_radicals_words_item_more);
        final LinearLayout llRadicalsWordsItemMore = holder.getView(R.id.ll_radicals_words_item_more);

        // Built before the status lookup because collapsing always returns to this list. For
        // example, 10 characters give the first 6 here and show the more row, while 4 characters
        // give all 4 and hide it.
        final List<DictionaryRadicalsItemWordBean> shortList = new ArrayList<>();
        //配置展示前6个汉字，或全部汉字
        if (size > 6) {
            for (int i = 0; i < 6; i++) {
                shortList.add(bean.getDataList().get(i));
            }
            llRadicalsWordsItemMore.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < size; i++) {
                shortList.add(bean.getDataList().get(i));
            }
            llRadicalsWordsItemMore.setVisibility(View.GONE);
        }
        // 设置展开/收起的状态
        // 配置adapter的数据
        // 配置item的点击事件
        // adapter的数据变化的时候，保存位置状态（展开/收起）记录相应的数据大小
        final String statusKey = pos + "_" + bean.getTitle();
        if (statusMap.get(statusKey) == null) {
            // The first bind of a group starts collapsed, with the short list size stored, for
            // example 6 of 10.
            DictionaryRadicalsWordsItemStatus status = new DictionaryRadicalsWordsItemStatus();
            status.setCurrentDataSize(shortList.size());
            status.setExpand(false);
            statusMap.put(statusKey, status);
        }
        // Read back from the map, so a group bound again at the same position and title reuses its
        // saved size and flag.
        final DictionaryRadicalsWordsItemStatus status = statusMap.get(statusKey);
        ivRadicalsWordsItemMore.setImageResource(status.isExpand() ? R.drawable.dictionary_radicals_shrink : R.drawable.dictionary_radicals_expend);
        // The grid shows a subList of the bean's list sized by the saved count. With 10 characters
        // that is 6 while collapsed and 10 once expanded, so a group scrolled out and back keeps
        // its state.
        final DictionaryRadicalsItemWordAdapter itemAdapter = new DictionaryRadicalsItemWordAdapter(context, bean.getDataList().subList(0, status.getCurrentDataSize()), false);
        itemAdapter.setOnItemClickListener(itemClickListener);
        rcvRadicalsWordsItem.setAdapter(itemAdapter);
        // The listener captures this bind's status object, so each toggle updates the map entry
        // directly. Each tap swaps the grid data and the icon and records the new size for later
        // binds.
        llRadicalsWordsItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.isExpand()) {
                    ivRadicalsWordsItemMore.setImageResource(R.drawable.dictionary_radicals_expend);
                    itemAdapter.setNewData(shortList);
                    status.setCurrentDataSize(shortList.size());
                    status.setExpand(false);
                } else {
                    ivRadicalsWordsItemMore.setImageResource(R.drawable.dictionary_radicals_shrink);
                    itemAdapter.setNewData(bean.getDataList());
                    status.setCurrentDataSize(bean.getDataList().size());
                    status.setExpand(true);
                }
            }
        });
    }

    @Override
    public void setNewData(List<DictionaryRadicalsWordsItemBean> data) {
        // Keys contain positions, which a new list reuses for different groups, so the old states
        // are dropped before the base adapter takes the new data.
        statusMap.clear();
        super.setNewData(data);
    }

    /**
     * 设置汉字点击的监听
     */
    public void setWordClickListener(WordClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener<DictionaryRadicalsItemWordBean> itemClickListener = new OnItemClickListener<DictionaryRadicalsItemWordBean>() {
        @Override
        public void onItemClick(ViewHolder holder, DictionaryRadicalsItemWordBean dictionaryRadicalsItemWordBean, int pos) {
            // Forwards the tapped name only when context is set, SystemUtils.isFastDoubleClick
            // returns false and a listener is registered.
            if (context != null && !SystemUtils.isFastDoubleClick() && listener != null) {
                listener.onWordClick(dictionaryRadicalsItemWordBean.getName());
            }
        }
    };
}
