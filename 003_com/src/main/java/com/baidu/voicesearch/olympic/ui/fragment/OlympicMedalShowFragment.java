/*
 * Shows a paged list of medal records that arrive as voice-service directives. onCreate registers
 * the fragment on the event bus, and onDestroy unregisters it. initView builds the list with a
 * title header and load-more views, then passes the first-page link to sendLinkClick.
 * onDirectiveEvent runs on the main thread, parses each "Events.MedalList" payload and appends it
 * to the adapter. onLoadMore asks for the next page using the id of the last record received.
 * isFirstLoad is shared by these methods and decides whether an empty or failed response shows the
 * empty text.
 */
package com.baidu.voicesearch.olympic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.olympic.OlympicStart;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicMedalShowData;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicMedalShowAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 奖牌展示
 *
 */

public class OlympicMedalShowFragment extends OlympicBaseFragment implements OnLoadMoreListener {
    private static final String TAG = "olympic";
    private View loadingView;
    private OlympicMedalShowAdapter olympicMedalShowAdapter;
    /**
     * Holds only the most recently parsed page: each directive replaces it rather than adding to
     * it. onLoadMore reads its last element, and it stays null until a directive arrives.
     */
    private List<OlympicMedalShowData> showDataList;
    private TextView emptyView;
    /**
     * True until the first non-empty page arrives. While it is true, an empty or failed response
     * shows emptyView. After that, existing rows stay on screen.
     */
    private boolean isFirstLoad;

    public static void start(Context context) {
        OlympicStart.startWithFragment(context, OlympicMedalShowFragment.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so onDirectiveEvent receives directives
        // for the fragment's whole lifetime.
        registerEventBus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.olympic_medal_show_layout;
    }

    @Override
    protected void initView(View rootView) {
        emptyView = rootView.findViewById(R.id.olympic_metal_empty_tv);
        RecyclerView recyclerView =  rootView.findViewById(R.id.olympic_medal_show_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // showDataList is normally still null here, so rows are added later through
        // setLoadMoreData.
        olympicMedalShowAdapter = new OlympicMedalShowAdapter(getContext(), showDataList);
        olympicMedalShowAdapter.setPageSize(10);
        olympicMedalShowAdapter.setLoadingView(R.layout.load_loading_layout);
        olympicMedalShowAdapter.setLoadFailedView(R.layout.load_failed_layout);
        olympicMedalShowAdapter.setLoadEndView(R.layout.load_end_layout);
        olympicMedalShowAdapter.setOnLoadMoreListener(this);

        View titleView = View.inflate(getContext(), R.layout.olympic_medal_title_layout, null);
        olympicMedalShowAdapter.addHeaderView(titleView);

        loadingView = rootView.findViewById(R.id.ll_loading_root);
        recyclerView.setAdapter(olympicMedalShowAdapter);
        // The first request carries no last_id. Later pages add one in onLoadMore.
        sendLinkClick("dueros://YOUR_BOT_ID/medalList?medal_type=1");
        isFirstLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        String name = directiveEvent.directive.getName();
        String payload = directiveEvent.directive.rawPayload;
        // Directives with any other name are ignored.
        if ("Events.MedalList".equals(name)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // optJSONArray returns null when "list" is absent. The toString call then throws,
                // and the catch below treats it like any other failure.
                JSONArray listArray = jsonObject.optJSONArray("list");
                showDataList = new Gson().fromJson(listArray.toString(), new TypeToken<List<OlympicMedalShowData>>() {
                }.getType());
                if (null != showDataList && showDataList.size() > 0) {
                    isFirstLoad = false;
                    emptyView.setVisibility(View.GONE);
                    olympicMedalShowAdapter.setLoadMoreData(showDataList);
                } else {
                    // An empty page after the first one changes no views, so the rows already
                    // shown stay visible.
                    if (isFirstLoad) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                loadingView.setVisibility(View.GONE);
            } catch (Exception e) {
                // After the first page has loaded, a parse failure leaves every view unchanged.
                if (isFirstLoad) {
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public void onLoadMore(boolean isReload) {
        // For example, if the last record of the latest page has id "123", the request ends with
        // "&last_id=123".
        if (null != showDataList && showDataList.size() > 0) {
            OlympicMedalShowData data = showDataList.get(showDataList.size() - 1);

            // With an empty id, no request is sent and loadEnd is not called either.
            if (!TextUtils.isEmpty(data.getId())) {
                sendLinkClick(String.format("dueros://YOUR_BOT_ID/medalList?medal_type=1&last_id=%s", data.getId()));
            }
        } else {
            // Reached when no page has arrived yet or the latest page was empty, so the adapter
            // shows its end view.
            olympicMedalShowAdapter.loadEnd();
        }
    }
}
