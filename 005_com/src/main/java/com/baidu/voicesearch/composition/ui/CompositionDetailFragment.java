/*
 * Lists composition search results with paged loading, and opens the comment page for a tapped
 * item. The first page comes from CompositionConfig in onCreate, and later pages arrive as
 * ContentEvents after onLoadMore sends a next-page link to the skill. pageStart tracks the next
 * range to request. Two delayed tasks on one handler cover a missing response: loadEndTask marks
 * loading finished and renewDataTask shows a blank placeholder. Each arriving event or new request
 * cancels the pending tasks.
 */
package com.baidu.voicesearch.composition.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.composition.CompositionConfig;
import com.baidu.voicesearch.composition.adapter.CompositionDetailAdapter;
import com.baidu.voicesearch.composition.CompositionConstant;
import com.baidu.voicesearch.composition.CompositionEvent;
import com.baidu.voicesearch.composition.data.CompositionBean;
import com.baidu.voicesearch.composition.data.CompositionDetailData;
import com.baidu.voicesearch.composition.CompositionStart;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositionDetailFragment extends DuerBaseFragment implements OnLoadMoreListener {
    private CompositionDetailAdapter adapter;
    private List<CompositionDetailData> compositionList;
    private RecyclerView recyclerView;
    private boolean isActionBarTitle;
    private View selectCompositionView;
    private View detailCompositionView;
    private ImageView detailTypeIcon;
    private List<String> queryHistory = new ArrayList<>();
    /**
     * First index of the next page to request; pages are ten items wide, so the first load-more
     * asks for 11 to 20.
     */
    private int pageStart = 11;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isActionBarTitle = bundle.getBoolean("composition_actionbar_title", false);
        }
        // Finishing on an empty list does not return, so registration and the shared query state
        // below still run.
        compositionList = CompositionConfig.get().getCompositionDetail();
        if (compositionList.size() == 0) {
            finish();
        }
        registerEventBus();
        // Saves the query in shared static state and resets the current position for other
        // composition screens.
        CompositionConstant.originQuery = CompositionConfig.queryText;
        CompositionConstant.currentPosition = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static void start(Context context, boolean actionBarTitle) {
        CompositionStart.startWithFragment(context, CompositionDetailFragment.class.getName(),
                buildArguments(actionBarTitle));
    }

    private static Bundle buildArguments(boolean actionBarTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("composition_actionbar_title", actionBarTitle);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.composition_detail_layout;
    }

    @Override
    protected void initView(View view) {
        detailCompositionView = view.findViewById(R.id.detail_composition_view);
        selectCompositionView = view.findViewById(R.id.select_composition_view);

        recyclerView = view.findViewById(R.id.detail_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CompositionDetailAdapter(getContext(), compositionList);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout
                .composition_detail_title, null);
        dripScreenAdapter(headerView);
        detailTypeIcon = headerView.findViewById(R.id.detail_type_icon);
        detailTypeIcon.setOnTouchListener(new View.OnTouchListener() {
            // Opens the screen fragment on touch and returns false, so the touch is not consumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CompositionStart.startWithFragment(getContext(), CompositionScreenFragment.class.getName());
                return false;
            }
        });
        // The filter icon in the header only shows when the page was started with the
        // action-bar-title flag.
        detailTypeIcon.setVisibility(isActionBarTitle ? View.VISIBLE : View.GONE);
        adapter.addHeaderView(headerView);
        adapter.setLoadingView(R.layout.composition_loading);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.composition_load_foot);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener<CompositionDetailData>() {
            @Override
            public void onItemClick(ViewHolder holder, CompositionDetailData data, int position) {
                // Ignores rapid repeat taps, then sends a statistics event and asks the skill for
                // the item's comment before opening the comment page.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                MtjSdk.sendEvent(getContext(), "Du60106");
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        "dueros://YOUR_SKILL_ID/scene?action=getCommentInfo&id="
                        + data.id, null, null);
                CompositionCommentFragment.start(getContext(), data);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(CompositionEvent.ContentEvent event) {
        Log.d("book", "onContentEvent: ");
        List<CompositionBean> beans = event.dataList;
        List<CompositionDetailData> pageInfo = CompositionConfig.get().getCompositionDetail(beans);
        if (adapter.getDataCount() == 0) {
            List<CompositionDetailData> datas = pageInfo;
            // An empty first page is shown as one blank item instead of an empty list.
            if (pageInfo.size() == 0) {
                datas = new ArrayList<CompositionDetailData>() {{
                    add(new CompositionDetailData());
                }};
            }
            adapter.setRenewData(datas);
            pageStart = 11;
        } else {
            adapter.setLoadMoreData(CompositionConfig.get()
                    .getCompositionDetail(beans));
            pageStart += 10;
        }
        // The response arrived, so the pending fallback tasks must not overwrite it.
        handler.removeCallbacks(renewDataTask);
        handler.removeCallbacks(loadEndTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetEvent(CompositionEvent.SelectEvent event) {
        if (adapter != null) {
            adapter.reLoad();
        }
        handler.removeCallbacks(renewDataTask);
        handler.postDelayed(renewDataTask, 3500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the composition data held in CompositionConfig when this page is destroyed.
        CompositionConfig.get().clearAllComposition();
        handler.removeCallbacks(loadEndTask);
        handler.removeCallbacks(renewDataTask);
        unregisterEventBus();
    }

    private final Runnable loadEndTask = new Runnable() {
        @Override
        public void run() {
            if (null != adapter) {
                adapter.loadEnd();
            }
        }
    };

    private final Runnable renewDataTask = new Runnable() {
        @Override
        public void run() {
            List<CompositionDetailData> datas = new ArrayList<CompositionDetailData>() {{
                add(new CompositionDetailData());
            }};
            adapter.setRenewData(datas);
        }
    };

    @Override
    public void onLoadMore(boolean isReload) {
        Log.d("book", "onLoadMore: " + isReload);
        String url = "dueros://YOUR_SKILL_ID/scene?action=getNextPageInfo&last_query="
                + CompositionConfig.queryText +
                String.format("&page_begin=%s&page_end=%s",
                        Integer.valueOf(pageStart), Integer.valueOf(pageStart + 9));
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
        handler.removeCallbacks(loadEndTask);
        handler.removeCallbacks(renewDataTask);
        handler.postDelayed(loadEndTask, 5000);
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }
}
