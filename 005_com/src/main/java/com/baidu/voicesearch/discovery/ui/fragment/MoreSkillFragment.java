/*
 * Shows a two-column grid of skills passed in through the fragment arguments under
 * "MORE_SKILL_DATA"; it makes no network request of its own. initView builds the adapter and the
 * grid, and onViewCreated uses them to load the list from the arguments and hide the loading and
 * fail views. Tapping a skill finishes the page. 200 ms later it posts events that switch to page
 * 0 and start the skill by name, and it records the skill with MtjSdk.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.MoreSkillAdapter;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

public class MoreSkillFragment extends DuerBaseFragment implements View.OnClickListener,
        OnItemClickListener {

    private List<DiscoveryBaseBean> skillList;
    private View loadingView;
    private RecyclerView recyclerView;
    private View failView;
    private MoreSkillAdapter adapter;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_more_skill_fragment;
    }

    @Override
    protected void initView(View contentView) {
        failView = contentView.findViewById(R.id.rl_loading_fail);
        failView.setOnClickListener(this);
        loadingView = contentView.findViewById(R.id.ll_loading_root);
        recyclerView = (RecyclerView) contentView.findViewById(R.id
                .discovery_more_skill_rv);
        // skillList is still null here; the adapter receives its data later, in onViewCreated,
        // through setNewData.
        adapter = new MoreSkillAdapter(getContext(), skillList);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The grid manager replaces the linear one set just above. Every position spans 1 of the 2
        // columns, so each skill takes half a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: the argument must have been stored as a Serializable ArrayList of
            // DiscoveryBaseBean. Without arguments, the loading and fail views keep the visibility
            // the layout gives them.
            skillList = (ArrayList<DiscoveryBaseBean>) getArguments().getSerializable
                    ("MORE_SKILL_DATA");
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setNewData(skillList);
            failView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the fail view only swaps it for the loading view; no data is requested here.
        if (id == R.id.rl_loading_fail) {
            failView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        // The listener is raw, so the item arrives as Object and must be a DiscoveryBaseBean for
        // this cast to succeed.
        onSkillClick(holder, (DiscoveryBaseBean) item, position);
    }

    public void onSkillClick(ViewHolder holder, final DiscoveryBaseBean skill, int pos) {
        // finish() comes from DuerBaseFragment; the events and the analytics call are delayed 200
        // ms through the handler, and the skill event carries true as its second argument.
        finish();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(new CommonEvent.ViewPagerEvent(0, skill.getName()));
                postEvent(new CommonEvent.DuerSkillEvent(skill.getName(), true));
                MtjSdk.sendEventWithSkill(getContext(), skill.getName());
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
