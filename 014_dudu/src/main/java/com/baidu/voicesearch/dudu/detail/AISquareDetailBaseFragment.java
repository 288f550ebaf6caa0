/*
 * Shows the detail page of one AI square item. initView copies the item's values from the fragment
 * arguments into the protected fields, binds the shared views, and wires the follow, get-same,
 * like and collect buttons; subclasses supply the source label through getFromTxt and may add
 * views after calling super.initView. The fragment listens for directives from onCreate to
 * onDestroy. Follow state is requested with a status link event, and the reply arrives in
 * onDirective, which sets mFollowStatus and the follow icon. Like and collect taps send an
 * interact event, flip local state without waiting for a reply, send a statistic event and store
 * the pair in shared preferences.
 */
package com.baidu.voicesearch.dudu.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkImpl;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.AISquareStatistic;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONObject;

public abstract class AISquareDetailBaseFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "AISquareDetailBaseFragment";
    protected String mLinkUrl = "";
    protected String mFigureId = "";
    protected String mRawPicUrl = "";
    protected String mResPicUrl = "";
    protected String mTitle = "";
    protected String mContent = "";
    protected String mAuthHeader = "";
    protected String mType = "";//当前视图是什么类型
    protected String mName = "";
    protected String mAvatar = "";
    protected String mCreateTime = "";
    protected String mduId;
    protected boolean mIsLiked;
    protected boolean mIsCollected;
    protected long mLikeNum;
    protected long mCollectNum;
    /**
     * -1 means no status directive has arrived yet; the follow tap treats any value above 1 as
     * already following.
     */
    protected long mFollowStatus = -1;
    protected boolean mIsSimpleTop = false;//是否展示简化的顶部栏
    protected String mSource = "";
    protected String mLeftLabelTxt = "";
    protected String mCustomInteractImgUrl = "";
    protected String mCustomInteractLinkUrl = "";
    protected String mCharacterId = "";

    protected AutoLoadImageView mAvatarIv;
    protected TextView mNameTv;
    protected TextView mCreateTv;
    protected ImageView mFollowIv;
    protected TextView mCollectNumTv;
    protected ImageView mCollectIv;
    protected TextView mLikeNumTv;
    protected ImageView mLikeIv;
    protected AutoLoadImageView mPicIv;
    protected TextView mFromTv;
    protected View mFullTopView;
    protected View mSimpleTopView;
    protected TextView mSimpleTimeTv;
    protected View mGetView;

    public String getDidpVersion() {
        return null;
    }

    /**
     * The arguments are read first because the image load, top bar and counters below all use
     * those fields. With no arguments it returns before binding any view, so every view field
     * stays null.
     */
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mLinkUrl = bundle.getString("link_url", "");
        mType = bundle.getString("type", "");
        mFigureId = bundle.getString("figure_id", "");
        mRawPicUrl = bundle.getString("raw_url", "");
        mResPicUrl = bundle.getString("img_url", "");
        mTitle = bundle.getString("title", "");
        mContent = bundle.getString("content", "");
        mAuthHeader = bundle.getString("auth_header", "");
        mName = bundle.getString("name", "");
        mAvatar = bundle.getString("avatar", "");
        mCreateTime = bundle.getString("create_time", "");
        mduId = bundle.getString("du_id", "");
        // These flags arrive as strings, and only the exact text "1" sets them, so a missing key
        // or "true" reads as false.
        mIsLiked = "1".equals(bundle.getString("is_like", ""));
        mIsCollected = "1".equals(bundle.getString("is_collect", ""));
        mIsSimpleTop = "1".equals(bundle.getString("is_simple_top", ""));
        mSource = bundle.getString("source", "");
        mLeftLabelTxt = bundle.getString("leftLabelTxt", "");
        mCustomInteractImgUrl = bundle.getString("customInteractImgUrl", "");
        mCustomInteractLinkUrl = bundle.getString("customInteractLinkUrl", "");
        mCharacterId = bundle.getString("character_id", "");
        // Both counts share one try. If like_num is missing or not a number, parsing throws before
        // collect_num is read, so both stay 0. For example, like_num "12" with collect_num ""
        // gives 12 and 0.
        try {
            mLikeNum = Long.parseLong(bundle.getString("like_num", ""));
            mCollectNum = Long.parseLong(bundle.getString("collect_num", ""));
        } catch (Exception e) {}
        mPicIv = view.findViewById(R.id.pic_iv);
        // Loads the result image with the auth header taken from the arguments.
        AISquareUtils.loadPicWithAuth(mPicIv, mResPicUrl, mAuthHeader);
        mFromTv = view.findViewById(R.id.from_tv);
        mFromTv.setText(getFromTxt());
        mAvatarIv = view.findViewById(R.id.avatar_iv);
        mNameTv = view.findViewById(R.id.nickname_tv);
        mCreateTv = view.findViewById(R.id.time_tv);
        mFullTopView = view.findViewById(R.id.full_view);
        mSimpleTopView = view.findViewById(R.id.simple_view);
        mSimpleTimeTv = view.findViewById(R.id.simple_time_tv);
        mLikeNumTv = view.findViewById(R.id.like_num_tv);
        mLikeIv = view.findViewById(R.id.like_iv);
        mCollectNumTv = view.findViewById(R.id.collect_num_tv);
        mCollectIv = view.findViewById(R.id.collect_iv);
        mFollowIv = view.findViewById(R.id.follow_iv);
        // The avatar is cropped to a circle, and the default avatar shows while loading and when
        // the load fails.
        Glide.with(getActivity())
                .load(mAvatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.dudu_feed_default_avatar)
                .error(R.drawable.dudu_feed_default_avatar).into(mAvatarIv);
        // Simple mode shows only the publish time and never attaches the follow listener. Full
        // mode shows name and time, and keeps the follow icon hidden until onDirective receives a
        // status.
        if (mIsSimpleTop) {
            mFullTopView.setVisibility(View.GONE);
            mSimpleTopView.setVisibility(View.VISIBLE);
            mSimpleTimeTv.setText(getString(R.string.dudu_publish_time, AISquareUtils.getShowTime(mCreateTime)));
        } else {
            mFullTopView.setVisibility(View.VISIBLE);
            mSimpleTopView.setVisibility(View.GONE);
            mNameTv.setText(mName);
            mCreateTv.setText(AISquareUtils.getShowTime(mCreateTime));
            mFollowIv.setVisibility(View.GONE);
            mFollowIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when SystemUtils.isFastDoubleClick reports a repeat, and
                    // the action stops when AISquareUtils.checkDuduAndJump returns false. The
                    // other buttons use the same guard.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }
                    final FollowParams followParams = new FollowParams();
                    try {
                        // authorID stays 0 when mduId does not parse as a number.
                        followParams.authorID = Long.parseLong(mduId);
                    } catch (Exception e) {
                    }
                    // This loading dialog is dismissed in onDirective when the follow status reply
                    // arrives.
                    postEvent(new CommonEvent.DialogEvent("加载中...", true));
                    // Statuses 2 and 3 both count as following, so the tap sends unfollow. Status
                    // 1 or the initial -1 sends follow.
                    if (mFollowStatus > 1) { // 已关注
                        DuerSdkImpl duerSdk = DuerSdkManager.getDuerSdk();
                        duerSdk.sendLinkClickedEvent(
                                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/author/unfollow", null, followParams, null);
                    } else { // 未关注
                        DuerSdkImpl duerSdk = DuerSdkManager.getDuerSdk();
                        duerSdk.sendLinkClickedEvent(
                                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/author/follow", null, followParams, null);
                    }
                    // The statistic is sent on both branches, with a last argument of 2 for an
                    // unfollow tap and 1 for follow. A figure id that does not parse is reported
                    // as -1 by str2Long.
                    DuerSdkImpl duerSdk = DuerSdkManager.getDuerSdk();
                    duerSdk.sendLinkClickedEvent(
                            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_follow", null,
                            AISquareStatistic.getInteractResourceData("detail",
                                    str2Long(mFigureId), -1, mFollowStatus > 1 ? 2 : 1), null);
                }
            });
        }
        // The get-same button sends a click statistic, reports the click with the item type, then
        // opens mLinkUrl through LaunchpadUtils.
        mGetView = view.findViewById(R.id.tool_bar_btn);
        mGetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (!AISquareUtils.checkDuduAndJump()) {
                    return;
                }
                DuerSdkImpl duerSdk = DuerSdkManager.getDuerSdk();
                duerSdk.sendLinkClickedEvent(
                        "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_get_same", null,
                        AISquareStatistic.getClickResourceData("detail", str2Long(mFigureId), -1), null);
                AISquareUtils.report(AISquareUtils.EVENT_CLICK_DETAIL_GET_SAME, mType);
                LaunchpadUtils.dealwithLaunchUrl(getActivity(), mLinkUrl);
            }
        });
        // The initial icon and count come from the arguments, before any tap.
        mLikeIv.setImageResource(mIsLiked ? R.drawable.dudu_aisquare_ic_liked : R.drawable.dudu_aisquare_ic_like);
        mLikeNumTv.setText(AISquareUtils.getCountStr(mLikeNum));
        mLikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (!AISquareUtils.checkDuduAndJump()) {
                    return;
                }
                DuerSdkImpl duerSdk = DuerSdkManager.getDuerSdk();
                // optType is computed from the state before the toggle below: 1 to like, 2 to
                // unlike. interactID 1 marks a like and 2 a collect, and scene is 1008 in both.
                duerSdk.sendLinkClickedEvent(String.format(
                        "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/content/interact?cuid=%s" + "&" + "version=%s"
                                + "&" + "resourceID=%s" + "&" + "authorID=%s" + "&" + "interactID=%d" + "&" + "scene=%d"
                                + "&" + "optType=%d",
                        DeviceIdUtils.getStandbyDeviceId(), BuildConfigUtils.getVersionCode(), mFigureId, mduId, 1L,
                        1008, mIsLiked ? 2L : 1L), null, null);
                // Local state flips without waiting for a reply. Example: not liked with 5 likes
                // becomes liked with 6, sending optType 1 above and 1 in the statistic below. A
                // second tap returns to 5 with 2 in both.
                mIsLiked = !mIsLiked;
                mLikeIv.setImageResource(mIsLiked ? R.drawable.dudu_aisquare_ic_liked : R.drawable.dudu_aisquare_ic_like);
                if (mIsLiked) {
                    mLikeNum += 1;
                } else {
                    mLikeNum -= 1;
                }
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_like", null,
                        AISquareStatistic.getInteractResourceData("detail", str2Long(mFigureId), -1,
                                mIsLiked ? 1 : 2), null);
                mLikeNumTv.setText(AISquareUtils.getCountStr(mLikeNum));
                // Stored after every toggle so the latest liked and collected pair for this figure
                // is kept.
                saveStatus2Sp();
            }
        });
        // Collect mirrors the like button, with interactID 2 and its own count and icons.
        mCollectIv.setImageResource(mIsCollected ? R.drawable.dudu_aisquare_ic_collected : R.drawable.dudu_aisquare_ic_collect);
        mCollectNumTv.setText(AISquareUtils.getCountStr(mCollectNum));
        mCollectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (!AISquareUtils.checkDuduAndJump()) {
                    return;
                }
                DuerSdkImpl duerSdk = DuerSdkManager.getDuerSdk();
                duerSdk.sendLinkClickedEvent(String.format(
                        "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/content/interact?cuid=%s" + "&" + "version=%s"
                                + "&" + "resourceID=%s" + "&" + "authorID=%s" + "&" + "interactID=%d" + "&" + "scene=%d"
                                + "&" + "optType=%d",
                        DeviceIdUtils.getStandbyDeviceId(), BuildConfigUtils.getVersionCode(), mFigureId, mduId, 2L,
                        1008, mIsCollected ? 2L : 1L), null, null);
                mIsCollected = !mIsCollected;
                mCollectIv.setImageResource(mIsCollected ? R.drawable.dudu_aisquare_ic_collected : R.drawable
                        .dudu_aisquare_ic_collect);
                if (mIsCollected) {
                    mCollectNum += 1;
                } else {
                    mCollectNum -= 1;
                }
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square_collect", null,
                        AISquareStatistic.getInteractResourceData("detail", str2Long(mFigureId), -1,
                                mIsCollected ? 1 : 2), null);
                mCollectNumTv.setText(AISquareUtils.getCountStr(mCollectNum));
                saveStatus2Sp();
            }
        });
        // Without this query no status directive is requested, so the follow icon stays hidden on
        // the account's own items.
        if (!TextUtils.equals(mduId, String.valueOf(DuDuAccount.getDuDuId()))) { //自己的无需请求是否关注
            queryFollowStatus();
        }
    }

    /**
     * Asks for the follow status of mduId. The answer comes back later as a
     * FollowDuNumberAuthorStatus directive handled in onDirective. authorID stays 0 when mduId
     * does not parse.
     */
    private void queryFollowStatus() {
        final FollowParams followParams = new FollowParams();
        try {
            followParams.authorID = Long.parseLong(mduId);
        } catch (Exception e) {
        }
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/author/status", null, followParams, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added in onCreate and removed in onDestroy, so replies to the status
        // query sent from initView reach this fragment while it exists.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    /**
     * Handles three directive names in one namespace. Directives without a header, or with another
     * name or namespace, are ignored.
     */
    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        if (directive.header != null && "FollowDuNumberAuthorStatus".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Dismisses the loading dialog posted by the follow tap; this also runs for
                // replies to the first query.
                postEvent(new CommonEvent.DialogEvent("", false));
                // The payload is read by turning the whole directive into JSON and taking its
                // payload object. A missing followStatus yields -1, which falls to the follow icon
                // below.
                JSONObject payload = new JSONObject(directive.toString());
                payload = payload.optJSONObject("payload");
                mFollowStatus = payload.optLong("followStatus", -1);
                mFollowIv.setVisibility(View.VISIBLE);
                // 1:未关注；2:已关注；3:好友。
                if (mFollowStatus == 1) {
                    mFollowIv.setImageResource(R.drawable.dudu_ic_follow);
                } else if (mFollowStatus == 2) {
                    mFollowIv.setImageResource(R.drawable.dudu_ic_followed);
                } else if (mFollowStatus == 3) {
                    mFollowIv.setImageResource(R.drawable.dudu_friend_ic);
                } else {
                    mFollowIv.setImageResource(R.drawable.dudu_ic_follow);
                }
            } catch (Exception e) {
            }
        } else if (directive.header != null && "FollowDuNumberAuthor".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // After a follow or unfollow reply the status is queried again, so the icon is
                // only ever set from a status directive.
                queryFollowStatus();
            } catch (Exception e) {
            }
        } else if (directive.header != null && "UnfollowDuNumberAuthor".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                queryFollowStatus();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Payload params for the follow, unfollow and status links, adding the numeric author id.
     */
    public static final class FollowParams extends LinkClickedPayload.Params {

        public long authorID;

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Writes one fixed key, so each call replaces the previous entry. The value joins figure id,
     * liked flag and collected flag with underscores, e.g. "42_1_0" for liked and not collected.
     */
    private void saveStatus2Sp() {
        try {
            SharePreferenceUtil.put("dudu_aisquare_status_key", mFigureId
                    + "_" + (mIsLiked ? "1" : "0") + "_" + (mIsCollected ? "1" : "0"));
        } catch (Exception e) {
        }
    }

    /**
     * Source label shown in mFromTv, supplied by each detail type.
     */
    protected abstract String getFromTxt();

    /**
     * Returns -1 when parsing fails; e.g. "42" gives 42 and "" gives -1.
     */
    private long str2Long(String str) {
        long ret = -1;
        try {
            ret = Long.parseLong(str);
        } catch (Exception e) {
        }
        return ret;
    }
}
