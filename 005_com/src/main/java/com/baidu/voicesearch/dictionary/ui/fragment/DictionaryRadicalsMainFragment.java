/*
 * Lists stroke counts from 1 to 18 in a two-column grid, and tapping a count opens
 * DictionaryRadicalsResultFragment with that count as the strokes_number argument. onCreate builds
 * the labels and marks this class as the word detail's origin, and initView hands the labels to
 * the adapter with this fragment as its click listener.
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
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryRadicalsMainAdapter;
import com.baidu.voicesearch.dictionary.decoration.RecycleViewDivider;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

public class DictionaryRadicalsMainFragment extends DuerBaseFragment implements OnItemClickListener<String> {

    private RecyclerView recyclerView;
    private DictionaryRadicalsMainAdapter adapter;
    private List<String> strokeLabels;

    @Override
    public void onItemClick(ViewHolder holder, String data, int position) {
        onStrokeClick(holder, data, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This writes a static field on DictionaryWordDetailFragment, replacing any earlier value,
        // and the value stays set after this screen closes.
        DictionaryWordDetailFragment.sourceFragment = DictionaryRadicalsMainFragment.class.getName();

        strokeLabels = new ArrayList<>();
        // Label i holds the count i + 1 followed by the stroke suffix, so position 0 reads as 1
        // stroke and position 17 as 18 strokes.
        for (int i = 0; i < 18; i++) {
            strokeLabels.add((i + 1) + getString(R.string.dictionary_stroke));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_radicals_main;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_radicals_strokes);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), RecycleViewDivider.Orientation.ALL,
                ScreenUtil.dp2px(getContext(), 2.5f), Color.parseColor("#000000")));
        adapter = new DictionaryRadicalsMainAdapter(getContext(), strokeLabels, false);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
    }

    public void onStrokeClick(ViewHolder holder, String data, int position) {
        // A tap is ignored when the fragment is detached, the label is empty, or it follows too
        // closely after a previous tap.
        if (getContext() == null || TextUtils.isEmpty(data) || SystemUtils.isFastDoubleClick()) {
            return;
        }
        MtjSdk.sendEvent(getContext(), "Du60604");
        Bundle bundle = new Bundle();
        // The count is rebuilt from the position rather than parsed from the label; for example,
        // tapping position 4 sends 5. This holds only while labels stay in the order built in
        // onCreate.
        bundle.putInt("strokes_number", position + 1);
        DictionaryStart.startWithFragment(getContext(), DictionaryRadicalsResultFragment.class.getName(), bundle);
    }


    @Override
    public String getDidpVersion() {
        return "9";
    }
}
