/*
 * Shows album entries as grouped picture rows. Once the view exists, the fragment registers itself
 * as a directive listener and sends a link-clicked event; the reply arrives in onDirective, which
 * parses the AlbumStartup payload, optionally keeps only publishable entries, puts a title row
 * before each non-empty group and hands the flat list to UserGalleryEntryAdapter. A LoginDuNumber
 * directive instead routes to account creation and closes the screen. The from argument picks the
 * header placement, filter_publish turns on filtering, and onDestroy removes the listener.
 */
package com.baidu.voicesearch.user.classmate.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.classmate.DuDuAccountUtils;
import com.baidu.voicesearch.user.classmate.adapter.UserGalleryEntryAdapter;
import com.baidu.voicesearch.user.classmate.bean.AlbumStartupPayload;
import com.baidu.voicesearch.user.classmate.bean.UserAlbumFirstItem;
import com.baidu.voicesearch.user.classmate.bean.UserAlbumSecondItem;
import com.baidu.voicesearch.user.ui.UserBaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserClassmateMineCreatedFragment extends UserBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "UserClassmateMineCreatedFragment";

    private RecyclerView mAiAlbumRv;
    // 加载视图
    private View mLoadingView;
    private LinearLayout mMineCreatedRootView;
    private View mAiMineCenterRootView;
    private ImageView mClassmateUserCenterIv;

    private UserGalleryEntryAdapter mGalleryEntryAdapter;
    /**
     * Set in onViewCreated from filter_publish; when true, filterItems drops entries whose
     * canPublish is not 1.
     */
    private boolean needFilterPublish;
    /**
     * True only when the from argument equals "created"; initView uses it to decide where the
     * centre header goes.
     */
    private boolean isFromCreated = false;

    public static final String FROM="from";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFromCreated = TextUtils.equals(getArguments().getString(FROM, ""), "created");
        }
    }

    protected int getLayoutId() {
        return R.layout.user_fragment_classmate_mine_created;
    }

    protected void initView(View view) {
        mAiAlbumRv = (RecyclerView) view.findViewById(R.id.rv_ai_album);
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        mMineCreatedRootView = (LinearLayout) view.findViewById(R.id.ll_mine_create);
        mAiMineCenterRootView = View.inflate(getContext(), R.layout.user_ai_mine_center_layout, null);
        // From "created", the centre header becomes the root's first child and the list gets 12dp
        // top and 20dp bottom padding; otherwise the header is appended as the last child with
        // 20dp bottom padding of its own.
        if(isFromCreated) {
            mMineCreatedRootView.addView(mAiMineCenterRootView, 0);
            mAiAlbumRv.setPadding(0, ScreenUtil.dp2px(getContext(),12), 0, ScreenUtil.dp2px(getContext(),20));
        }
        else {
            mMineCreatedRootView.addView(mAiMineCenterRootView);
            mAiMineCenterRootView.setPadding(0, 0, 0, ScreenUtil.dp2px(getContext(),20));
        }
        mClassmateUserCenterIv = (ImageView) view.findViewById(R.id.iv_classmate_user_center);
        // On a failed account check the screen closes, and the return skips the adapter and click
        // setup; onViewCreated repeats the same check.
        if (!DuDuAccountUtils.checkDuduAndJumpWithDuModule("ai_gallery")) {
            finish();
            return;
        }
        mAiAlbumRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; rows arrive only through setNewData in onDirective.
        mGalleryEntryAdapter = new UserGalleryEntryAdapter(getActivity(), null);
        mAiAlbumRv.setAdapter(mGalleryEntryAdapter);
        mClassmateUserCenterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isFastDoubleClick judges too close to the previous one are ignored.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity");
            }
        });
        mGalleryEntryAdapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<UserAlbumSecondItem>() {
            @Override
            public void onItemClick(ViewHolder holder, UserAlbumSecondItem data, int position, int type) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Title rows carry no link, so only picture rows navigate.
                if (type != UserGalleryEntryAdapter.VIEW_TYPE_SECOND) {
                    return;
                }
                // A non-empty customLinkUrl takes precedence over the gallery launch.
                if (!TextUtils.isEmpty(data.customLinkUrl)) {
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(), data.customLinkUrl);
                    return;
                }
                // linkUrl is URI-encoded so its own ? and & can't split this query; for example,
                // type 3 with canPublish 1 gives ...?type=3&linkUrl=<encoded>&can_publish=1.
                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.aidraw.gallery.GalleryActivity?type=" + data.type
                        + "&linkUrl=" + Uri.encode(data.linkUrl) + "&can_publish=" + String.valueOf(data.canPublish));
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fails before any listener is registered, so a closed screen never receives directives.
        if (!DuDuAccountUtils.checkDuduAndJumpWithDuModule("ai_gallery")) {
            finish();
            return;
        }
        // Registered before the event is sent so the reply can be caught; removed again in
        // onDestroy.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/start_up/v2", null, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the exact string "1" turns filtering on; a missing key gives "" and leaves it
            // false.
            String peersonCenterFilterPublish = bundle.getString("filter_publish", "");
            needFilterPublish = "1".equals(peersonCenterFilterPublish);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Both handled directives must carry this namespace; any other directive is ignored.
        if (directive.header != null && "AlbumStartup".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Hidden before parsing, so the loading view also disappears when loading fails.
                mLoadingView.setVisibility(View.GONE);
                // The whole directive is turned back into JSON to read payload.code and
                // payload.data; a missing payload throws and ends in the catch.
                JSONObject directiveJson = new JSONObject(directive.toString());
                JSONObject jsonObject = directiveJson.optJSONObject("payload");
                // A missing code defaults to -1, so only an explicit 0 counts as success.
                int code = jsonObject.optInt("code", -1);
                if (code != 0) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
                    return;
                }
                String bizInfo = jsonObject.optString("data");
                // data is itself a JSON string; empty data, a null config or a Gson error throws
                // inside the loop or parse and reaches the catch toast.
                AlbumStartupPayload payload = new Gson().fromJson(bizInfo, AlbumStartupPayload.class);
                List<UserAlbumSecondItem> ai2ndAlbumItems = new ArrayList<>();
                // Flattens the groups: group A with two usable entries and group B with none give
                // [title A, entry, entry], and B gets no title row.
                for (UserAlbumFirstItem first1stAlbumbItem : payload.config) {
                    if (first1stAlbumbItem == null || ArrayUtils.isEmpty(first1stAlbumbItem.items)) {
                        continue;
                    }
                    List<UserAlbumSecondItem> filteredItems = filterItems(first1stAlbumbItem.items);
                    if (ArrayUtils.isEmpty(filteredItems)) {
                        continue;
                    }
                    // A synthetic title row; only its view type and group name are set.
                    UserAlbumSecondItem album1stItem = new UserAlbumSecondItem();
                    album1stItem.manualViewType = UserGalleryEntryAdapter.VIEW_TYPE_FIRST;
                    album1stItem.manual1stName = first1stAlbumbItem.name;
                    ai2ndAlbumItems.add(album1stItem);
                    ai2ndAlbumItems.addAll(filteredItems);
                }
                // Replaces the whole list on every AlbumStartup reply.
                mGalleryEntryAdapter.setNewData(ai2ndAlbumItems);
            } catch (Exception e) {
                Console.log.e(TAG, "load album entries, e: " + e.getMessage());
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
            }
        } else if (directive.header != null && "LoginDuNumber".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // Sends the user to account creation, then closes this screen.
            DuDuAccountUtils.goToCreateDuDu("ai_gallery");
            finish();
        }
    }

    /**
     * Returns the given list itself when filtering is off; otherwise returns a new list holding
     * only non-null entries with canPublish 1, which may be empty, so the caller skips the group.
     */
    private List<UserAlbumSecondItem> filterItems(List<UserAlbumSecondItem> items) {
        if (!needFilterPublish) {
            return items;
        }
        List<UserAlbumSecondItem> newItems = new ArrayList<>();
        for (UserAlbumSecondItem item : items) {
            if (item != null && item.canPublish == 1) {
                newItems.add(item);
            }
        }
        return newItems;
    }
}
