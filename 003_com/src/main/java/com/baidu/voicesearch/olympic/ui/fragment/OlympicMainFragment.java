/*
 * Builds the main sports event page from four cards (China medals, medal ranking, quiz vote, hot
 * searches) plus schedule, skill and share icons. Each make…ContentView method inflates its card
 * and, through sendLinkClick, asks the voice SDK for that card's data. Answers come back as
 * directive events on the EventBus, which is registered in onCreate and unregistered in onDestroy.
 * onDirectiveEvent dispatches each answer by directive name to fill its card. Click handlers and
 * later directives share state kept in fields: rankData for the full ranking, hotSearchList and
 * hotIndex for hot-word paging, and olympicVoteData and currentVoteIndex for voting.
 */
package com.baidu.voicesearch.olympic.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.olympic.OlympicConstants;
import com.baidu.voicesearch.olympic.OlympicStart;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicRankData;
import com.baidu.voicesearch.olympic.data.OlympicVoteData;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicHotSearchAdapter;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicRankingAdapter;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicVoteAdapter;
import com.baidu.voicesearch.olympic.ui.fragment.schedule.OlympicScheduleFragment;
import com.baidu.voicesearch.olympic.ui.fragment.share.OlympicShareFragment;
import com.baidu.voicesearch.olympic.ui.view.OlympicCardView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Olympic fragment.
 *
 */
public class OlympicMainFragment extends OlympicBaseFragment {
    private static final String TAG = "olympic";
    private TextView rankTextView;
    private TextView goldTextView;
    private TextView newsTextView;
    private TextView silverTextView;
    private TextView brzTextView;
    private OlympicCardView chinaMetalCardView;
    private OlympicCardView metalRankingCardView;
    private OlympicRankingAdapter olympicRankingAdapter;
    private OlympicHotSearchAdapter olympicHotSearchAdapter;
    private OlympicVoteAdapter olympicVoteAdapter;
    /**
     * Pages of at most four hot words, built by splitList. It is only reassigned when a HotWord
     * list has more than four entries, so a shorter list leaves earlier pages in place.
     */
    private List<List<String>> hotSearchList;
    private RecyclerView hotRecyclerView;
    private View hotEmptyView;
    /**
     * Index of the page the refresh button shows next, not of the page currently on screen.
     */
    private int hotIndex = 0;
    private TextView remindView;
    private View metalRootView;
    private View refreshView;
    /**
     * JSON text of the full medal list from the last non-empty MedalTop directive, handed to the
     * ranking page. An empty MedalTop list does not clear it.
     */
    private String rankData;
    private ImageView likeImageView;
    private ImageView goldImageView;
    private ImageView shareImageView;
    private View voteRootView;
    private TextView voteTitleView;
    private View voteEmptyView;
    private TextView voteMemberView;
    /**
     * Latest quiz question from VoteList. A successful Vote result raises its count and locks its
     * choices.
     */
    private OlympicVoteData olympicVoteData;
    private View olympicScheduleIv;
    /**
     * Decoded lazily by getShareBitmap and recycled in onDestroy.
     */
    private Bitmap mShareBitmap;
    /**
     * onDestroy clears only this handler's pending callbacks. The hot-word click uses a separate
     * Handler that onDestroy does not touch.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before initView sends the data requests, lets the answers to those
        // requests reach onDirectiveEvent.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.olympic_main_layout;
    }

    /**
     * The make calls below run in card order, so the requests go out as China medals, ranking,
     * vote, then hot words. Each make call also stores the views that onDirectiveEvent later
     * fills.
     */
    @Override
    protected void initView(View view) {
        //中国奖牌
        chinaMetalCardView = view.findViewById(R.id.olympic_china_medal_card);
        chinaMetalCardView.setTitle("中国奖牌");
        chinaMetalCardView.getContentView().addView(makeChinaMetalContentView());

        //奖牌榜
        metalRankingCardView = view.findViewById(R.id.olympic_medal_ranking_card);
        metalRankingCardView.setTitle("奖牌榜");
        metalRankingCardView.getContentView().addView(makeMetalRankingContentView());

        //竞猜
        OlympicCardView voteCardView = view.findViewById(R.id.olympic_vote_card);
        voteCardView.setTitle("奥运竞猜");
        voteCardView.getContentView().addView(makeVoteContentView());

        //热搜
        OlympicCardView hotWordCardView = view.findViewById(R.id.olympic_hot_search_card);
        hotWordCardView.setTitle("奥运热搜");
        // The refresh view is taken from the card itself; the HotWord branch shows it only when
        // there is more than one page.
        refreshView = hotWordCardView.getRefreshView();
        hotWordCardView.getContentView().addView(makeHotSearchContentView());

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat clicks are ignored, and nothing happens before a list of more than
                // four hot words has arrived.
                if (!SystemUtils.isFastDoubleClick()) {
                    if (hotSearchList == null) {
                        return;
                    }
                    // Wraps back to the first page. With pages 0,1,2: HotWord shows page 0 and
                    // sets hotIndex to 1, so clicks show 1, then 2, then hotIndex is 3, resets to
                    // 0 and shows 0 again.
                    if (hotIndex == hotSearchList.size()) {
                        hotIndex = 0;
                    }
                    olympicHotSearchAdapter.setNewData(hotSearchList.get(hotIndex));
                    hotIndex++;
                }
            }
        });

        //奥运赛程图标
        olympicScheduleIv = view.findViewById(R.id.olympic_schedule_iv);
        olympicScheduleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OlympicStart.startWithFragment(getActivity(), OlympicScheduleFragment.class.getName());
                MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74309);
            }
        });

        //体育技能图标
        ImageView skillView = view.findViewById(R.id.olympic_skill_iv);
        skillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "native://activity/com.palmzen.watch.jimmyrun.JimmyRunMainActivity";
                LaunchpadUtils.dealwithLaunchUrl(getContext(), url);
                MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74308);
            }
        });
        // Page-view event, sent once each time the view is built.
        MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74301);
    }

    private View makeVoteContentView() {
        // Requests the vote list; the answer arrives as the Events.VoteList directive.
        sendLinkClick("dueros://YOUR_OLYMPIC_BOT_ID/voteList");
        View view = View.inflate(getContext(), R.layout.olympic_vote_card_layout, null);
        voteRootView = view.findViewById(R.id.olympic_vote_root_view);

        voteTitleView = view.findViewById(R.id.olympic_vote_title);
        voteTitleView.setSelected(true);

        voteMemberView = view.findViewById(R.id.olympic_vote_member);

        voteEmptyView = view.findViewById(R.id.olympic_vote_empty);

        RecyclerView mRecyclerView = view.findViewById(R.id.olympic_vote_rv);
        // Nested scrolling is disabled so the list scrolls with the page that contains the card
        // rather than on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        // Created without data; rows appear when VoteList calls setNewData.
        olympicVoteAdapter = new OlympicVoteAdapter(getContext(), null);
        mRecyclerView.setAdapter(olympicVoteAdapter);

        // Clicks on choices whose canVote flag is false do nothing. A fast repeat click shows a
        // "voting in progress" toast instead of sending a second vote.
        olympicVoteAdapter.setOnItemClickListener(new OnItemClickListener<OlympicVoteData.Choice>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, OlympicVoteData.Choice data, int position) {
                if (data.isCanVote()) {
                    if (SystemUtils.isFastDoubleClick()) {
                        if (data.isCanVote()) {
                            SystemUtils.showToast(getContext(), "正在投票中，请稍等");
                        }
                        return;
                    }
                    // The vote request carries the question id and this choice's id as text. The
                    // result comes back as Events.Vote.
                    sendLinkClick(String.format("dueros://YOUR_OLYMPIC_BOT_ID/vote?question=%s&answer=%s",
                            data.getQuestionId(), "" + data.getId()));
                    // Kept so that a successful Vote result can mark this position as the user's
                    // choice.
                    currentVoteIndex = position;
                    MtjSdk.sendEvent(getContext(),OlympicConstants.EVENT_74310, OlympicConstants.EVENT_VOTE_ARG, data.getText());
                }
            }
        });
        return view;
    }

    private View makeHotSearchContentView() {
        // Requests hot words; the answer arrives as Events.HotWord.
        sendLinkClick("dueros://YOUR_OLYMPIC_BOT_ID/hotWord");
        View view = View.inflate(getContext(), R.layout.olympic_search_card_layout, null);
        hotEmptyView = view.findViewById(R.id.olympic_hot_search_empty);
        //总的recyclerview
        hotRecyclerView = view.findViewById(R.id.olympic_hot_search_rv);
        hotRecyclerView.setHasFixedSize(true);
        hotRecyclerView.setNestedScrollingEnabled(false);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        olympicHotSearchAdapter = new OlympicHotSearchAdapter(getContext(), null);
        hotRecyclerView.setAdapter(olympicHotSearchAdapter);
        // A tapped word opens the main activity, switches its pager to page 0, and 300 ms later
        // posts a skill event with the word, so the query follows the page change.
        olympicHotSearchAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, final String data, int position) {
                MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74311, OlympicConstants.EVENT_HOT_ARG, data);
                StartupUtil.startMainActivity(getContext());
                postEvent(new CommonEvent.ViewPagerEvent(0, ""));
                // Uses a new Handler rather than mHandler, so onDestroy does not cancel this
                // delayed post.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEvent(new CommonEvent.DuerSkillEvent(data, true));
                    }
                },300);
            }
        });
        return view;
    }

    /**
     * Returns early when the vote card views have not been built yet. With a count of 12 the
     * member line reads "12人参与投票".
     */
    private void updateVoteCard(OlympicVoteData data) {
        if (voteTitleView == null) {
            return;
        }
        voteTitleView.setText(data.getQuestion());
        voteMemberView.setText(String.format("%d人参与投票", data.getCount()));
    }

    private View makeMetalRankingContentView() {
        // Requests the medal top list; the answer arrives as Events.MedalTop.
        sendLinkClick("dueros://YOUR_OLYMPIC_BOT_ID/medalTop");
        View view = View.inflate(getContext(), R.layout.olympic_medal_ranking_card, null);
        RecyclerView recyclerView = view.findViewById(R.id.olympic_card_ranking_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        olympicRankingAdapter = new OlympicRankingAdapter(getContext(), null);
        recyclerView.setAdapter(olympicRankingAdapter);
        TextView moreView = view.findViewById(R.id.olympic_metal_more_tv);
        metalRootView = view.findViewById(R.id.olympic_medal_root_view);
        remindView = view.findViewById(R.id.olympic_metal_remind_tv);
        // The more button opens the full ranking only when rankData holds a list; otherwise it
        // shows a "no medals yet" toast.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(rankData)) {
                    OlympicRankingFragment.start(getContext(), rankData);
                    MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74307);
                } else {
                    SystemUtils.showToast(getContext(), "现在还没有奖牌哦");
                }
            }
        });
        return view;
    }

    private View makeChinaMetalContentView() {
        // Requests China's medal summary; the answer arrives as Events.MedalSummary.
        sendLinkClick("dueros://YOUR_OLYMPIC_BOT_ID/medalSummary");
        View view = View.inflate(getContext(), R.layout.olympic_china_medal_card, null);

        rankTextView = view.findViewById(R.id.olympic_china_rank_tv);
        goldTextView = view.findViewById(R.id.olympic_china_gold_tv);
        newsTextView = view.findViewById(R.id.olympic_china_news_tv);
        silverTextView = view.findViewById(R.id.olympic_china_silver_tv);
        brzTextView = view.findViewById(R.id.olympic_china_bronze_tv);
        likeImageView = view.findViewById(R.id.olympic_china_like_iv);
        // The like button shows a thank-you toast and sends a statistics event whose LikeData
        // fields are fixed: resource, content, type "1" and id "2020".
        likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.showToast(getContext(), "你的加油已收到！中国最棒!");
                MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74303);
                LinkClickData.LikeData shareData = new LinkClickData.LikeData();
                shareData.setResource("olympic");
                shareData.setContent("中国加油");
                shareData.setType("1");
                shareData.setId("2020");
                DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                        "dueros://YOUR_STATISTICS_BOT_ID/watchEventStatistics?source=like_service",
                        null, shareData, null);
            }
        });
        goldImageView = view.findViewById(R.id.olympic_china_gold_iv);
        goldImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OlympicMedalShowFragment.start(getContext());
                MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74302);
            }
        });
        shareImageView = view.findViewById(R.id.olympic_china_share_iv);
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OlympicShareFragment receives its arguments through ShareActivity under the keys
                // "text" and "bitmap".
                Bundle bundle = new Bundle();
                bundle.putString("text", getString(R.string.olympic_game_share_title));
                bundle.putParcelable("bitmap", getShareBitmap());//通过id在drawable中找到图片资源并转成bitmap
                startShareFrag(getActivity(), OlympicShareFragment.class.getName(),bundle);
                MtjSdk.sendEvent(getContext(), OlympicConstants.EVENT_74304);
            }
        });
        //只有XTC设备才支持
        shareImageView.setVisibility(XTCShareManager.getInstance().isSupport(getActivity()) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Decodes the share image once and reuses it, decoding again if onDestroy or anything else has
     * recycled it.
     */
    private Bitmap getShareBitmap() {
        if (mShareBitmap == null || mShareBitmap.isRecycled()) {
            mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.olympic_tokyo_share_icon);
        }
        return mShareBitmap;
    }

    /**
     * Does nothing when the context is null. Otherwise it starts ShareActivity with the fragment
     * class name and arguments under the ":duer:show_fragment" extras, setting the app status to
     * normal first.
     */
    private void startShareFrag(Context context, String fragName, Bundle bundle){
        if(context!=null){
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(context, ShareActivity.class);
            StatusApp.APP_STATUS=StatusApp.APP_STATUS_NORMAL;
            intent.putExtra(":duer:show_fragment",fragName);
            intent.putExtra(":duer:show_fragment_args",bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Clears pending callbacks and the EventBus subscription so no directive touches the destroyed
     * views. It also recycles the bitmap and nulls the field, so any later getShareBitmap decodes
     * afresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unregisterEventBus();
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
    }

    /**
     * Returns early when the China card has not been built. The rank is written only when
     * positive, as HTML with the number in orange (rank 3 gives "第 3 名"); a rank of zero or less
     * keeps the previous rank text.
     */
    private void updateChinaCard(OlympicRankData data) {
        if (rankTextView == null) {
            return;
        }
        if (data.getRank() > 0) {
            String text = "第 <font color='#FF6C2B'>%d</font> 名";
            rankTextView.setText(Html.fromHtml(String.format(text, data.getRank())));
        }
        goldTextView.setText(String.valueOf(data.getGold()));
        silverTextView.setText(String.valueOf(data.getSilver()));
        brzTextView.setText(String.valueOf(data.getBronze()));
        newsTextView.setText(data.getNews());
    }

    /**
     * Runs on the main thread because it changes views. Any exception in a branch, such as a
     * missing data object or a missing status, is caught and printed, leaving the cards as they
     * were up to the failing step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.i(TAG, "onDirectiveEvent->" + directiveEvent.directive.rawPayload);
        String name = directiveEvent.directive.getName();
        Console.log.i(TAG, "onDirectiveEvent name->" + name);
        String payload = directiveEvent.directive.rawPayload;
        try {
            JSONObject payloadJson = new JSONObject(payload);
            JSONObject dataObject;
            JSONArray listObject;
            switch (name) {
                case "Events.MedalSummary"://中国奖牌
                    dataObject = payloadJson.optJSONObject("data");
                    // Gson maps the "data" object of the payload onto one OlympicRankData for
                    // China.
                    OlympicRankData olympicRankData = new Gson().fromJson(dataObject.toString(), OlympicRankData.class);
                    updateChinaCard(olympicRankData);
                    break;
                case "Events.MedalTop"://奖牌榜
                    JSONObject jsonObject = new JSONObject(payload);
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    // An empty or missing list hides the ranking and shows the reminder text
                    // instead; rankData keeps its earlier value.
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        metalRootView.setVisibility(View.GONE);
                        remindView.setVisibility(View.VISIBLE);
                        break;
                    }
                    rankData = jsonArray.toString();
                    List<OlympicRankData> dataList = new Gson().fromJson(rankData, new TypeToken<List<OlympicRankData>>() {
                    }.getType());
                    // Sorts by ascending rank and then keeps at most three entries. Ranks 5,1,3,2
                    // become 1,2,3,5, and the card shows 1,2,3; rankData keeps the full unsorted
                    // JSON.
                    Collections.sort(dataList, new Comparator<OlympicRankData>() {
                        @Override
                        public int compare(OlympicRankData o1, OlympicRankData o2) {
                            return o1.getRank() - o2.getRank();
                        }
                    });
                    if (dataList.size() > 3) {
                        olympicRankingAdapter.setNewData(dataList.subList(0, 3));
                    } else {
                        olympicRankingAdapter.setNewData(dataList);
                    }
                    metalRootView.setVisibility(View.VISIBLE);
                    remindView.setVisibility(View.GONE);
                    break;
                case "Events.HotWord"://热搜，超过4个时按每组4个分页显示
                    listObject = payloadJson.optJSONArray("list");
                    // An empty list changes nothing, so the empty view stays until words arrive.
                    if (listObject == null || listObject.length() <= 0) {
                        break;
                    }
                    List<String> hotWordList = new Gson().fromJson(listObject.toString(), new TypeToken<List<String>>() {
                    }.getType());
                    hotRecyclerView.setVisibility(View.VISIBLE);
                    hotEmptyView.setVisibility(View.GONE);
                    // Ten words give pages of 4, 4 and 2: the first page is shown, refresh becomes
                    // visible, and hotIndex is 1. Four or fewer words are shown directly with
                    // refresh hidden.
                    if (hotWordList.size() > 4) {
                        hotSearchList = splitList(hotWordList, 4);
                        olympicHotSearchAdapter.setNewData(hotSearchList.get(0));
                        refreshView.setVisibility(View.VISIBLE);
                        hotIndex = 1;
                    } else {
                        olympicHotSearchAdapter.setNewData(hotWordList);
                        refreshView.setVisibility(View.GONE);
                    }
                    break;
                case "Events.VoteList"://奥运竞猜
                    listObject = payloadJson.optJSONArray("list");
                    if (listObject == null || listObject.length() <= 0) {
                        break;
                    }
                    // Only the first question in the list is used.
                    dataObject = listObject.optJSONObject(0);
                    olympicVoteData = new Gson().fromJson(dataObject.toString(), OlympicVoteData.class);
                    if (olympicVoteData == null) {
                        break;
                    }
                    voteRootView.setVisibility(View.VISIBLE);
                    voteEmptyView.setVisibility(View.GONE);
                    updateVoteCard(olympicVoteData);
                    List<OlympicVoteData.Choice> choiceList = olympicVoteData.getChoices();
                    // Each choice gets a copy of its question's canVote flag, vote total, question
                    // id and voted value, so every row holds what the click handler and the
                    // adapter read.
                    for (OlympicVoteData.Choice choice : choiceList) {
                        choice.setCanVote(olympicVoteData.isCanVote());
                        choice.setTotalCount(olympicVoteData.getCount());
                        choice.setQuestionId(olympicVoteData.getId());
                        choice.setVoted(olympicVoteData.getVoted());
                    }
                    olympicVoteAdapter.setNewData(choiceList);
                    break;
                case "Events.Vote"://投票
                    // A status of 0 means success; any other value shows a failure toast and
                    // leaves the card unchanged.
                    int status = payloadJson.getInt("status");
                    if (status == 0) {
                        SystemUtils.showToast(getContext(), "投票成功");
                        if(olympicVoteData != null) {
                            // The total is raised by one locally (12 becomes 13) rather than
                            // fetched again. Every choice is then locked and marked with the
                            // position saved at click time.
                            olympicVoteData.setCount(olympicVoteData.getCount() + 1);
                            updateVoteCard(olympicVoteData);
                            List<OlympicVoteData.Choice> list = olympicVoteData.getChoices();
                            for (OlympicVoteData.Choice choice : list) {
                                choice.setCanVote(false);
                                choice.setTotalCount(olympicVoteData.getCount());
                                choice.setVoted(currentVoteIndex);
                            }
                            olympicVoteAdapter.setNewData(list);
                        }
                    } else {
                        SystemUtils.showToast(getContext(), "投票失败，请稍后再试");
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Split list list.
     *
     * @param <T>      the type parameter
     * @param list     the list
     * @param pageSize the page size
     * @return the list
     */
    public <T> List<List<T>> splitList(List<T> list, int pageSize) {

        List<List<T>> listArray = new ArrayList<>();
        for (int i = 0; i < list.size(); i += pageSize) {
            int toIndex = i + pageSize;
            if (toIndex > list.size()) {
                toIndex = list.size();
            }
            List<T> newList = list.subList(i, toIndex);
            listArray.add(newList);
        }
        return listArray;
    }

    /**
     * Builds a sample ranking with fixed values. The same instance is added three times, so a
     * change to one entry shows in all three.
     */
    private List<OlympicRankData> getRankingData() {
        OlympicRankData olympicRankData = new OlympicRankData();
        olympicRankData.setName("中国");
        olympicRankData.setGold(10);
        olympicRankData.setSilver(10);
        olympicRankData.setBronze(10);
        olympicRankData.setTotal(10);
        olympicRankData.setRank(1);
        olympicRankData.setIcon("https://static.example/test/image/olympic_china_icon.png");
        List<OlympicRankData> rankDataList = new ArrayList<>();
        rankDataList.add(olympicRankData);
        rankDataList.add(olympicRankData);
        rankDataList.add(olympicRankData);
        return rankDataList;
    }

    /**
     * Builds four sample choices that are one shared instance with the same text.
     */
    private List<OlympicVoteData.Choice> getVoteData() {
        OlympicVoteData.Choice olympicRankData = new OlympicVoteData.Choice();
        olympicRankData.setText("A 中国队加油加油");
        List<OlympicVoteData.Choice> rankDataList = new ArrayList<>();
        rankDataList.add(olympicRankData);
        rankDataList.add(olympicRankData);
        rankDataList.add(olympicRankData);
        rankDataList.add(olympicRankData);
        return rankDataList;
    }


    /**
     * Adapter position of the choice last sent for voting; it stays -1 until a vote is sent.
     */
    private int currentVoteIndex = -1;
}
