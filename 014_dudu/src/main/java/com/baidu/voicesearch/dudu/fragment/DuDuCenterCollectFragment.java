/*
 * Shows a paged list of collected square items, either the signed-in user's own or another user's
 * picked by a number argument. viewCreate sends the first-page link to the bot. The reply comes
 * back as a directive event, which fills the empty adapter or appends a page and stores the link
 * for the next page. onLoadMore sends that link when the adapter asks for more. Tapping an item
 * builds a native launch URI from its fields plus extras for its type, and hands it to the
 * launchpad.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuSquareAdapter;
import com.baidu.voicesearch.dudu.data.ContentBean;
import com.baidu.voicesearch.dudu.data.InteractBean;
import com.baidu.voicesearch.dudu.data.RenderAiSquarePayload;
import com.baidu.voicesearch.dudu.detail.AISquareUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuDuCenterCollectFragment extends DuDuBaseFragment implements OnLoadMoreListener {

    /**
     * Owner of the collection: 0, or the signed-in user's own id, means the user's own collection;
     * any other value means someone else's.
     */
    private long duNumber;
    private RecyclerView recyclerView;
    private DuDuSquareAdapter squareAdapter;
    /**
     * Replaced by each payload's next-page link; while it is null or empty, onLoadMore sends
     * nothing, so paging stops.
     */
    private String nextPageUrl;
    /**
     * Hidden only when a first page arrives with at least one item; later pages never touch it.
     */
    private View emptyView;

    /**
     * Android needs a public no-argument constructor to rebuild the fragment; the number then
     * comes from the saved arguments.
     */
    public DuDuCenterCollectFragment() {
    }

    /**
     * The number goes into the arguments Bundle, not a field, so it survives re-creation;
     * viewCreate reads it back.
     */
    public DuDuCenterCollectFragment(long duNumber) {
        Bundle arguments = new Bundle();
        arguments.putLong("duNumber", duNumber);
        setArguments(arguments);
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_center_collect_layout;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void viewCreate(View view) {
        duNumber = getArguments().getLong("duNumber");
        loadingVisible();
        emptyView = view.findViewById(R.id.dudu_works_empty_ll);
        Button dudu_center_empty_square = emptyView.findViewById(R.id.dudu_center_empty_square);
        dudu_center_empty_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main activity, posts the pager event and then closes this screen, in
                // that order.
                StartupUtil.startMainActivity(getContext());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(1,
                        "", false));
                finish();
            }
        });
        long currentDuAccount = DuDuAccount.getDuDuId();
        // Another user's collection is requested by number, otherwise the own one
        if (duNumber != 0 && currentDuAccount != duNumber) {
            String collect = String.format("dueros://YOUR_DUEROS_BOT_ID/ai/other/square/collect/index?duNumber=%d&page=1&pageSize=10",
                    duNumber);
            DuDuBot.sendLinkClick(collect);
        } else {
            DuDuBot.sendLinkClick("dueros://YOUR_DUEROS_BOT_ID/ai/user/square/collect/index?page=1&pageSize=10");
        }

        recyclerView = view.findViewById(R.id.dudu_collect_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The same owner test picks the adapter tag, "otherCollect" or "myCollect"; the adapter
        // starts with no data until the first directive arrives.
        squareAdapter = new DuDuSquareAdapter(getContext(), null, false,
                duNumber != 0 && currentDuAccount != duNumber ? "otherCollect"
                        : "myCollect");
        squareAdapter.setLoadingView(R.layout.dudu_loading_more);
        squareAdapter.setLoadEndView(R.layout.dudu_loading_end);
        squareAdapter.setLoadFailedView(R.layout.dudu_loading_fail);
        squareAdapter.setOnLoadMoreListener(this);
        // Ten, the same pageSize that both first-page links ask for.
        squareAdapter.setPageSize(10);
        recyclerView.setAdapter(squareAdapter);
        squareAdapter.setOnMultiItemClickListener(mOnMultiItemClickListeners);
    }

    /**
     * Runs on the main thread because it changes views. Only the two collect directive names are
     * handled; every other directive is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("dudu", "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        if (("RenderUserCollectAiSquare".equals(name))
                || ("RenderOthersCollectAiSquare".equals(name))) {
            RenderAiSquarePayload aiSquarePayload = new Gson().fromJson(event.directive.rawPayload
                    , RenderAiSquarePayload.class);
            if (aiSquarePayload != null) {
                nextPageUrl = aiSquarePayload.nextPage;
                // The adapter's item count decides first page versus append. For example, a first
                // reply with 10 items goes to setNewData and hides the empty view; the next reply,
                // seen with a count of 10, goes to setLoadMoreData. If the first reply has no
                // items, the count stays 0 and the next reply is again treated as a first page.
                if (squareAdapter.getDataCount() == 0) {
                    if (aiSquarePayload.list != null && aiSquarePayload.list.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    squareAdapter.setNewData(aiSquarePayload.list);
                } else {
                    squareAdapter.setLoadMoreData(aiSquarePayload.list);
                }
            }
            // Runs for every matching directive, even when the payload parses to null.
            loadingGone();
        }
    }

    @Override
    public void onLoadMore(boolean shouldFallback) {
        if (!TextUtils.isEmpty(nextPageUrl)) {
            DuDuBot.sendLinkClick(nextPageUrl);
        }
    }

    private final OnMultiItemClickListeners<ContentBean> mOnMultiItemClickListeners
            = new OnMultiItemClickListeners<ContentBean>() {

        @Override
        public void onItemClick(ViewHolder holder, ContentBean contentBean, int position, int viewType) {
            // Taps that come too quickly after the last one are dropped, so the detail page is not
            // opened twice.
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (contentBean == null) {
                return;
            }
            // Parameters common to every type go on first; the type branches below add their own
            // and launch.
            Uri.Builder launchBuilder = Uri.parse("native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity")
                    .buildUpon();
            launchBuilder.appendQueryParameter("type", String.valueOf(viewType));
            launchBuilder.appendQueryParameter("link_url", contentBean.getUrl);
            launchBuilder.appendQueryParameter("figure_id", String.valueOf(contentBean.id));
            launchBuilder.appendQueryParameter("avatar", String.valueOf(contentBean.image));
            launchBuilder.appendQueryParameter("name", String.valueOf(contentBean.name));
            launchBuilder.appendQueryParameter("create_time", String.valueOf(contentBean.createTime));
            launchBuilder.appendQueryParameter("du_id", String.valueOf(contentBean.duId));
            // The interact entry with id 1 fills is_like and like_num, and the one with id 2 fills
            // is_collect and collect_num. A missing entry gives "0" and a count of 0; a status of
            // 1 gives "1".
            InteractBean likeNum = AISquareUtils.getInteractById(contentBean.interact, 1L);
            InteractBean collectNum = AISquareUtils.getInteractById(contentBean.interact, 2L);
            launchBuilder.appendQueryParameter("is_like", likeNum != null && likeNum.status == 1 ? "1" : "0");
            launchBuilder.appendQueryParameter("is_collect", collectNum != null && collectNum.status == 1 ? "1" : "0");
            launchBuilder.appendQueryParameter("like_num", String.valueOf(likeNum != null ? likeNum.account : 0L));
            launchBuilder.appendQueryParameter("collect_num", String.valueOf(collectNum != null ? collectNum.account : 0L));
            // Reported before the type check, so it is sent even when no branch below launches
            // anything.
            AISquareUtils.report(AISquareUtils.EVENT_ENTER_DETAIL_PAGE, String.valueOf(viewType));
            // Each branch launches only if its nested object is present. A type that matches no
            // branch, or a null nested object, opens nothing.
            if (AISquareUtils.TYPE_CUSTOM == viewType) {
                if (contentBean.custom != null) {
                    launchBuilder.appendQueryParameter("is_custom", "1");
                    launchBuilder.appendQueryParameter("img_url", contentBean.custom.image);
                    launchBuilder.appendQueryParameter("content", contentBean.custom.text);
                    launchBuilder.appendQueryParameter("auth_header", contentBean.custom.header);
                    launchBuilder.appendQueryParameter("source", contentBean.custom.source);
                    launchBuilder.appendQueryParameter("character_id", contentBean.custom.id);
                    launchBuilder.appendQueryParameter("leftLabelTxt", contentBean.custom.leftText);
                    launchBuilder.appendQueryParameter("rightLabelTxt", contentBean.custom.rightText);
                    launchBuilder.appendQueryParameter("customInteractImgUrl", contentBean.custom.customInteractImageUrl);
                    launchBuilder.appendQueryParameter("customInteractLinkUrl", contentBean.custom.customInteractLinkUrl);
                    LaunchpadUtils.dealwithLaunchUrl(DuDuCenterCollectFragment.this.getContext(), launchBuilder.toString());
                }
            } else if (AISquareUtils.PHOTO_TYPE_LIST.contains(viewType)) {
                if (contentBean.photo != null) {
                    launchBuilder.appendQueryParameter("raw_url", contentBean.photo.originImage);
                    launchBuilder.appendQueryParameter("img_url", contentBean.photo.resultImage);
                    launchBuilder.appendQueryParameter("auth_header", contentBean.photo.header);
                    LaunchpadUtils.dealwithLaunchUrl(DuDuCenterCollectFragment.this.getContext(), launchBuilder.toString());
                }
            } else if (AISquareUtils.STORY_TYPE_LIST
                    .contains(viewType)) {
                if (contentBean.story != null) {
                    launchBuilder.appendQueryParameter("img_url", contentBean.story.image);
                    launchBuilder.appendQueryParameter("title", contentBean.story.title);
                    launchBuilder.appendQueryParameter("content", contentBean.story.text);
                    launchBuilder.appendQueryParameter("auth_header", contentBean.story.header);
                    LaunchpadUtils.dealwithLaunchUrl(DuDuCenterCollectFragment.this.getContext(), launchBuilder.toString());
                }
            } else if (AISquareUtils.TYPE_SQUARE_SHARE == viewType) {
                if (contentBean.chatInfo != null) {
                    // The whole chat object is serialized to JSON and carried in one query
                    // parameter.
                    launchBuilder.appendQueryParameter("chat_bean", new Gson().toJson(contentBean.chatInfo));
                    LaunchpadUtils.dealwithLaunchUrl(DuDuCenterCollectFragment.this.getContext(), launchBuilder.toString());
                }
            }
        }
    };
}
