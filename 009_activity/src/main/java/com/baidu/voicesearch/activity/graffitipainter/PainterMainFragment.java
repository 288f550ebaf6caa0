/*
 * Main page of the painting activity. onCreate registers for SDK directives, stores the user's VIP
 * flag in PainterUtils.sIsVip and reports page entry. initView checks the activityId argument,
 * saves it in PainterUtils.sActivityId, builds every asset URL from it and wires the reward and
 * join buttons. It then sends a link-clicked request for example artworks. The reply arrives later
 * as an ExamplePhoto directive, which onDirective parses to fill the two-column grid, hide the
 * loading view and show the participant count. The directive listener is removed in onDestroy.
 */
package com.baidu.voicesearch.activity.graffitipainter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.graffitipainter.award.PainterAwardFragment;
import com.baidu.voicesearch.activity.graffitipainter.bean.ExamplePhotoPayload;
import com.baidu.voicesearch.activity.graffitipainter.join.JoinFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PainterMainFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "PainterMainFragment";

    private AutoLoadImageView mAwardIv;
    private AutoLoadImageView mJoinView;
    private TextView mJoinNumTv;
    private TextView mActivityTimeTv;
    private RecyclerView mExamplesRv;
    private View mLoadingView;

    private PainterAdapter mAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so directives reach onDirective for the whole
        // fragment lifetime, not just while visible.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        //获取用户是否是vip
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean bean) {
                // A null bean counts as non-VIP; the join button reads this flag later to pick its
                // report event.
                PainterUtils.sIsVip = bean != null && bean.isVip;
            }
        }, false);
        //上报主页
        PainterUtils.report(PainterUtils.EVENT_ENTER_MAIN_PAGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_painter_main;
    }

    @Override
    protected void initView(View root) {
        final Bundle bundle = getArguments();
        // Every URL and request below depends on the id, so a page opened without arguments or
        // without an id closes before any view is set up.
        if (bundle == null) {
            //进来activityId = null
            finish();
            return;
        }
        String id = bundle.getString("activityId");
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        // Static and shared: PainterAwardFragment and PainterRewardAdapter build their URLs and
        // requests from it, so it must be set here before those screens open.
        PainterUtils.sActivityId = id;

        mJoinNumTv = root.findViewById(R.id.join_num_tv);
        // Color.parseColor throws on a string it cannot read, so the configured colour must be in
        // a form such as #RRGGBB.
        mJoinNumTv.setTextColor(Color.parseColor(ActivityConfig.getGraffitiColor()));
        //设置我的奖励
        mAwardIv = root.findViewById(R.id.award_iv);
        // Asset URLs follow one pattern, base path + activity id + file name; for id "abc" this
        // gives .../painter/abc/award.png.
        String rewardUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/award.png";
        mAwardIv.setImageUrlWithoutCorner(rewardUrl);
        mAwardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon after the first, so the reward screen
                // is not opened twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Without login the user is sent to the QR login screen and this page closes
                // instead of opening the rewards.
                if (!AccountManager.getInstance().isLogin()) {
                    StartupUtil.startQr(getActivity(), "", "微信扫码登陆",
                            "qr_type_login", "", "");
                    finish();
                    return;
                }
                //上报点击我的奖励
                PainterUtils.report(PainterUtils.EVENT_CLICK_AWARD);
                // Opens the reward screen by fragment class name; it gets no arguments and relies
                // on sActivityId set above.
                ActivityStart.startWithFragment(getActivity(),
                        PainterAwardFragment.class.getName());
            }
        });
        //设置活动时间
        mActivityTimeTv = root.findViewById(R.id.time_tv);
        mActivityTimeTv.setTextColor(Color.parseColor(ActivityConfig.getGraffitiColor()));
        mActivityTimeTv.setText(ActivityConfig.getGraffitiTime());
        //设置示例
        mExamplesRv = root.findViewById(R.id.examples_rv);
        // Starts empty; setNewData fills it when the ExamplePhoto directive arrives.
        mAdapter = new PainterAdapter(getActivity(), null);
        // Two columns of example images.
        mExamplesRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mExamplesRv.setAdapter(mAdapter);
        //设置标题
        AutoLoadImageView titleIv = root.findViewById(R.id.title_iv);
        String titleUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/title.png";
        titleIv.setImageUrlWithoutCorner(titleUrl);
        //设置笔
        AutoLoadImageView penView = root.findViewById(R.id.pen_iv);
        String penUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/pen.png";
        penView.setImageUrlWithoutCorner(penUrl);

        //设置示例
        AutoLoadImageView examplesView = root.findViewById(R.id.examples_iv);
        String examplesIvUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/examples.png";
        examplesView.setImageUrlWithoutCorner(examplesIvUrl);
        //加入活动
        mJoinView = root.findViewById(R.id.join_iv);
        String joinUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/join.png";
        mJoinView.setImageUrlWithoutCorner(joinUrl);
        mJoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (!AccountManager.getInstance().isLogin()) {
                    StartupUtil.startQr(getActivity(), "", "微信扫码登陆",
                            "qr_type_login", "", "");
                    finish();
                    return;
                }
                //上报点击加入活动
                PainterUtils.report(PainterUtils.sIsVip ?
                        PainterUtils.EVENT_CLICK_START_GAME_VIP :
                        PainterUtils.EVENT_CLICK_START_GAME_NOVIP);
                // The event id reported just above depends on sIsVip, which holds whatever the
                // last VIP callback stored, or false if none has run.
                ActivityStart.startWithFragment(getActivity(),
                        JoinFragment.class.getName());
            }
        });

        // Stays visible until a parsed ExamplePhoto directive hides it.
        mLoadingView = root.findViewById(R.id.ll_loading_root);

        //获取作品示例
        String getExamplesUri = "dueros://BOT_ID_PLACEHOLDER/album/photo/example?type=4";
        // The call returns nothing useful; the examples come back asynchronously through
        // onDirective.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(getExamplesUri, null, null);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Only ExamplePhoto directives in this namespace are handled; any other directive,
        // including the reward screen's ones, passes through untouched.
        if (directive.header != null && "ExamplePhoto".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The payload's "data" field is itself JSON text, so it is parsed a second time
                // with Gson. A missing payload makes payloadObject null, and the next line throws
                // into the catch.
                String response = directive.toString();
                JSONObject jsonObject = new JSONObject(response);
                JSONObject payloadObject = jsonObject.optJSONObject("payload");
                String json = payloadObject.optString("data");
                Gson gson = new Gson();
                ExamplePhotoPayload payloadBean = gson.fromJson(json, ExamplePhotoPayload.class);

                // optString gives an empty string when "data" is absent, and Gson returns null for
                // empty input, so a missing data field lands here and is treated as the activity
                // having ended.
                if (payloadBean == null) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动已结束");
                    finish();
                    return;
                }
                //到这里了，隐藏loading
                mLoadingView.setVisibility(View.GONE);
                //展示示例
                mAdapter.setNewData(payloadBean.photos);
                //展示参与活动的人数
                mJoinNumTv.setText(getString(R.string.activity_graffiti_join_num, getCountStr(payloadBean.joinCount)));
            } catch (Exception e) {
                // Any parse failure is also treated as an ended activity and closes the page, not
                // only logged.
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动已结束");
                finish();
                Console.log.e(TAG, "render examples, parse json err.." + e.getMessage());
            }
        }
    }

    /**
     * Formats the participant count. Below 10000 it is shown as is, for example 9876 gives "9876".
     * Otherwise it is shown in units of ten thousand with a "w" suffix, and anything over 1000
     * units (above 10,000,000) is capped at "999w+".
     */
    private String getCountStr(long count) {
        String countStr;
        if (count < 10000) {
            countStr = String.valueOf(count);
        } else {
            // Float division keeps the fraction: 12345 becomes 1.2345.
            float num = count * 1.0f / 10000f;
            if (num > 1000) {
                countStr = "999w+";
            } else {
                // The pattern keeps exactly one decimal and adds the literal w, with
                // DecimalFormat's default half-even rounding: 1.2345 becomes "1.2w" and 35000
                // gives "3.5w".
                DecimalFormat df = new DecimalFormat(".0w");
                countStr = df.format(num);
            }
        }
        return countStr;
    }
}
