/*
 * Shows a paged list of scheduled games for one day and an optional discipline, requesting each
 * page by sending a link-click URI and receiving the result later as an SDK directive. EventBus
 * events from the day and discipline pickers reset the paging state and trigger a fresh query. The
 * day, discipline id and last-seen game id form the query. mIsLoading and mLoadEnd gate the
 * adapter's auto load-more, so only one page is requested at a time and paging stops after a short
 * page. The directive listener and EventBus subscription are added in onCreate and removed in
 * onDestroy.
 */
package com.baidu.voicesearch.olympic.ui.fragment.schedule;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.olympic.OlympicStart;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicScheduleGameData;
import com.baidu.voicesearch.olympic.event.SelectDayEvent;
import com.baidu.voicesearch.olympic.event.SelectDisciplineEvent;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicScheduleGameAdapter;
import com.baidu.voicesearch.olympic.ui.fragment.OlympicBaseFragment;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OlympicScheduleFragment extends OlympicBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "OlympicScheduleFragment";
    private RecyclerView mGamesRv;
    private View mSelectDayView;
    private TextView mSelectDayTv;
    private View mSelectDisciplineView;
    private TextView mSelectDisciplineTv;

    private OlympicScheduleGameAdapter mAdapter;
    private View loadingView;
    private View mEmptyView;

    // 翻页
    private String mLastId = null;
    /**
     * Empty until initDay fills it with today's date as yyyy-MM-dd; the value is sent as the date
     * query parameter and shown, shortened, in the day selector.
     */
    private String mDay = "";
    /**
     * Null means no discipline filter; only onSelectDisciplineEvent assigns it.
     */
    private String mDisciplineId = null;
    /**
     * Set by startLoading and cleared only in dealWithLoadData, so until a result directive is
     * handled no further load-more request is sent.
     */
    private boolean mIsLoading = false;
    /**
     * Becomes true once a page comes back shorter than 20 entries; only clearDataSource resets it.
     */
    private boolean mLoadEnd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; without that pairing the SDK and EventBus
        // would keep calling into a destroyed fragment.
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.olympic_schedule_main_fragment;
    }

    /**
     * Swaps the list for the "no games" view whenever the adapter holds no rows, including after a
     * filter change returns nothing.
     */
    private void checkEmpty() {
        if (mAdapter.getDataCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mGamesRv.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mGamesRv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View rootView) {
        // Must run before setDay so the selector shows today's date rather than the placeholder.
        initDay();
        loadingView = rootView.findViewById(R.id.ll_loading_root);
        mSelectDayView = rootView.findViewById(R.id.select_day_rl);
        mSelectDayTv = (TextView)rootView.findViewById(R.id.select_day_tv);
        setDay();
        mSelectDisciplineView = rootView.findViewById(R.id.select_discipline_rl);
        mSelectDisciplineTv = (TextView)rootView.findViewById(R.id.select_discipline_tv);
        mEmptyView = rootView.findViewById(R.id.no_game_tv);

        mGamesRv = (RecyclerView)rootView.findViewById(R.id.games_rv);
        mGamesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; rows arrive only through setLoadMoreData in dealWithLoadData.
        mAdapter = new OlympicScheduleGameAdapter(getActivity(), null);
        mAdapter.setPageSize(10);
        mAdapter.setOpenLoadMore(true);
        mAdapter.openAutoLoadMore();
        mAdapter.setLoadFailedView(R.layout.load_failed_layout);
        mAdapter.setLoadingView(R.layout.olympic_schedule_loading_more);
        mAdapter.setLoadEndView(R.layout.olympic_schedule_load_end);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // The adapter may fire this repeatedly while scrolling; startLoading's flags drop
                // the extra calls.
                startLoading();
            }
        });

        mGamesRv.setAdapter(mAdapter);
        // Sends the first page request; its response is handled asynchronously in onDirective.
        startLoading();

        mSelectDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Hands the current selection to the picker so it can show what is already chosen.
                args.putString("KEY_DAY", mDay);
                OlympicStart.startWithFragment(getActivity(),
                        OlympicGameDayFragment.class.getName(), args);
            }
        });

        mSelectDisciplineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("KEY_DISCIPLINE_ID", mDisciplineId);
                OlympicStart.startWithFragment(getActivity(),
                        OlympicDisciplineFragment.class.getName(), args);
            }
        });


    }

    /**
     * Drops a fixed five-character year-and-dash prefix, so a date in that year like "…-07-28"
     * shows as "07-28"; dates in other years are shown whole.
     */
    private void setDay(){
        if(TextUtils.isEmpty(mDay)){
            mSelectDayTv.setText(R.string.olympic_select_day_simple);
        }else {
            if (mDay.startsWith("2021-")) {
                String txt = mDay.substring(5);
                mSelectDayTv.setText(txt);
            } else {
                mSelectDayTv.setText(mDay);
            }
        }
    }

    private void setDiscipline(String discipline) {
        if (TextUtils.isEmpty(discipline)) {
            mSelectDisciplineTv.setText(R.string.olympic_select_discipline_simple);
        } else {
            mSelectDisciplineTv.setText(discipline);
        }
    }

    /**
     * Any formatting exception is swallowed, leaving mDay empty so the label shows the placeholder
     * and the query carries an empty date.
     */
    private void initDay() {
        if (TextUtils.isEmpty(mDay)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String day = formatter.format(System.currentTimeMillis());
                if (!TextUtils.isEmpty(day)) {
                    mDay = day;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Both checks stop duplicate requests while one is pending and further requests after the last
     * page.
     */
    private void startLoading() {
        if (!mIsLoading && !mLoadEnd) {
            mIsLoading = true;
            queryGamesAsync();
        }
    }


    private void queryGamesAsync() {
        queryGamesAsync(mDay, mDisciplineId, mLastId);
    }

    private void clearDataSource() {
        // Clears the adapter's rows and its load-end state; mLoadEnd is reset alongside it so auto
        // load-more works again for the new filter.
        mAdapter.reLoad();
        mLoadEnd = false;
    }

    /**
     * Builds the query URI: date is always added, discipline and last_id only when non-empty, so
     * the first page of an unfiltered day has just the date parameter.
     */
    private void queryGamesAsync(String day, String disciplineId, String lastId) {
        String uri = "dueros://4fc22e46-f098-0bb4-033e-b3f3e539d09d/eventList?";
        uri += "date=" + day;

        if (!TextUtils.isEmpty(disciplineId)) {
            uri += "&discipline=" + disciplineId;
        }
        if (!TextUtils.isEmpty(lastId)) {
            uri += "&last_id=" + lastId;
        }

        // Nothing is returned here; the matching game list comes back as an Events.EventList
        // directive in onDirective.
        sendLinkClick(uri);
    }

    private void dealWithLoadData(List<OlympicScheduleGameData> datas) {
        mIsLoading = false;
        // Records the size before handing the list to the adapter, since paging depends on it.
        int newDatasSize = ArrayUtils.getSize(datas);
        mAdapter.setLoadMoreData(datas);
        checkEmpty();
        // A page of fewer than 20 entries is treated as the last one: 15 items ends paging, while
        // 20 items keeps it open and stores the 20th item's id as the next last_id.
        if (newDatasSize < 20) {
            mAdapter.loadEnd();
            mLoadEnd = true;
        } else {
            OlympicScheduleGameData lastGame = datas.get(newDatasSize -1);
            // A null final entry gives no cursor to continue from, so paging is ended instead.
            if (lastGame == null) {
                mAdapter.loadEnd();
                mLoadEnd = true;
            } else{
                mLastId = lastGame.id;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDayEvent(SelectDayEvent event) {
        if (event == null) {
            return;
        }

        // Re-selecting the current day does nothing, so the loaded list and paging position are
        // kept.
        if (!mDay.equals(event.day)) {
            clearDataSource();
            mDay = event.day;
            // The cursor from the old day must not be sent with the new date, or the first page
            // would be skipped.
            mLastId = null;
            setDay();
            // Calls the query directly rather than through startLoading, so the mIsLoading guard
            // is neither checked nor set for this request.
            queryGamesAsync();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDisciplineEvent(SelectDisciplineEvent event) {
        // An event without an id cannot build a query, so it is ignored.
        if (event == null || event.data == null || event.data.id == null) {
            return;
        }
        // Calling equals on the event's id keeps this correct while mDisciplineId is still null.
        if (!event.data.id.equals(mDisciplineId)) {
            clearDataSource();
            mDisciplineId = event.data.id;
            mLastId = null;
            // The label shows the discipline name while the request uses its id.
            setDiscipline(event.data.name);
            queryGamesAsync();
        }
    }

    @Override
    public void onDirective(Directive directive) {
        String directiveStr;
        if (null != directive) {
            // The directive's string form is logged here and parsed as JSON below, so its toString
            // must yield the directive's JSON.
            directiveStr = directive.toString();
            Console.log.d(TAG,"onDirective: " + directiveStr);
        } else {
            return;
        }

        // Only directives in this namespace named Events.EventList are treated as game list
        // results; all others are ignored.
        if (!"ai.dueros.device_interface.thirdparty.watch".equals(directive.header.getNamespace())) {
            return;
        }

        if ("Events.EventList".equals(directive.header.getName())) {
            try {
                JSONObject jsonObject = new JSONObject(directiveStr);
                JSONObject payload = jsonObject.optJSONObject("payload");
                // A missing payload throws here and is caught below; a missing list leaves games
                // null, and Gson returns null for null input, so a null list reaches
                // dealWithLoadData.
                JSONArray jsonArray = payload.optJSONArray("list");
                String games = null;
                if (jsonArray != null) {
                    games = jsonArray.toString();
                }

                Gson gson = new Gson();
                List<OlympicScheduleGameData> gamesBean = gson.fromJson(games,new TypeToken<List<OlympicScheduleGameData>>(){}.getType());
                dealWithLoadData(gamesBean);
                // The initial loading view is hidden only when handling succeeds; after an
                // exception it stays visible and mIsLoading stays set.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
