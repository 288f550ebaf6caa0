/*
 * Shows a two-column grid of skill entries handed in through the fragment arguments under
 * MORE_SKILL_DATA, hiding the loading and failure views once that list is applied. initView builds
 * the adapter and grid and routes item taps back to this fragment; onViewCreated then reads the
 * serialized list and gives it to the adapter. A tapped skill with a bot id is first checked
 * against DisableTimeManager, and a disabled skill only gets a toast; otherwise a non-empty link
 * URL is opened through LaunchpadUtils. Event bus registration spans onCreate to onDestroy.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.MoreSkillAdapter;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreSkillFragment extends DuerBaseFragment implements OnItemClickListener<DiscoveryBaseBean>, View.OnClickListener {

    /**
     * Bundle key under which callers store a serializable ArrayList of DiscoveryBaseBean.
     */
    public static final String MORE_SKILL_DATA = "MORE_SKILL_DATA";
    private RecyclerView recyclerView;
    private MoreSkillAdapter moreSkillAdapter;
    private List<DiscoveryBaseBean> mMoreSkillList;
    /**
     * A Handler built without arguments binds to the looper of the thread that creates the
     * fragment, so delayed runnables run there.
     */
    private Handler mHandler = new Handler();
    private View loadingFailView;
    private View loadingLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_more_skill_fragment;
    }

    @Override
    protected void initView(View rootView) {
        loadingFailView = rootView.findViewById(R.id.rl_loading_fail);
        loadingFailView.setOnClickListener(this);
        loadingLayout = rootView.findViewById(R.id.ll_loading_root);
        recyclerView = rootView.findViewById(R.id.discovery_more_skill_rv);
        moreSkillAdapter = new MoreSkillAdapter(getContext(), mMoreSkillList);
        recyclerView.setAdapter(moreSkillAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //多少列
        int columnCount = 2;
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Every position takes one span, so each row holds columnCount items; for example 5 skills
        // fill rows of 2, 2 and 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        moreSkillAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        // Without arguments the list stays unset and the loading and failure views keep the
        // visibility they have in the layout.
        if (arguments != null) {
            // The cast expects an ArrayList; any other Serializable stored under this key throws
            // ClassCastException here.
            mMoreSkillList = (ArrayList<DiscoveryBaseBean>) arguments.getSerializable(MORE_SKILL_DATA);
            recyclerView.setVisibility(View.VISIBLE);
            moreSkillAdapter.setNewData(mMoreSkillList);
            loadingFailView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        // Tapping the failure view only swaps it for the loading view.
        if (v.getId() == R.id.rl_loading_fail) {
            loadingFailView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, final DiscoveryBaseBean data, int position) {
        // The disable check runs only for beans with a non-empty bot id; beans without one go
        // straight to the link check.
        if (!TextUtils.isEmpty(data.getBotId()) && DisableTimeManager.getInstance().isSkillFunctionDisable(data.getBotId())) {
            SystemUtils.showToast(getContext(), data.getName() + "功能被禁用，找爸爸妈妈帮忙开启吧");
            return;
        }
        // A non-empty link is opened directly and the fragment stays open.
        if (! TextUtils.isEmpty(data.getLinkUrl())) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), data.getLinkUrl(), data.getName());
            return;
        }
        // Reached only when the link URL is empty; the screen is finished and the runnable is
        // posted 200 ms later on mHandler.
        finish();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(data.getLinkUrl())) {
                    //跳转到跳转连接
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), data.getLinkUrl(), data.getName());
                }
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
