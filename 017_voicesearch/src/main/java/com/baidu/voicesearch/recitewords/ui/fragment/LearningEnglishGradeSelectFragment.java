/*
 * Lists textbooks for grade selection. When the view is created, it sends the "gradeSelectUrl"
 * argument as a link click. The GradeList directive that comes back fills the adapter under a
 * titled header and hides the loading view. Tapping an item starts LearningEnglishMainActivity
 * with that item's link as "gradeUrl" and marks the item as selected.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsGradeSelectAdapter;
import com.baidu.voicesearch.recitewords.bean.RenderEnglishListCardBean;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;
import com.baidu.voicesearch.recitewords.payload.LearningEnglishListPayload;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 背单词课本选择页面
 */
public class LearningEnglishGradeSelectFragment extends LearningEnglishBaseFragment implements OnItemClickListener<TextbookBean> {

    private RecyclerView gradeSelectRcv;
    private TextView gradeTitleTv;

    private ReciteWordsGradeSelectAdapter mAdapter;
    /**
     * Replaced by each GradeList payload; resetDataList changes the selection flags on this list.
     */
    private List<TextbookBean> gradeDataList;

    public LearningEnglishGradeSelectFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Directives reach handleDirective only between onResume and onPause.
        registerEventBus();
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
        return R.layout.learningenglish_fragment_grade_select;
    }

    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        gradeSelectRcv = (RecyclerView) view.findViewById(R.id.rcv_select_grade);
        gradeSelectRcv.setFocusable(false);
        gradeSelectRcv.setNestedScrollingEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.learningenglish_grade_select_header, null);
        dripScreenAdapter(header);
        gradeTitleTv = (TextView) header.findViewById(R.id.tv_select_grade_title);

        gradeDataList = new ArrayList<>();
        mAdapter = new ReciteWordsGradeSelectAdapter(getContext(), gradeDataList, false);
        mAdapter.addHeaderView(header);
        mAdapter.setOnItemClickListener(this);

        gradeSelectRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        gradeSelectRcv.setAdapter(mAdapter);

        // Without arguments no request is sent and the list stays empty; a missing key sends an
        // empty URL.
        if (getArguments() != null) {
            String gradeSelectUrl = getArguments().getString("gradeSelectUrl", "");
            sendLinkClick(gradeSelectUrl);
        }
    }

    @Override
    public void handleDirective(Directive directive) {
        // Directives with any other name are ignored.
        if ("English.GradeList".equals(directive.getName())) {
            try {
                String content = directive.toString();
                Gson gson = new Gson();
                RenderEnglishListCardBean cardRenderBean = gson.fromJson(content, RenderEnglishListCardBean.class);
                LearningEnglishListPayload englishListPayload = cardRenderBean.payload;
                gradeDataList = englishListPayload.getData();
                gradeTitleTv.setText(englishListPayload.getTitle());

                // An empty result keeps the loading view shown, although the title is still set.
                if (gradeDataList != null && gradeDataList.size() > 0) {
                    dismissLoading();
                    mAdapter.setNewData(gradeDataList);
                }

            } catch (Exception e) {
                Console.log.e(TAG, new Object[]{"onDirectiveEvent exception = " + e.getMessage()});
            }
        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, TextbookBean data, int position) {
        if(getContext() != null && !SystemUtils.isFastDoubleClick()){
            Intent intent = new Intent();
            // Addressed by class name in the app's own package. The main activity reads "gradeUrl"
            // only in onNewIntent, where handleGradeUrl switches to the detail page; its onCreate
            // ignores the extra.
            intent.setClassName(getContext().getPackageName(),"com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity");
            intent.putExtra("gradeUrl",data.getLinkUrl());
            startActivity(intent);
            // Runs after startActivity, so the tapped item shows as selected when the user returns
            // to this list.
            resetDataList(data.getName());
        }

    }

    /**
     * Marks every item whose name equals gradeName and clears the rest; for example, tapping "B"
     * in [A, B, C] gives false, true, false. An empty name or a null list changes nothing.
     */
    private void resetDataList(String gradeName) {
        if(!TextUtils.isEmpty(gradeName) && gradeDataList != null){
            for(int i = 0; i < gradeDataList.size(); i++){
                if(gradeName.equals(gradeDataList.get(i).getName())){
                    gradeDataList.get(i).setSelected(true);
                } else {
                    gradeDataList.get(i).setSelected(false);
                }
            }
            mAdapter.setNewData(gradeDataList);
        }
    }
}
