/*
 * Shows a textbook's unit list below a header holding a title and a settings icon. Data arrives
 * either as a sticky GradeDetailEvent posted by the main activity or as a StageSetList directive.
 * Both paths end in realHandleDirective, which fills the adapter and hides the loading view. A URL
 * given through sendGradeUrl shows loading and is sent as a link click on each resume to request
 * the data. Tapping a unit opens the unit words page, and the settings icon opens the main
 * fragment with the config link.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.ReciteWordsStart;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsGradeDetailAdapter;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;
import com.baidu.voicesearch.recitewords.bean.RenderGradeDetailCardBean;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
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
 * 背单词课本内容页面
 */
public class LearningEnglishGradeDetailFragment extends LearningEnglishBaseFragment implements OnItemClickListener<GradeDetailBean>, View.OnClickListener {

    private RecyclerView gradeDetailRcv;
    private TextView gradeDetailTitleTv;
    private ImageView gradleDetailSettingIv;

    private ReciteWordsGradeDetailAdapter mAdapter;
    private List<GradeDetailBean> gradeDataList;
    /**
     * Taken from the last payload and passed as "config_link" when settings is tapped; empty until
     * data arrives.
     */
    private String configLink = "";
    /**
     * While empty, onResume sends no link click.
     */
    private String gradeUrl = "";

    public LearningEnglishGradeDetailFragment() {

    }

    public static LearningEnglishGradeDetailFragment getInstance() {
        return new LearningEnglishGradeDetailFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here is what delivers a sticky GradeDetailEvent posted before this fragment
        // was resumed.
        registerEventBus();
        // Sent on every resume, so returning from a unit page requests the list again.
        if (!TextUtils.isEmpty(gradeUrl)) {
            sendLinkClick(gradeUrl);
        }
    }

    public String getDidpVersion() {
        return "11";
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    protected int getLayoutId() {
        return R.layout.learningenglish_fragment_grade_detail;
    }

    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        gradeDetailRcv = (RecyclerView) view.findViewById(R.id.rcv_grade_detail);
        gradeDetailRcv.setNestedScrollingEnabled(false);
        gradeDetailRcv.setFocusable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated without a parent and handed to the adapter, so it scrolls with
        // the list.
        View gradeDetailHeader = LayoutInflater.from(getContext()).inflate(R.layout.learningenglish_grade_detail_header, null);
        gradeDetailTitleTv = (TextView) gradeDetailHeader.findViewById(R.id.tv_grade_detail_title);
        gradleDetailSettingIv = (ImageView) gradeDetailHeader.findViewById(R.id.iv_gradle_detail_setting);

        gradleDetailSettingIv.setOnClickListener(this);
        dripScreenAdapter(gradeDetailHeader);

        // The adapter starts with an empty list, and realHandleDirective replaces its data.
        gradeDataList = new ArrayList<>();
        mAdapter = new ReciteWordsGradeDetailAdapter(getContext(),gradeDataList, false);
        mAdapter.addHeaderView(gradeDetailHeader);
        mAdapter.setOnItemClickListener(this);
        gradeDetailRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        gradeDetailRcv.setAdapter(mAdapter);

    }

    /**
     * Can run before the view exists, as when called from the activity's onAttachFragment. It
     * stores the URL and shows loading only if the view is ready, and leaves the request itself to
     * onResume.
     */
    public void sendGradeUrl(String gradeUrl){
        this.gradeUrl = gradeUrl;
        showLoading();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGradeDetailEvent(ReciteWordsEvent.GradeDetailEvent event) {
        // Removes the sticky copy so a later registration does not replay it; the event passed in
        // is still handled.
        ReciteWordsEvent.GradeDetailEvent stickyEvent = EventBus.getDefault().getStickyEvent(ReciteWordsEvent.GradeDetailEvent.class);
        if(stickyEvent != null){
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        realHandleDirective(event.bean);
    }

    @Override
    public void handleDirective(Directive directive) {
        if ("English.StageSetList".equals(directive.getName())) {
            try {
                String content = directive.toString();
                Gson gson = new Gson();
                RenderGradeDetailCardBean gradeDetailCardBean = gson.fromJson(content, RenderGradeDetailCardBean.class);
                realHandleDirective(gradeDetailCardBean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty data list keeps the loading view and the adapter's old contents, while the
     * title and configLink are still updated. Exceptions, such as one from a missing payload, are
     * logged.
     */
    private void realHandleDirective(RenderGradeDetailCardBean gradeDetailCardBean){
        try {
            LearningGradeListPayload gradeListPayload = gradeDetailCardBean.payload;
            gradeDataList = gradeListPayload.getData();
            gradeDetailTitleTv.setText(gradeListPayload.getTitle());
            configLink = gradeListPayload.getConfigLink();
            if (gradeDataList != null && gradeDataList.size() > 0) {
                dismissLoading();
                mAdapter.setNewData(gradeDataList);
            }
        } catch (Exception e) {
            Console.log.e(TAG, new Object[]{"onDirectiveEvent exception = " + e.getMessage()});
        }
    }

    @Override
    public void onClick(View v) {
        // Fast double taps, and taps once the fragment has no context, are ignored.
        if (getContext() != null && !SystemUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.iv_gradle_detail_setting) {
                Bundle bundle = new Bundle();
                bundle.putString("config_link", configLink);
                ReciteWordsStart.startWithFragment(getContext(), LearningEnglishMainFragment.class.getName(), bundle);
            }

        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, GradeDetailBean data, int position) {
        if (getContext() != null && !SystemUtils.isFastDoubleClick()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("unitWordsData", data);
            // position is zero-based, so the first unit is sent as "1".
            bundle.putString("unitNumber", String.valueOf(position + 1));
            ReciteWordsStart.startWithFragment(getContext(), LearningEnglishUnitWordsFragment.class.getName(), bundle);
        }
    }
}
