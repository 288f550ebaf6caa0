/*
 * Shows a medal ranking table built from a JSON payload handed in through fragment arguments.
 * start and buildBundle store the payload under ARG_KEY, and onCreate reads it back into
 * payloadData. initView then parses the payload into rank records and sorts them by rank. It
 * inflates a ranking card around a list of those records and adds the card into the content area
 * of the top OlympicCardView.
 */
package com.baidu.voicesearch.olympic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.olympic.OlympicStart;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicRankData;
import com.baidu.voicesearch.olympic.ui.adapters.OlympicRankingAdapter;
import com.baidu.voicesearch.olympic.ui.view.OlympicCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OlympicRankingFragment extends OlympicBaseFragment {
    /**
     * Key shared by buildBundle and onCreate, so both sides must use this constant.
     */
    private static final String ARG_KEY = "OlympicRankingFragment:rank";

    private OlympicCardView olympicCardView;
    private OlympicRankingAdapter olympicRankingAdapter;
    private String payloadData;

    public static void start(Context context, String payloadData) {
        OlympicStart.startWithFragment(context, OlympicRankingFragment.class.getName(), buildBundle(payloadData));
    }

    /**
     * Public so callers can build the same arguments for other ways of showing the fragment.
     */
    public static Bundle buildBundle(String payloadData) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY, payloadData);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments built by buildBundle: getArguments() returning null would throw here.
        this.payloadData = getArguments().getString(ARG_KEY);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.olympic_ranking_layout;
    }

    @Override
    protected void initView(View rootView) {
        olympicCardView = rootView.findViewById(R.id.olympic_medal_top_view);

        View view = View.inflate(getContext(), R.layout.olympic_medal_ranking_card,null);
        // The card's root view is made visible, and its reminder text is hidden in this screen.
        view.findViewById(R.id.olympic_medal_root_view).setVisibility(View.VISIBLE);

        View remindView = view.findViewById(R.id.olympic_metal_remind_tv);
        remindView.setVisibility(View.GONE);

        RecyclerView rankingRv = view.findViewById(R.id.olympic_card_ranking_rv);
        rankingRv.setHasFixedSize(true);
        rankingRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // payloadData must be a JSON array of rank objects, because the sort below needs a
        // non-null list.
        List<OlympicRankData> dataList = new Gson().fromJson(payloadData, new TypeToken<List<OlympicRankData>>() {}.getType());
        Collections.sort(dataList, new Comparator<OlympicRankData>() {
            @Override
            public int compare(OlympicRankData o1, OlympicRankData o2) {
                // Sorts by rank in ascending order. For example, comparing rank 3 with rank 1
                // gives 3 - 1 = 2, which is positive, so rank 1 comes first.
                return o1.getRank() -  o2.getRank();
            }
        });
        olympicRankingAdapter = new OlympicRankingAdapter(getContext(),dataList);
        rankingRv.setAdapter(olympicRankingAdapter);

        TextView moerTv = view.findViewById(R.id.olympic_metal_more_tv);
        // The "more" link is hidden because the whole ranking is already listed here.
        moerTv.setVisibility(View.GONE);
        // The card is added programmatically into the card view's content container, not declared
        // in the fragment layout.
        olympicCardView.getContentView().addView(view);
    }

    private List<OlympicRankData> getRankingData() {

        OlympicRankData rankData = new OlympicRankData();
        rankData.setName("中国");
        rankData.setGold(10);
        rankData.setSilver(10);
        rankData.setBronze(10);
        rankData.setTotal(10);
        rankData.setRank(1);
        rankData.setIcon("https://static.example/test/image/olympic_china_icon.png");
        List<OlympicRankData> rankList = new ArrayList<>();
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        rankList.add(rankData);
        return rankList;
    }

}
