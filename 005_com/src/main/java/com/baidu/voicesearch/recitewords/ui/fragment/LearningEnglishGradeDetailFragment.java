/*
 * Shows the units of one grade as a list under a header holding the title and a settings button.
 * Data arrives either as the sticky GradeDetailEvent posted by the activity or as a StageSetList
 * directive, and both paths go through renderGradeDetail. The activity can store a grade url
 * through setGradeUrl, which is opened on every resume. The settings button reopens the textbook
 * page with the current config link, and a unit tap opens the unit words page.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.FragmentLauncher;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsGradeDetailAdapter;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;
import com.baidu.voicesearch.recitewords.bean.RenderGradeDetailCardBean;
import com.baidu.voicesearch.recitewords.events.ReciteWordsEvents;
import com.baidu.voicesearch.recitewords.payload.LearningGradeListPayload;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 年级单元page
 */

public class LearningEnglishGradeDetailFragment extends LearningEnglishBaseFragment
        implements View.OnClickListener, OnItemClickListener {
    private ReciteWordsGradeDetailAdapter adapter;
    private List<GradeDetailBean> gradeDetails;
    private RecyclerView gradeList;
    private TextView titleView;
    private ImageView settingButton;
    /**
     * Taken from the last rendered payload and passed to the textbook page as "config_link".
     */
    private String configLink = "";
    /**
     * Empty until setGradeUrl is called; an empty value means onResume opens no link.
     */
    private String gradeUrl = "";

    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        onUnitClicked(holder, (GradeDetailBean) item, position);
    }

    public static LearningEnglishGradeDetailFragment newInstance() {
        return new LearningEnglishGradeDetailFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventBus();
        // Runs on each resume while the url is set, so coming back from a unit page sends the link
        // again.
        if (!TextUtils.isEmpty(gradeUrl)) {
            openLink(gradeUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_fragment_grade_detail;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(ReciteWordsResources.ViewIds.ll_loading_root);
        gradeList = rootView.findViewById(ReciteWordsResources.ViewIds.rcv_grade_detail);
        gradeList.setNestedScrollingEnabled(false);
        gradeList.setFocusable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated separately and added to the adapter, so it scrolls as the list's
        // first row.
        View headerView = LayoutInflater.from(getContext())
                .inflate(ReciteWordsResources.LayoutIds.learningenglish_grade_detail_header, null);
        titleView = headerView.findViewById(ReciteWordsResources.ViewIds.tv_grade_detail_title);
        settingButton = headerView.findViewById(ReciteWordsResources.ViewIds.iv_gradle_detail_setting);
        settingButton.setOnClickListener(this);
        dripScreenAdapter(headerView);
        gradeDetails = new ArrayList<>();
        adapter = new ReciteWordsGradeDetailAdapter(getContext(), gradeDetails, false);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        gradeList.setLayoutManager(new LinearLayoutManager(getContext()));
        gradeList.setAdapter(adapter);
    }

    /**
     * Shows the loading view, which stays until a render brings a non-empty unit list.
     */
    public void setGradeUrl(String url) {
        this.gradeUrl = url;
        showLoading();
    }

    /**
     * Being sticky, it also fires when the fragment registers in onResume after the activity
     * already posted. The stored sticky event is then removed, so a later registration does not
     * render stale data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGradeDetailEvent(ReciteWordsEvents.GradeDetailEvent event) {
        ReciteWordsEvents.GradeDetailEvent gradeDetailEvent =
                EventBus.getDefault().getStickyEvent(ReciteWordsEvents.GradeDetailEvent.class);
        if (gradeDetailEvent != null) {
            EventBus.getDefault().removeStickyEvent(gradeDetailEvent);
        }
        RenderGradeDetailCardBean bean = event.bean;
        renderGradeDetail(bean);
    }

    @Override
    public void handleDirective(Directive directive) {
        if ("English.StageSetList".equals(directive.getName())) {
            try {
                String payload = directive.toString();
                RenderGradeDetailCardBean bean =
                        new Gson().fromJson(payload, RenderGradeDetailCardBean.class);
                renderGradeDetail(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list reference and always updates the title and config link, but hides loading
     * and refreshes the adapter only for a non-empty list. A null bean or payload, or a call
     * before onViewCreated when titleView is still null, throws and is only logged.
     */
    private void renderGradeDetail(RenderGradeDetailCardBean bean) {
        try {
            LearningGradeListPayload payload = bean.payload;
            gradeDetails = payload.getData();
            titleView.setText(payload.getTitle());
            configLink = payload.getConfigLink();
            if (gradeDetails != null && gradeDetails.size() > 0) {
                hideLoading();
                adapter.setNewData(gradeDetails);
            }
        } catch (Exception e) {
            Console.log.e("LearningEnglishBaseFragment", "onDirectiveEvent exception = " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when detached or when SystemUtils reports a fast repeat click.
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == ReciteWordsResources.ViewIds.iv_gradle_detail_setting) {
            Bundle bundle = new Bundle();
            bundle.putString("config_link", configLink);
            FragmentLauncher.open(getContext(), LearningEnglishMainFragment.class.getName(), bundle);
        }
    }

    public void onUnitClicked(ViewHolder holder, GradeDetailBean item, int position) {
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("unitWordsData", item);
        // The unit number is 1-based text, so position 0 is passed as "1".
        bundle.putString("unitNumber", String.valueOf(position + 1));
        FragmentLauncher.open(getContext(), LearningEnglishUnitWordsFragment.class.getName(), bundle);
    }

    @Override
    public String getDidpVersion() {
        return "11";
    }
}
