/*
 * Shows the textbook list on the main page. Data comes through TextbookListEvent, which the
 * activity posts for a VersionList directive. When this page is opened with a config link, its own
 * handleDirective also posts that event from VersionList. Tapping a textbook opens the grade
 * select page with the textbook's link and marks that textbook selected.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.FragmentLauncher;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsTextBookAdapter;
import com.baidu.voicesearch.recitewords.bean.RenderEnglishListCardBean;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;
import com.baidu.voicesearch.recitewords.events.ReciteWordsEvents;
import com.baidu.voicesearch.recitewords.payload.LearningEnglishListPayload;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页上的选择教材page
 */

public class LearningEnglishMainFragment extends LearningEnglishBaseFragment implements OnItemClickListener {
    private ReciteWordsTextBookAdapter adapter;
    private RecyclerView textbookList;
    private List<TextbookBean> textbooks;
    /**
     * Non-empty only when the fragment was opened with a "config_link" argument, as the grade
     * detail settings button does. The instance the activity creates through newInstance has no
     * arguments, so it relies on the activity to turn VersionList into events.
     */
    private String configLink = "";
    /**
     * Kept apart from the base loadingView, so showLoading and hideLoading do not touch it; only
     * onTextbookEvent hides it.
     */
    private View loadingView2;
    private TextView titleView;

    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        onTextbookClicked(holder, (TextbookBean) item, position);
    }

    public static LearningEnglishMainFragment newInstance() {
        return new LearningEnglishMainFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        Log.d("book", "getLayoutId: R.layout.learningenglish_fragment_main");
        return ReciteWordsResources.LayoutIds.learningenglish_fragment_main;
    }

    @Override
    protected void initView(View rootView) {
        loadingView2 = rootView.findViewById(ReciteWordsResources.ViewIds.rl_loading_main);
        textbookList = rootView.findViewById(ReciteWordsResources.ViewIds.rcv_select_textbook);
        textbookList.setNestedScrollingEnabled(false);
        textbookList.setFocusable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headerView = LayoutInflater.from(getContext()).inflate(ReciteWordsResources.LayoutIds.learningenglish_main_header, null);
        titleView = headerView.findViewById(ReciteWordsResources.ViewIds.tv_select_textbook_title);
        dripScreenAdapter(headerView);
        textbooks = new ArrayList<>();
        adapter = new ReciteWordsTextBookAdapter(getContext(), textbooks, false);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        textbookList.setLayoutManager(new LinearLayoutManager(getContext()));
        textbookList.setAdapter(adapter);
        // Stores the link before opening it, since handleDirective ignores directives while
        // configLink is empty.
        if (getArguments() != null) {
            configLink = getArguments().getString("config_link", "");
            openLink(configLink);
        }
    }

    /**
     * Loading is hidden and the title set even for an empty list, but the adapter is refreshed
     * only when textbooks exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextbookEvent(ReciteWordsEvents.TextbookListEvent event) {
        loadingView2.setVisibility(View.GONE);
        this.textbooks = event.data;
        titleView.setText(event.title);
        if (textbooks != null && textbooks.size() > 0) {
            loadingView2.setVisibility(View.GONE);
            adapter.setNewData(textbooks);
        }
    }

    /**
     * Parses VersionList only when configLink is set and posts it as a TextbookListEvent, which
     * this fragment's onTextbookEvent then renders.
     */
    @Override
    public void handleDirective(Directive directive) {
        if (!TextUtils.isEmpty(configLink)) {
            if ("English.VersionList".equals(directive.getName())) {
                try {
                    String payload = directive.toString();
                    RenderEnglishListCardBean bean =
                            new Gson().fromJson(payload, RenderEnglishListCardBean.class);
                    LearningEnglishListPayload listPayload = bean.payload;
                    postEvent(new ReciteWordsEvents.TextbookListEvent(listPayload.getData(), listPayload.getTitle()));
                } catch (Exception e) {
                    Console.log.e("LearningEnglishMainFragment", "onDirectiveEvent exception = " + e.getMessage());
                }
            }
        }

    }

    public void onTextbookClicked(ViewHolder holder, TextbookBean item, int position) {
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The link is read back by LearningEnglishGradeSelectFragment under "gradeSelectUrl" and
        // opened when its view is created.
        bundle.putString("gradeSelectUrl", item.getLinkUrl());
        FragmentLauncher.open(getContext(), LearningEnglishGradeSelectFragment.class.getName(), bundle);
        markSelected(item.getName());
    }

    /**
     * Sets selected on every textbook with a matching name and clears the rest, then refreshes the
     * adapter with the same list. An empty name changes nothing.
     */
    private void markSelected(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (textbooks != null) {
            for (int i = 0; i < textbooks.size(); i++) {
                if (name.equals(textbooks.get(i).getName())) {
                    textbooks.get(i).setSelected(true);
                } else {
                    textbooks.get(i).setSelected(false);
                }
            }
            adapter.setNewData(textbooks);
        }
    }

    @Override
    public String getDidpVersion() {
        return "11";
    }
}
