/*
 * Shows the handwriting candidates passed from the handwriting screen as a grid and opens a word's
 * details when one is tapped. loadResults reads the comma-separated candidates and the expected
 * character count from the arguments, narrows the grid as words get longer and keeps only
 * candidates of exactly that length. Tapping an item records analytics and hands the word to
 * DictionaryUtil.startHandleActivity.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.adapter.DictionaryHandwritingResultAdapter;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.decoration.RecycleViewDivider;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写结果界面
 */
public class DictionaryHandwritingResultFragment extends DictionaryBaseFragment implements OnItemClickListener {

    private RecyclerView resultRecycler;
    private DictionaryHandwritingResultAdapter resultAdapter;
    /**
     * Filled once by loadResults and then given to the adapter; it stays empty when there are no
     * arguments or no matching candidates.
     */
    private List<String> matchedWords = new ArrayList<>();

    @Override
    public void onItemClick(ViewHolder vh, Object item, int position) {
        onWordClick(vh, (String) item, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadResults();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_handwriting_result;
    }

    @Override
    protected void initView(View root) {
        loadingView = root.findViewById(R.id.ll_loading_root);
        hideLoadingView();
        resultRecycler = root.findViewById(R.id.rcv_handwriting_result);
        resultRecycler.setHasFixedSize(true);
        resultRecycler.setNestedScrollingEnabled(false);
        // Three columns is the layout kept for counts of 0 or 1; loadResults replaces it for
        // longer words.
        resultRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        resultRecycler.addItemDecoration(new RecycleViewDivider(getContext(), RecycleViewDivider.Orientation.ALL,
                ScreenUtil.dp2px(getContext(), 3.5f), Color.parseColor("#000000")));
        resultAdapter = new DictionaryHandwritingResultAdapter(getContext(), null, false);
        resultAdapter.setOnItemClickListener(this);
        resultRecycler.setAdapter(resultAdapter);
    }

    private void loadResults() {
        if (getArguments() != null) {
            String results = getArguments().getString("resultList", "");
            int radicalCount = getArguments().getInt("radicalNumber");
            resultAdapter.setTextLevel(radicalCount);
            // Longer words get fewer columns: counts of 2 to 4 use two columns and 5 or more use
            // one, e.g. a count of 3 gives a two-column grid.
            if (radicalCount > 1 && radicalCount < 5) {
                resultRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            } else if (radicalCount >= 5) {
                resultRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
            }
            if (!TextUtils.isEmpty(results)) {
                String[] resultStr = results.split(",");
                for (int i = 0; i < resultStr.length; ++i) {
                    // Only exact-length entries are shown, e.g. "中国,中" with a count of 2 keeps
                    // just "中国".
                    if (resultStr[i].length() == radicalCount) {
                        matchedWords.add(resultStr[i]);
                    }
                }
            }
        }
        // Called even without arguments, in which case the adapter receives the empty list.
        resultAdapter.setNewData(matchedWords);
    }


    public void onWordClick(ViewHolder vh, String item, int position) {
        // Empty items, detached state and rapid repeat taps are ignored, so the detail screen is
        // not opened twice.
        if (getContext() == null || TextUtils.isEmpty(item) || SystemUtils.isFastDoubleClick()) {
            return;
        }
        MtjSdk.sendEvent(getContext(), "Du60614", "字数", "" + item.length());
        // The tapped word is stored in wordText and then used to start the handling activity.
        wordText = item;
        DictionaryUtil.startHandleActivity(getContext(), wordText);
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
