/*
 * Shows a paged list of works belonging to one figure id, either the signed-in account's own or
 * another's, and opens a detail page for a tapped item. viewCreate reads the id from the
 * arguments, shows the loading view, sends the first-page link request and builds an adapter whose
 * load-more callback is this fragment. Replies come back as directive events delivered by EventBus
 * on the main thread. onDirectiveEvent parses them, stores the next-page link and either fills the
 * empty adapter or appends to it. onLoadMore sends that stored link, so each page after the first
 * is requested only after the previous reply arrives.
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
import com.baidu.voicesearch.dudu.DuDuEvent;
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

public class DuDuCenterWorksFragment extends DuDuBaseFragment implements OnLoadMoreListener {

    private View emptyView;

    private RecyclerView recyclerView;

    private DuDuSquareAdapter squareAdapter;

    private long duNumber;

    private String nextPageUrl;

    public DuDuCenterWorksFragment() {
    }

    /**
     * The id is only stored in the arguments, which the system keeps when it recreates the page;
     * viewCreate reads it back and sends the first-page request.
     */
    public DuDuCenterWorksFragment(long duId) {
        Bundle arguments = new Bundle();
        arguments.putLong("duNumber", duId);
        setArguments(arguments);
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_center_works_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected void viewCreate(View view){
        // Bundle.getLong returns 0 when the key is absent, and an id of 0 is treated below as the
        // account's own works.
        duNumber = getArguments().getLong("duNumber");
        loadingVisible();

        emptyView = view.findViewById(R.id.dudu_works_empty_ll);

        Button dudu_center_empty_square = (Button) emptyView.findViewById(R.id.dudu_center_empty_square);
        dudu_center_empty_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到主页并切换到广场页
                StartupUtil.startMainActivity(getContext());
                // The main activity is started first and the page-switch event is posted after it;
                // finish() then closes this page so it is not left on the back stack.
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(1, "", false));
                // 销毁当前页面
                finish();
            }
        });
        
        // 判断是查看自己的作品还是他人的作品
        long local = DuDuAccount.getDuDuId();
        // Another figure's works are requested only when the id is non-zero and differs from the
        // account id. For example, with account 5, an id of 7 requests the other-figure list with
        // duNumber=7, while an id of 5 or 0 takes the own-works branch.
        if (this.duNumber != 0 && local != this.duNumber) {
            // 别人的作品
            /**
             * 传入对应的数字分身ID
                等同于duNumber字段
             page 当前所在页的序号
             pageSize 分页大小，下拉状态固定为10
             */
            String url = String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/ai/other/square/index?duNumber=%d&page=1&pageSize=10", this.duNumber);
            // Only sends the request; the list arrives later through onDirectiveEvent, where an
            // empty adapter marks it as the first page.
            DuDuBot.sendLinkClick(url);
        } else {
            // 自己的作品
            /**
             * page 当前所在页的序号
             pageSize 分页大小，下拉状态固定为10

             */
            String url = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/ai/user/square/index?page=1&pageSize=10";
            DuDuBot.sendLinkClick(url);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.dudu_works_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 是不是自己的分身
        boolean myself = false;
        // This must stay the exact negation of the earlier branch test so that the adapter type
        // matches the list that was requested.
        if (this.duNumber == 0 || local == this.duNumber) {
            myself = true;
        }
        
        String type = myself ? "myWorks" : "otherWorks";
        squareAdapter = new DuDuSquareAdapter(getContext(), null, true, type);
        squareAdapter.setLoadingView(R.layout.dudu_loading_more);
        squareAdapter.setLoadEndView(R.layout.dudu_loading_end);
        squareAdapter.setLoadFailedView(R.layout.dudu_loading_fail);
        // Kept equal to the pageSize=10 written into both first-page request URLs.
        squareAdapter.setPageSize(10);
        squareAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(squareAdapter);

        squareAdapter.setOnMultiItemClickListener(mOnMultiItemClickListeners);
    }

    /**
     * Builds a native detail-page URI from the tapped item. Shared fields go first, then fields
     * that depend on the item type, and the URI is launched only when the type's matching
     * sub-object is present.
     */
    private final OnMultiItemClickListeners<ContentBean> mOnMultiItemClickListeners = new OnMultiItemClickListeners<ContentBean>() {
        @Override
        public void onItemClick(ViewHolder viewHolder, ContentBean data, int position, int type) {
            // Rapid repeated taps are dropped so the detail page is not opened twice.
            if (SystemUtils.isFastDoubleClick()) return;

            if (data == null) {
                return;
            }

            Uri.Builder uriBuilder = Uri.parse("native://activity/com.baidu.voicesearch.dudu.detail.AISquareDetailActivity").buildUpon();
            uriBuilder.appendQueryParameter("type", String.valueOf(type));
            uriBuilder.appendQueryParameter("link_url", data.getUrl);
            uriBuilder.appendQueryParameter("figure_id", String.valueOf(data.id));
            uriBuilder.appendQueryParameter("avatar", String.valueOf(data.image));
            uriBuilder.appendQueryParameter("name", String.valueOf(data.name));
            uriBuilder.appendQueryParameter("create_time", String.valueOf(data.createTime));
            uriBuilder.appendQueryParameter("du_id", String.valueOf(data.duId));

            // Interaction id 1 feeds the like fields and id 2 feeds the collect fields. A missing
            // entry gives "0" for the flag and 0 for the count, and a flag is "1" only when status
            // is 1.
            InteractBean likeInteract = AISquareUtils.getInteractById(data.interact, 1L);
            InteractBean collectInteract =  AISquareUtils.getInteractById(data.interact, 2L);
            uriBuilder.appendQueryParameter("is_like", (likeInteract != null && likeInteract.status == 1) ? "1" : "0");
            uriBuilder.appendQueryParameter("is_collect", (collectInteract != null && collectInteract.status == 1) ? "1" : "0");
            uriBuilder.appendQueryParameter("like_num", String.valueOf(likeInteract != null ? likeInteract.account : 0));
            uriBuilder.appendQueryParameter("collect_num", String.valueOf(collectInteract != null ? collectInteract.account : 0));
            uriBuilder.appendQueryParameter("is_simple_top", "1"); // 1是隐藏顶部分身icon

            // The report is sent before the type check, so it fires even when no page is launched,
            // for example a custom item whose custom data is null.
            AISquareUtils.report(AISquareUtils.EVENT_ENTER_DETAIL_PAGE, String.valueOf(type));
            
            // An item whose type matches none of these branches, or whose branch data is null,
            // opens nothing.
            if (AISquareUtils.TYPE_CUSTOM == type) {
                if (data.custom != null) {
                    uriBuilder.appendQueryParameter("is_custom", "1");
                    uriBuilder.appendQueryParameter("img_url", data.custom.image);
                    uriBuilder.appendQueryParameter("content", data.custom.text);
                    uriBuilder.appendQueryParameter("auth_header", data.custom.header);
                    uriBuilder.appendQueryParameter("source", data.custom.source);
                    uriBuilder.appendQueryParameter("character_id", data.custom.id);
                    uriBuilder.appendQueryParameter("leftLabelTxt", data.custom.leftText);
                    uriBuilder.appendQueryParameter("rightLabelTxt", data.custom.rightText);
                    uriBuilder.appendQueryParameter("customInteractImgUrl", data.custom.customInteractImageUrl);
                    uriBuilder.appendQueryParameter("customInteractLinkUrl", data.custom.customInteractLinkUrl);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), uriBuilder.toString());
                }
            } else if (AISquareUtils.PHOTO_TYPE_LIST.contains(type)) {
                if (data.photo != null) {
                    uriBuilder.appendQueryParameter("raw_url", data.photo.originImage);
                    uriBuilder.appendQueryParameter("img_url", data.photo.resultImage);
                    uriBuilder.appendQueryParameter("auth_header", data.photo.header);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), uriBuilder.toString());
                }
            } else if (AISquareUtils.STORY_TYPE_LIST.contains(type)) {
                if (data.story != null) {
                    uriBuilder.appendQueryParameter("img_url", data.story.image);
                    uriBuilder.appendQueryParameter("title", data.story.title);
                    uriBuilder.appendQueryParameter("content", data.story.text);
                    uriBuilder.appendQueryParameter("auth_header", data.story.header);
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), uriBuilder.toString());
                }
            } else if (AISquareUtils.TYPE_SQUARE_SHARE == type) {
                if(data.chatInfo != null){
                    // The whole chat object is passed as one Gson JSON string parameter instead of
                    // separate fields.
                    uriBuilder.appendQueryParameter("chat_bean", new Gson().toJson(data.chatInfo));
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), uriBuilder.toString());
                }
            }
        }
    };

    @Override
    public void onLoadMore(boolean isLoadMore) {
        // A null or empty link means the last reply gave no next page, so nothing is sent. The
        // isLoadMore flag is not used.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            // 发送下一页
            DuDuBot.sendLinkClick(nextPageUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("dudu", "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        // Both the own-works and the other-works reply are handled the same way.
        if ("RenderUserSelfAiSquare".equals(name) || "RenderOthersAiSquare".equals(name)) {
            RenderAiSquarePayload resp = new Gson().fromJson(event.directive.rawPayload, RenderAiSquarePayload.class);
            if (resp != null) {
                // Overwritten on every reply, so a reply without a next page stops further
                // load-more requests.
                nextPageUrl = resp.nextPage;
                int dataCount = squareAdapter.getDataCount();
                List<ContentBean> contentList = resp.list;
                // The adapter count decides between first page and later page. The first reply
                // arrives while the count is 0 and replaces the data; a second reply sees, say, 10
                // items and is appended.
                if (dataCount == 0) { // 第一页数据
                    // 有数据时隐藏空视图
                    if (contentList != null && contentList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    // 设置信息
                    resp.userInfo.followStatus = resp.followStatus;
                    // The follow status from the top of the payload is copied into the user info
                    // before that info is posted to other listeners.
                    postEvent(new DuDuEvent.DuDuUser(resp.userInfo));
                    squareAdapter.setNewData(resp.list);
                } else { // 追加下一页数据
                    squareAdapter.setLoadMoreData(resp.list);
                }
            }
            // Runs for both directive names even when parsing gave null, so the loading view is
            // always cleared once a reply arrives.
            loadingGone();
        }
    }
}
