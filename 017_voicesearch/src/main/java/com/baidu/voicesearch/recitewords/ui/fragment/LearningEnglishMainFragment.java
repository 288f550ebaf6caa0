/*
 * Shows a list of textbooks under a header title and lets the user pick one. On view creation it
 * reads config_link from the arguments and sends it through sendLinkClick. handleDirective then
 * parses the matching English.VersionList directive with Gson and posts a TextbookEvent;
 * onTextbookEvent receives it on the main thread, but only while the fragment is resumed, and
 * fills the adapter. Tapping a book opens the grade-select screen with the book's link, then marks
 * matching books as selected in this list.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.ReciteWordsStart;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsTextBookAdapter;
import com.baidu.voicesearch.recitewords.bean.RenderEnglishListCardBean;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
import com.baidu.voicesearch.recitewords.payload.LearningEnglishListPayload;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearningEnglishMainFragment extends LearningEnglishBaseFragment implements OnItemClickListener<TextbookBean> {
    public static final String TAG = "LearningEnglishMainFragment";

    public static LearningEnglishMainFragment getInstance() {
        return new LearningEnglishMainFragment();
    }

    private TextView textbookTitleTv;
    private RecyclerView textBookRcv;
    /**
     * Stays empty unless the arguments carry config_link, and while empty handleDirective ignores
     * every directive.
     */
    private String configLink = "";

    private List<TextbookBean> textBookDataList;
    private ReciteWordsTextBookAdapter mAdapter;

    private View loadingMainRl;

    public String getDidpVersion() {
        return "11";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a TextbookEvent posted while this fragment is
        // paused is not delivered here.
        registerEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        Log.d("book", "getLayoutId: R.layout.learningenglish_fragment_main");
        return R.layout.learningenglish_fragment_main;
    }

    @Override
    protected void initView(View rootView) {
        loadingMainRl = rootView.findViewById(R.id.rl_loading_main);
        textBookRcv = rootView.findViewById(R.id.rcv_select_textbook);
        textBookRcv.setNestedScrollingEnabled(false);
        textBookRcv.setFocusable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent and handed to the adapter as its header, so the title row
        // scrolls with the textbooks.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.learningenglish_main_header, null);
        textbookTitleTv = headerView.findViewById(R.id.tv_select_textbook_title);
        dripScreenAdapter(headerView);
        // The adapter starts with this empty list; onTextbookEvent later swaps the field for the
        // event's list and passes that through setNewData.
        textBookDataList = new ArrayList<>();
        mAdapter = new ReciteWordsTextBookAdapter(getContext(), textBookDataList, false);
        mAdapter.addHeaderView(headerView);
        mAdapter.setOnItemClickListener(this);
        textBookRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        textBookRcv.setAdapter(mAdapter);
        if (getArguments() != null) {
            configLink = getArguments().getString("config_link", "");
            sendLinkClick(configLink);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextbookEvent(ReciteWordsEvent.TextbookEvent event) {
        // The loading view is hidden even when the event has no books; the title is still updated
        // while the adapter keeps its previous rows.
        loadingMainRl.setVisibility(View.GONE);
        textBookDataList = event.dataList;
        textbookTitleTv.setText(event.title);
        if (textBookDataList != null && textBookDataList.size() > 0) {
            loadingMainRl.setVisibility(View.GONE);
            mAdapter.setNewData(textBookDataList);
        }
    }

    @Override
    public void handleDirective(Directive directive) {
        // A directive is handled only if a config link was sent and the directive name is
        // English.VersionList; anything else is ignored.
        if (!TextUtils.isEmpty(configLink) && "English.VersionList".equals(directive.getName())) {
            try {
                // The directive text is parsed as a RenderEnglishListCardBean; a parse error or
                // missing payload ends in the catch, which only logs, so no event is posted and
                // the loading view stays.
                String dataString = directive.toString();
                Gson gson = new Gson();
                RenderEnglishListCardBean bean = gson.fromJson(dataString, RenderEnglishListCardBean.class);
                LearningEnglishListPayload learningEnglishListPayload = bean.payload;
                postEvent(new ReciteWordsEvent.TextbookEvent(learningEnglishListPayload.getData(), learningEnglishListPayload.getTitle()));
            } catch (Exception e) {
                Console.log.e(TAG, "onDirectiveEvent exception = " + e.getMessage());
            }
        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, TextbookBean data, int position) {
        // Ignored when detached or when SystemUtils reports a rapid repeat tap, so one tap opens
        // one grade-select screen.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("gradeSelectUrl", data.getLinkUrl());
        ReciteWordsStart.startWithFragment(getContext(), LearningEnglishGradeSelectFragment.class.getName(), bundle);
        // Runs after the next screen is started, so the chosen book shows as selected here when
        // the user comes back.
        resetDataList(data.getName());
    }

    /**
     * Sets selected on each entry whose name equals name and clears it on the rest, then refreshes
     * the adapter; for names [A, B, A] and name A the flags become true, false, true. An empty
     * name or null list changes nothing.
     */
    private void resetDataList(String name) {
        if (!TextUtils.isEmpty(name) && textBookDataList != null) {
            for (int i = 0; i < textBookDataList.size(); i++) {
                if (name.equals(textBookDataList.get(i).getName())) {
                    textBookDataList.get(i).setSelected(true);
                } else {
                    textBookDataList.get(i).setSelected(false);
                }
            }
            mAdapter.setNewData(textBookDataList);
        }
    }
}
