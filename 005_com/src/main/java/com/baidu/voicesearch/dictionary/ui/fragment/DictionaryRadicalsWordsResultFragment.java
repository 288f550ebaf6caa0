/*
 * Shows the characters that share a given radical, split into sections by stroke count. The
 * radical and its stroke count come from the fragment arguments. Each request goes through
 * DictionaryHttpImpl for the current stroke range, and the answer comes back as a
 * RadicalsWordsResultEvent on the main thread through EventBus. Four tabs pick the range, and
 * picking a different tab or tapping the failure view starts a new request. Each result is grouped
 * by stroke count in groupedWords, with a leading commonly-used group. Those groups are then
 * turned into the ordered section list itemList that feeds the adapter.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryRadicalsWordsResultAdapter;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsItemWordBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsWordsItemBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsWordsResultBean;
import com.baidu.voicesearch.dictionary.http.DictionaryHttpImpl;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.RadicalsWordsResultEvent;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens both to view clicks (range tabs and the failure view) and to word taps coming from the
 * adapter.
 */
public class DictionaryRadicalsWordsResultFragment extends DictionaryBaseFragment implements View.OnClickListener,
        DictionaryRadicalsWordsResultAdapter.WordClickListener {
    private String radical;
    /**
     * Stroke count of the radical itself, subtracted from each character's stroke count to build
     * section titles; getInt yields 0 when the argument is absent.
     */
    private int strokesNumber;
    /**
     * Always the first page with up to 500 entries; neither value changes anywhere in this class.
     */
    private int page = 1;
    private int pageSize = 500;
    /**
     * Inclusive stroke range sent with each request; the initial 0 to 5 matches tab 0, which
     * selectedTabIndex starts on.
     */
    private int minStrokes = 0;
    private int maxStrokes = 5;
    private View loadingFullRootView;
    private View failView;
    private View emptyView;
    private RecyclerView recyclerView;
    private DictionaryRadicalsWordsResultAdapter adapter;

    private TextView zeroFiveTab;
    private TextView sixTenTab;
    private TextView elevenFifteenTab;
    private TextView fifteenMoreTab;
    /**
     * Tab index 0 to 3, or -1 after a retry from the failure view, so that any following tab click
     * reloads.
     */
    private int selectedTabIndex = 0;

    private List<DictionaryRadicalsWordsItemBean> itemList = new ArrayList<>();
    /**
     * Maps a stroke-count string to its characters; insertion order keeps the commonly-used group
     * first when iterating.
     */
    private LinkedHashMap<String, List<DictionaryRadicalsItemWordBean>> groupedWords = new LinkedHashMap<>();

    @Override
    public String getDidpVersion() {
        return "9";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Falls back to an empty radical when the argument is missing; without arguments both
            // fields keep their defaults.
            radical = getArguments().getString("radical", "");
            strokesNumber = getArguments().getInt("strokes_number");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_radicals_words_result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregistered here to pair with the registration in onViewCreated, so no result reaches
        // views that are being torn down.
        unregisterEventBus();
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        loadingFullRootView = view.findViewById(R.id.ll_loading_full_root);
        failView = view.findViewById(R.id.rl_loading_words_fail);
        loadingView = view.findViewById(R.id.ll_loading_root);
        emptyView = view.findViewById(R.id.rl_loading_words_empty);

        zeroFiveTab = view.findViewById(R.id.tv_zero_five);
        sixTenTab = view.findViewById(R.id.tv_six_ten);
        elevenFifteenTab = view.findViewById(R.id.tv_eleven_fifteen);
        fifteenMoreTab = view.findViewById(R.id.tv_fifteen_more);

        recyclerView = view.findViewById(R.id.rcv_radicals_words);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created without data; content arrives later through setNewData in the result handler.
        adapter = new DictionaryRadicalsWordsResultAdapter(getContext(), null, false);
        adapter.setLayoutInflateParentEmpty(true);
        adapter.setWordClickListener(this);
        recyclerView.setAdapter(adapter);

        zeroFiveTab.setOnClickListener(this);
        sixTenTab.setOnClickListener(this);
        elevenFifteenTab.setOnClickListener(this);
        fifteenMoreTab.setOnClickListener(this);
        failView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subscribed for the life of the view, so a result that arrives while paused is still shown.
        registerEventBus();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DictionaryHttpImpl.getInstance().release();
    }

    @Override
    public void onWordClick(String text) {
        // Ignores taps while the context is gone or when a second tap follows too quickly, then
        // records the word in wordText before opening the handling activity.
        if (getContext() != null && !SystemUtils.isFastDoubleClick()) {
            MtjSdk.sendEvent(getContext(), "Du60605");
            wordText = text;
            DictionaryUtil.startHandleActivity(getContext(), wordText);
        }
    }

    @Override
    protected void hideLoadingView() {
        // Also hides the full-screen loader used on the first load, which the base method does not
        // know about.
        super.hideLoadingView();

        if (loadingFullRootView != null) {
            loadingFullRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for a tap on the failure view, so the stroke range is left unchanged and the
        // same range is requested again.
        int newTabIndex = -1;
        if (v.getId() == R.id.tv_zero_five) {
            newTabIndex = 0;
            // The chosen tab is drawn at 14 with the highlight colour; the other three drop to 13
            // in the dim colour.
            zeroFiveTab.setTextSize(14);
            sixTenTab.setTextSize(13);
            elevenFifteenTab.setTextSize(13);
            fifteenMoreTab.setTextSize(13);
            zeroFiveTab.setTextColor(Color.parseColor("#62B1FF"));
            sixTenTab.setTextColor(Color.parseColor("#D8D8D8"));
            elevenFifteenTab.setTextColor(Color.parseColor("#D8D8D8"));
            fifteenMoreTab.setTextColor(Color.parseColor("#D8D8D8"));
            minStrokes = 0;
            maxStrokes = 5;
        } else if (v.getId() == R.id.tv_six_ten) {
            newTabIndex = 1;
            zeroFiveTab.setTextSize(13);
            sixTenTab.setTextSize(14);
            elevenFifteenTab.setTextSize(13);
            fifteenMoreTab.setTextSize(13);
            zeroFiveTab.setTextColor(Color.parseColor("#D8D8D8"));
            sixTenTab.setTextColor(Color.parseColor("#62B1FF"));
            elevenFifteenTab.setTextColor(Color.parseColor("#D8D8D8"));
            fifteenMoreTab.setTextColor(Color.parseColor("#D8D8D8"));
            minStrokes = 6;
            maxStrokes = 10;
        } else if (v.getId() == R.id.tv_eleven_fifteen) {
            newTabIndex = 2;
            zeroFiveTab.setTextSize(13);
            sixTenTab.setTextSize(13);
            elevenFifteenTab.setTextSize(14);
            fifteenMoreTab.setTextSize(13);
            zeroFiveTab.setTextColor(Color.parseColor("#D8D8D8"));
            sixTenTab.setTextColor(Color.parseColor("#D8D8D8"));
            elevenFifteenTab.setTextColor(Color.parseColor("#62B1FF"));
            fifteenMoreTab.setTextColor(Color.parseColor("#D8D8D8"));
            minStrokes = 11;
            maxStrokes = 15;
        } else if (v.getId() == R.id.tv_fifteen_more) {
            newTabIndex = 3;
            zeroFiveTab.setTextSize(13);
            sixTenTab.setTextSize(13);
            elevenFifteenTab.setTextSize(13);
            fifteenMoreTab.setTextSize(14);
            zeroFiveTab.setTextColor(Color.parseColor("#D8D8D8"));
            sixTenTab.setTextColor(Color.parseColor("#D8D8D8"));
            elevenFifteenTab.setTextColor(Color.parseColor("#D8D8D8"));
            fifteenMoreTab.setTextColor(Color.parseColor("#62B1FF"));
            // The last tab requests 16 to 20 strokes.
            minStrokes = 16;
            maxStrokes = 20;
        }
        // Re-tapping the current tab does nothing; a failure-view tap always reloads.
        if (newTabIndex != selectedTabIndex || v.getId() == R.id.rl_loading_words_fail) {
            failView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            selectedTabIndex = newTabIndex;
            showLoadingView();
            loadData();
            // Emptied so that groups from the previous range are not merged into the next result.
            groupedWords.clear();
        }
    }

    private void loadData() {
        DictionaryHttpImpl.getInstance().release();
        DictionaryHttpImpl.getInstance().getWordListByRadicalsAndStrokes(radical, minStrokes, maxStrokes, page, pageSize);
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadicalsWordsResultEvent(RadicalsWordsResultEvent event) {
        // Runs for both outcomes; a failure only reveals the failure view and keeps the old list
        // state.
        hideLoadingView();
        if (!event.isSuccess) {
            failView.setVisibility(View.VISIBLE);
            return;
        }
        // Cleared and redrawn before rebuilding, so a null result leaves the list blank behind the
        // empty view.
        itemList.clear();
        adapter.notifyDataSetChanged();
        if (event.beanList != null) {
            emptyView.setVisibility(View.GONE);

            List<DictionaryRadicalsWordsResultBean.RadicalsStrokesBean.RetBean> retList = event.beanList;
            // Put before the stroke groups so it is iterated first; putting it again on each
            // result replaces the old list with a new empty one.
            groupedWords.put(getString(R.string.dictionary_commonly_use), new ArrayList<>());
            for (int i = 0; i < retList.size(); i++) {
                DictionaryRadicalsWordsResultBean.RadicalsStrokesBean.RetBean retBean = retList.get(i);
                List<String> strokeCountList = retBean.getStrokeCountList();
                // Entries without a stroke count are skipped entirely, although their position
                // still counts toward the six commonly-used slots.
                if (strokeCountList != null && strokeCountList.size() > 0) {
                    // Groups by the first stroke count string; entries with counts "7", "7" and
                    // "8" give group "7" with two words and "8" with one.
                    List<DictionaryRadicalsItemWordBean> beanList = groupedWords.get(strokeCountList.get(0));
                    if (beanList == null) {
                        beanList = new ArrayList<>();
                        groupedWords.put(strokeCountList.get(0), beanList);
                    }
                    DictionaryRadicalsItemWordBean itemWordBean = new DictionaryRadicalsItemWordBean();
                    // Only the first name and the first pinyin of the first meaning are kept;
                    // missing lists leave those fields unset.
                    if (retBean.getNameList() != null && retBean.getNameList().size() > 0) {
                        itemWordBean.setName(retBean.getNameList().get(0));
                    }
                    if (retBean.getMeanList() != null && retBean.getMeanList().size() > 0) {
                        DictionaryRadicalsWordsResultBean.RadicalsStrokesBean.RetBean.Mean mean =
                                retBean.getMeanList().get(0);
                        if (mean.getPinyinList() != null && mean.getPinyinList().size() > 0) {
                            itemWordBean.setPinyin(mean.getPinyinList().get(0));
                        }
                    }
                    // Entries at positions 0 to 5 also go into the commonly-used group, so that
                    // same bean object appears in two sections.
                    if (i < 6) {
                        groupedWords.get(getString(R.string.dictionary_commonly_use)).add(itemWordBean);
                    }
                    beanList.add(itemWordBean);
                }
            }

            Set<Map.Entry<String, List<DictionaryRadicalsItemWordBean>>> entrySet = groupedWords.entrySet();
            for (Map.Entry<String, List<DictionaryRadicalsItemWordBean>> entry : entrySet) {
                DictionaryRadicalsWordsItemBean itemBean = new DictionaryRadicalsWordsItemBean();
                try {
                    String key = entry.getKey();
                    if (getString(R.string.dictionary_commonly_use).equals(key)) {
                        itemBean.setTitle(key);
                        // -1 marks the commonly-used section.
                        itemBean.setStrokeNum(-1);
                    } else {
                        int i = Integer.parseInt(key);
                        // The title shows extra strokes beyond the radical: with a 3-stroke
                        // radical, key "8" gives 5.
                        itemBean.setTitle(String.format(getString(R.string.dictionary_paintings_add), i - strokesNumber));
                        itemBean.setStrokeNum(i);
                    }
                } catch (Exception e) {
                    // A non-numeric key lands here, and the section is still added with whatever
                    // title and stroke number it already had.
                    Console.log.e("DictionaryRadicalsWordsResultFragment", "exception = " + e.getMessage());
                }
                itemBean.setDataList(entry.getValue());
                // Insert after the first entry, keeping the groups ordered by stroke count
                int size = itemList.size();
                boolean added = false;
                // Slot 0 holds the commonly-used section, so the search starts at 1. Given
                // sections [common, 9, 12], a new section for 10 goes before 12, giving [common,
                // 9, 10, 12]. Equal counts go after the existing ones, and with no larger count
                // the section is appended.
                if (size > 1) {
                    for (int i = 1; i < size; i++) {
                        if (itemList.get(i).getStrokeNum() > itemBean.getStrokeNum()) {
                            itemList.add(i, itemBean);
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    itemList.add(itemBean);
                }
            }
            adapter.setNewData(itemList);
            // Each new result starts the list at its top.
            recyclerView.scrollToPosition(0);
        } else {
            // Only a null list shows the empty view; an empty list instead yields one
            // commonly-used section with no words.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
