/*
 * "My works" screen for one work type, given by the type argument (simple_figure, dynamic_figure
 * or image_story), where the user picks works to enter in a contest. During setup it asks for the
 * ids already entered. The AiThemeList directive that answers stores those ids and, while the list
 * is still empty, requests the works list. RenderFigureList and RenderAigcStoryList directives are
 * converted into MainDetailItemBean lists, each marked with its entered state, and handed to the
 * adapter. Submitting sends the selected ids as a link event; after that, AiThemeList directives
 * show a success popup and refresh the entered marks.
 */
package com.baidu.voicesearch.activity.summerai.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.SummerAiMainAdapter;
import com.baidu.voicesearch.activity.summerai.bean.FaceStoryData;
import com.baidu.voicesearch.activity.summerai.bean.FigureBean;
import com.baidu.voicesearch.activity.summerai.bean.MySubmitWorksload;
import com.baidu.voicesearch.activity.summerai.bean.RenderFiguresPayload;
import com.baidu.voicesearch.activity.summerai.bean.SummerAiMainBean;
import com.baidu.voicesearch.activity.summerai.popup.SummerAiPop;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故事我的作品
 */
public class SummerAiMineFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "SummerAiMineFragment";
    /**
     * The work type from the arguments, or empty when there are none. It picks the image names,
     * launch targets and request URLs, and it is compared with the from field of AiThemeList
     * payloads and copied into each converted item.
     */
    private String type;
    private AutoLoadImageView mTitleIv;
    private View mLoadingView;
    private View mEmptyView;
    private AutoLoadImageView mTryView;
    /**
     * Floating bar holding the cancel and submit buttons. It is hidden while the list drags or
     * settles and shown again when scrolling stops.
     */
    private View mSelectFloatView;
    private AutoLoadImageView mSelectDoneBtn;
    private RecyclerView mMyWorksRv;
    private SummerAiMainAdapter mAdapter;
    private View mCancelSelectBtn;

    /**
     * Set when a submit is sent and never cleared afterward. From then on, every AiThemeList
     * directive shows the success popup and hides the loading dialog.
     */
    private boolean mHasSubmit = false;
    /**
     * Ids already entered, taken from the last AiThemeList payload whose from matches type. It
     * stays null until then, and hasGamed treats null as nothing entered.
     */
    private List<Integer> mGamedIds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_mine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The directive listener lives from onCreate to onDestroy, which is wider than the view's
        // lifetime that onDirective relies on.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type", "");
        }

        view.findViewById(R.id.root_bg_view).setBackgroundColor(ActivityConfig.getSummerAiColor());

        mTitleIv = view.findViewById(R.id.title_iv);
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setBackgroundColor(ActivityConfig.getSummerAiColor());
        mTryView = view.findViewById(R.id.try_iv);

        // The title and try images are chosen by appending type to a fixed name, so each type
        // needs its own pair of images.
        mTitleIv.setImageUrlWithoutCorner("https://iot-paas-static.cdn.bcebos.com/image/watch-activity/summerai/mine_item_title_" + type + ".png");
        mTryView.setImageUrlWithoutCorner("https://iot-paas-static.cdn.bcebos.com/image/watch-activity/summerai/mine_item_try_" + type + ".png");

        mTryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // The screen closes before launching the creation screen that matches its type. An
                // unknown type only closes the screen.
                finish();
                if ("simple_figure".equals(type)) {
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(), "native://activity/com.baidu.voicesearch.aidraw.AIDrawMainActivity");
                } else if ("dynamic_figure".equals(type)) {
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(), "native://activity/com.baidu.voicesearch.aidraw.AIDrawMainActivity?type=DYNAMIC");
                } else if ("image_story".equals(type)) {
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(), "native://activity/com.baidu.voicesearch.faceshow.FaceShowStoryActivity");
                }
            }
        });

        mSelectFloatView = view.findViewById(R.id.select_view);
        mCancelSelectBtn = view.findViewById(R.id.select_cancel_iv);
        mCancelSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
            }
        });
        mSelectDoneBtn = view.findViewById(R.id.select_done_iv);
        mSelectDoneBtn.setImageUrlWithoutCorner(ActivityConfig.getSummerAiMineSelectedUrl());
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // getAllSelectedIds returns the selection as one string, which goes unchanged into
                // the ids query parameter. An empty string means nothing was picked, so only a
                // toast is shown.
                String allSelectedIds = mAdapter.getAllSelectedIds();
                if (TextUtils.isEmpty(allSelectedIds)) {
                    SystemUtils.showToast(getActivity(), "请选择要参赛的作品");
                } else {
                    // The loading dialog is hidden in onDirective when the next AiThemeList
                    // arrives, where mHasSubmit also triggers the success popup.
                    postEvent(new CommonEvent.DialogEvent("参赛中...", true));
                    mHasSubmit = true;
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/aiTheme/submit?from=%s&ids=%s", type, allSelectedIds), null, null);
                }
            }
        });
        mMyWorksRv = view.findViewById(R.id.my_works_rv);

        mMyWorksRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data and is filled through setNewData once a list directive
        // has been converted.
        mAdapter = new SummerAiMainAdapter(getActivity(), null, type, false, SummerAiMainAdapter.FROM_MINE);
        mMyWorksRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the select bar while the list is dragged or settling and shows it again at
                // idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mSelectFloatView.setVisibility(View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mSelectFloatView.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The entered-ids request is sent only after the adapter is attached. The works list is
        // requested later, when that request's AiThemeList answer arrives, so the entered marks
        // are known before items are built.
        mMyWorksRv.setAdapter(mAdapter);

        //获取已参赛作品ID
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/aiTheme/id/list?from=%s", type), null, null);
    }

    /**
     * Requests page 1 with up to 20 works for the current type. Both figure types use the same
     * list request and are told apart by from, SIMPLE or DYNAMIC, along with the device id and app
     * version code. Stories use their own list request without paging. The answer arrives as a
     * RenderFigureList or RenderAigcStoryList directive, and any other type sends nothing.
     */
    private void loadMyWorks() {
        if ("simple_figure".equals(type)) {
            int page = 1;
            int size = 20;
            String cuid = DeviceIdUtils.getStandbyDeviceId();
            String url = String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/simpleFigure/list?cuid=%s&version=%s&page=%d&size=%d&from=%s", cuid, DeviceUtil.getVersionCode(SystemServiceManager.getAppContext()), page, size, "SIMPLE");
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
        } else if ("dynamic_figure".equals(type)) {
            int page = 1;
            int size = 20;
            String cuid = DeviceIdUtils.getStandbyDeviceId();
            String url = String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/simpleFigure/list?cuid=%s&version=%s&page=%d&size=%d&from=%s", cuid, DeviceUtil.getVersionCode(SystemServiceManager.getAppContext()), page, size, "DYNAMIC");
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
        } else if ("image_story".equals(type)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/aigc/story/list", null, null);
        }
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
        // Entered-ids reply in the child_watch namespace. Its ids are stored only when from equals
        // this screen's type, so replies for other types change nothing but the submit popup.
        if (directive.header != null
                && "AiThemeList".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Once a submit has been sent, every AiThemeList shows the success popup and hides
                // the loading dialog, even when its from does not match.
                if (mHasSubmit) {
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        new SummerAiPop(getActivity(), ActivityConfig.getSummerAiSubmitSuccessUrl()).show();
                    }
                    postEvent(new CommonEvent.DialogEvent("", false));
                }

                // The payload is taken by turning the directive back into JSON and reading its
                // payload field as a string, which Gson then parses.
                String payload = new JSONObject(directive.toString()).optString("payload");

                Gson gson = new Gson();
                MySubmitWorksload payloadBean = gson.fromJson(payload, MySubmitWorksload.class);

                if (payloadBean != null) {
                    if (TextUtils.equals(payloadBean.from, type)) {
                        mGamedIds = payloadBean.ids;

                        // If no works are loaded yet, this reply starts loading them. Later
                        // replies only refresh the entered marks and clear the selections on the
                        // current items, then redraw the list.
                        if (ArrayUtils.isEmpty(mAdapter.getAllBeans())) {
                            loadMyWorks();
                        } else {
                            // 刷新参赛状态
                            for (SummerAiMainBean.MainDetailItemBean bean : mAdapter.getAllBeans()) {
                                bean.manualHasGamed = hasGamed(bean.id);
                                bean.manualHasSelected = false;
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                Console.log.e(TAG, "render AiThemeList e:" + e);
            }
        } else if (directive.header != null
                && "RenderFigureList".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Figure list reply. It is parsed the same way as AiThemeList, into
                // RenderFiguresPayload.
                String payload = new JSONObject(directive.toString()).optString("payload");

                Gson gson = new Gson();
                RenderFiguresPayload payloadBean = gson.fromJson(payload, RenderFiguresPayload.class);

                // Only scene MINE fills the list. A null payload or any other scene hides the
                // loading view and shows the empty view.
                if (payloadBean != null && "MINE".equals(payloadBean.scene)) {
                    mLoadingView.setVisibility(View.GONE);
                    dealWithMainBeans(convertFigures(payloadBean.list));
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Console.log.e(TAG, "render list e:" + e);
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else if (directive.header != null
                && "RenderAigcStoryList".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Story list reply. The stories are read from the stories array in rawPayload, and
                // a missing array throws, which leads to the empty view.
                JSONObject jsonPayload = new JSONObject(directive.rawPayload);
                JSONArray storiesJsonArray = jsonPayload.getJSONArray("stories");
                Gson temGson = new Gson();
                Type type = new TypeToken<List<FaceStoryData>>() {
                }.getType();
                List<FaceStoryData> storyList = temGson.fromJson(storiesJsonArray.toString(), type);

                // Non-empty lists are sorted newest first. For times 100 and 250, compare(100,
                // 250) returns 150, which is above zero, so the story at 250 comes first.
                if (storyList.size() > 0) {
                    Collections.sort(storyList, new Comparator<FaceStoryData>() {
                        @Override
                        public int compare(FaceStoryData o1, FaceStoryData o2) {
                            return (int) (o2.createTimeInS - o1.createTimeInS);
                        }
                    });

                    dealWithMainBeans(convertStories(storyList));
                } else {
                    // An empty stories array shows the empty view. The loading view is hidden in
                    // both cases.
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);
            } catch (final Exception e) {
                e.printStackTrace();
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts figures into list items, skipping null entries and keeping only status 3 to 5; for
     * example, status 2 or 6 is dropped. Each kept figure takes this screen's type as from, copies
     * its images and auth header, and gets its entered state from mGamedIds. Null or empty input
     * gives an empty list.
     */
    private List<SummerAiMainBean.MainDetailItemBean> convertFigures(List<FigureBean> beanList) {
        if (ArrayUtils.isEmpty(beanList)) {
            return new ArrayList<>();
        }

        List<SummerAiMainBean.MainDetailItemBean> result = new ArrayList<>();

        for (FigureBean bean : beanList) {
            if (bean == null) {
                continue;
            }

            int status = bean.status;
            if (status > 5) {
                continue;
            }

            if (status < 3) {
                continue;
            }

            SummerAiMainBean.MainDetailItemBean mainDetailItemBean = new SummerAiMainBean.MainDetailItemBean();
            mainDetailItemBean.from = type;
            mainDetailItemBean.id = bean.id;
            mainDetailItemBean.inputImage = bean.inputImage;
            mainDetailItemBean.outputImage = bean.outputImage;
            mainDetailItemBean.authHeader = bean.authHeader;
            mainDetailItemBean.manualHasGamed = hasGamed(mainDetailItemBean.id);

            result.add(mainDetailItemBean);
        }

        return result;
    }

    /**
     * Converts each non-null story into a list item, using image as inputImage and text as
     * outputText, with from set to this screen's type and the entered state from mGamedIds. Order
     * is kept, so the newest-first sort done in onDirective carries through to the list.
     */
    private List<SummerAiMainBean.MainDetailItemBean> convertStories(List<FaceStoryData> beanList) {
        if (ArrayUtils.isEmpty(beanList)) {
            return new ArrayList<>();
        }

        List<SummerAiMainBean.MainDetailItemBean> result = new ArrayList<>();

        for (FaceStoryData bean : beanList) {
            if (bean == null) {
                continue;
            }

            SummerAiMainBean.MainDetailItemBean mainDetailItemBean = new SummerAiMainBean.MainDetailItemBean();
            mainDetailItemBean.from = type;
            mainDetailItemBean.id = bean.id;
            mainDetailItemBean.inputImage = bean.image;
            mainDetailItemBean.outputText = bean.text;
            mainDetailItemBean.manualHasGamed = hasGamed(mainDetailItemBean.id);

            result.add(mainDetailItemBean);
        }

        return result;
    }

    /**
     * An empty list shows the empty view and leaves the adapter's current data in place. Otherwise
     * the empty view is hidden and the new list replaces the adapter data.
     */
    private void dealWithMainBeans(List<SummerAiMainBean.MainDetailItemBean> all) {
        if (ArrayUtils.isEmpty(all)) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mAdapter.setNewData(all);
        }
    }

    /**
     * True only when mGamedIds is non-empty and contains id. When mGamedIds is null, for example
     * before the first matching AiThemeList, every item counts as not entered.
     */
    private boolean hasGamed(int id) {
        return !ArrayUtils.isEmpty(mGamedIds)
                && mGamedIds.contains(id);
    }
}
