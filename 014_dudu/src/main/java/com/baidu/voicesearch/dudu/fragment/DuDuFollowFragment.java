/*
 * Shows the paged list of followed authors. viewCreate requests page 1 with page size 10 through
 * the bot link. The answer comes as a RenderFollowAuthor directive parsed with Gson: its first
 * page replaces the adapter data, later pages are appended, and its nextPage link is kept for
 * onLoadMore to request. A LoginDuNumber directive closes the screen, and tapping an author opens
 * that author's center with name, images, id and follow count passed as strings.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuFollowAdapter;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.baidu.voicesearch.dudu.data.DuUserInfo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * DuDu 关注列表
 */
public class DuDuFollowFragment extends DuDuBaseFragment implements OnLoadMoreListener {

    private View emptyView;
    private RecyclerView listRecycler;
    private DuDuFollowAdapter listAdapter;

    /**
     * Link to the next page, taken from the latest answer; while it is empty, load-more does
     * nothing.
     */
    private String nextPageUrl;

    @Override
    protected void viewCreate(View mRoot) {
        // The loading indicator stays until the first answer that contains data.
        loadingVisible();

        emptyView = findView(R.id.dudu_fllow_empty_ll);

        listRecycler = (RecyclerView) findView(R.id.dudu_followed_recycler);
        listRecycler.setHasFixedSize(true);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new DuDuFollowAdapter(getContext(), null);
        listAdapter.setLoadingView(R.layout.dudu_loading_more);
        listAdapter.setLoadEndView(R.layout.dudu_loading_end);
        listAdapter.setLoadFailedView(R.layout.dudu_loading_fail);
        listAdapter.setOnLoadMoreListener(this);
        // Same value as the pageSize in the first request link.
        listAdapter.setPageSize(10);
        listRecycler.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new OnItemClickListener<DuUserInfo>() {
            @Override
            public void onItemClick(ViewHolder hold, DuUserInfo data, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", data.name);
                bundle.putString("image", data.image);
                bundle.putString("background", data.backgroundImage);
                // Numbers are stored as strings, so the receiving screen has to read them with
                // getString.
                bundle.putString("duId", String.valueOf(data.duId));
                bundle.putString("follow", String.valueOf(data.followCount));
                DuDuStart.startOtherCenter(getContext(), bundle);
            }
        });
        DuDuBot.sendLinkClick("dueros://YOUR_BOT_ID/du/number/follow/list?page=1&pageSize=10");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("dudu", "onDirectiveEvent: " + event.directive.toString());
        String phase = event.directive.getName();
        if ("RenderFollowAuthor".equals(phase)) {
            Gson gson = new Gson();
            DuBaseResp resp = gson.fromJson(event.directive.rawPayload, DuBaseResp.class);
            if (resp.data != null) {
                nextPageUrl = resp.data.nextPage;
                // An empty adapter means this is the first page, which replaces the data; the
                // empty view is hidden only if that page has authors. Otherwise the answer is
                // appended as more data.
                if (listAdapter.getDataCount() == 0) {
                    if (resp.data.followAuthors != null && resp.data.followAuthors.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    listAdapter.setNewData(resp.data.followAuthors);
                } else {
                    listAdapter.setLoadMoreData(resp.data.followAuthors);
                }
                // Reached only when data is present; an answer without data leaves the loading
                // state as it was.
                loadingGone();
            }
        } else if ("LoginDuNumber".equals(phase)) {
            finish();
        }
    }

    @Override
    public void onLoadMore(boolean clickLoad) {
        // No next link means the last page was reached or no answer has arrived yet.
        if (TextUtils.isEmpty(nextPageUrl)) {
            return;
        }
        DuDuBot.sendLinkClick(nextPageUrl);
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_followed_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

}
