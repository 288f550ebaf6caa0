/*
 * Shows a two-column grid of word-count filters taken from CompositionConfig. Tapping one posts a
 * selection event, logs a statistic and sends a DuerOS link event asking for the first page of
 * results filtered by that choice and the query saved in onCreate, then closes the page.
 */
package com.baidu.voicesearch.composition.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.composition.CompositionConfig;
import com.baidu.voicesearch.composition.adapter.SelectWordAdapter;
import com.baidu.voicesearch.composition.CompositionConstant;
import com.baidu.voicesearch.composition.CompositionEvent;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;

/**
 * 语文筛选页面
 */

public class CompositionScreenFragment extends DuerBaseFragment {

    private SelectWordAdapter wordAdapter;
    private RecyclerView recyclerView;

    /**
     * Keyword captured once in onCreate, so later changes to CompositionConfig.queryText do not
     * alter this page's request.
     */
    private String lastQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastQuery = CompositionConfig.queryText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.composition_screen_layout;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.select_count_recycler);
        recyclerView.setHasFixedSize(true);
        wordAdapter = new SelectWordAdapter(getContext(), CompositionConfig.get().getWordList());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wordAdapter);

        wordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position) {
                // Items are cast to String, so the adapter's word list must hold strings or the
                // click throws ClassCastException.
                selectWord(holder, (String) item, position);
            }

            public void selectWord(ViewHolder holder, String item, int position) {
                postEvent(new CompositionEvent.SelectEvent());
                MtjSdk.sendEvent(getContext(), "Du60108", "筛选内容", item);
                StringBuilder dipBuilder = new StringBuilder();
                dipBuilder.append("dueros://a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd/scene?action=getNextPageInfo&last_query=");
                // For "全部" no filter text is added, so last_query is just the saved keyword;
                // otherwise the item plus 字 goes in front of it, e.g. item 300 with saved query 春天
                // gives last_query=300字春天.
                if ("全部".equals(item)) {
                    dipBuilder.append("");
                } else {
                    dipBuilder.append(item).append("字");
                }
                dipBuilder.append(lastQuery);
                // Every filter asks for the same first range, 0 to 10.
                dipBuilder.append(String.format("&page_begin=%s&page_end=%s", 0, 10));
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(dipBuilder.toString(), null, null);
                // The page closes right after the event is sent, without waiting for any reply.
                finish();
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }
}
