/*
 * Shows the radicals for the stroke count passed in the strokes_number argument, in a two-column
 * grid with a loading view and a tap-to-retry failure view. onViewCreated subscribes and asks the
 * shared DictionaryHttpImpl for the radicals. The reply arrives on the main thread as a
 * RadicalsResultEvent, which shows either the failure view or the new radicals. Tapping a radical
 * opens the words for its first name along with the same stroke count.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryRadicalsResultAdapter;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.RadicalsResultEvent;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsResultBean;
import com.baidu.voicesearch.dictionary.http.DictionaryHttpImpl;
import com.baidu.voicesearch.dictionary.decoration.RecycleViewDivider;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryRadicalWordsActivity;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Radicals for one stroke count. Data comes asynchronously: DictionaryHttpImpl posts a
 * RadicalsResultEvent that this fragment receives.
 */
public class DictionaryRadicalsResultFragment extends DuerBaseFragment implements
        View.OnClickListener, OnItemClickListener<DictionaryRadicalsResultBean.RadicalsBean> {

    private RecyclerView recyclerView;
    private RelativeLayout loadingFailLayout;
    private LinearLayout loadingRoot;
    private DictionaryRadicalsResultAdapter adapter;

    /**
     * This is 0 when the fragment was created without arguments or without the strokes_number key.
     */
    private int strokesNumber;
    /**
     * Each successful result appends to this list rather than replacing it, and the adapter is
     * then given this same list instance.
     */
    private List<DictionaryRadicalsResultBean.RadicalsBean> radicals = new ArrayList<>();

    @Override
    public void onItemClick(ViewHolder holder, DictionaryRadicalsResultBean.RadicalsBean data, int position) {
        onRadicalClick(holder, data, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strokesNumber = getArguments().getInt("strokes_number");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribed for the life of the view, so a result that arrives while paused is still shown.
        registerEventBus();
        loadRadicals();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the view is torn down means a late result cannot touch views that
        // belong to a destroyed layout.
        unregisterEventBus();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DictionaryHttpImpl is shared, so its download is cancelled when this screen goes away.
        DictionaryHttpImpl.getInstance().release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_radicals_result;
    }

    @Override
    protected void initView(View rootView) {

        loadingFailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading_fail);
        loadingRoot = (LinearLayout) rootView.findViewById(R.id.ll_loading_root);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_radicals);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), RecycleViewDivider.Orientation.ALL,
                ScreenUtil.dp2px(getContext(), 2.5f), Color.parseColor("#000000")));
        // The adapter starts with no data; onRadicalsResultEvent fills it through setNewData.
        adapter = new DictionaryRadicalsResultAdapter(getContext(), null, false);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        // The whole failure layout acts as the retry button.
        loadingFailLayout.setOnClickListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadicalsResultEvent(RadicalsResultEvent radicalsResult) {
        // The loading view is hidden for both outcomes; only a success changes the grid.
        loadingRoot.setVisibility(View.GONE);

        if (!radicalsResult.isSuccess) {
            loadingFailLayout.setVisibility(View.VISIBLE);
        } else {
            radicals.addAll(radicalsResult.radicalsBeanList);
            adapter.setNewData(radicals);
        }

    }

    @Override
    public void onClick(View v) {
        // A retry swaps the failure view for the loading view and repeats the same request. Its
        // result comes back through onRadicalsResultEvent like the first one.
        if (v.getId() == R.id.rl_loading_fail) {
            loadingFailLayout.setVisibility(View.GONE);
            loadingRoot.setVisibility(View.VISIBLE);
            loadRadicals();
        }
    }


    public void onRadicalClick(ViewHolder holder, DictionaryRadicalsResultBean.RadicalsBean data, int position) {
        // A tap is ignored when the fragment is detached, the radical has no names, the tap
        // follows a previous one too closely, or a monkey test is running.
        if (getContext() == null || data == null || data.getNameList() == null || data.getNameList().size() <= 0 ||
                SystemUtils.isFastDoubleClick() || ActivityManager.isUserAMonkey()) {
            return;
        }
        MtjSdk.sendEvent(getContext(), "Du60606");

        Bundle bundle = new Bundle();
        // Only the first name is sent, even when a radical has several.
        bundle.putString("radical", data.getNameList().get(0));
        bundle.putInt("strokes_number", strokesNumber);
        StartupUtil.startWithActivity(getContext(),
                DictionaryRadicalWordsActivity.class,
                DictionaryRadicalsWordsResultFragment.class.getName(), bundle);

    }


    private void loadRadicals() {
        // The call returns nothing useful here; the outcome comes back only as a
        // RadicalsResultEvent, so the subscription must already be active.
        DictionaryHttpImpl.getInstance().getRadicalsByStrokes(strokesNumber);
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
