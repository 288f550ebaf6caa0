/*
 * Lets the user browse, preview and apply skins. initView wires a list, a full-size preview and an
 * apply button, then asks SkinHttp for the skin configuration. Skin lists arrive in
 * onSkinDataEvent, which moves the skin matching SkinEngine's current suffix to the front and
 * marks it selected. When a match exists, position 0 is therefore the skin in use, and onItemClick
 * relies on that. onItemClick stores the tapped skin in mSkinData and sets up the preview and
 * button. onClick then either applies an owned skin through SkinEngine or hands an unowned one's
 * link to gotoActivity, which may open the exchange dialog built by showSkinDialog.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.util.proguard.KeepClassAll;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.skin.SkinCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.SkinDialog;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.bean.UserSkinData;
import com.baidu.voicesearch.user.skin.SkinHttp;
import com.baidu.voicesearch.user.ui.adapters.SkinAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心（皮肤商城二级页）
 */
@KeepClassAll
public class SkinFragment extends DuerBaseFragment implements View.OnClickListener,
        SkinAdapter.SkinItemClickListener {
    private RecyclerView skinRecycler;
    private SkinAdapter skinAdapter;
    private TextView applyButton;
    private ImageView fullSkinView;
    private TextView noteView;
    /**
     * The item last tapped in the list, null until the first onItemClick. While it is null the
     * apply branch of onClick does nothing. showSkinDialog also reads its id when reporting.
     */
    private UserSkinData mSkinData;
    private View loadingView;
    /**
     * Image URL for the single fallback entry that onSkinDataEvent builds when it receives no
     * skins.
     */
    private static final String NORMAL_SKIN_IMG = "https://static"
            + ".example" + "/imgs%2Fskin%2Fskin_classic_show_icon.png";

    /**
     * gotoActivity compares these ignoring case: the authority first, then one of the two paths.
     */
    private static final String URI_ACTION = "action";
    private static final String FILL_SKIN_FRAGMENT = "/FillSkinFragment";
    private static final String GOTO_CLOCK = "/GotoClock";

    public static final String TYPE_FRAGMENT = "FRAGMENT";
    public static final String TYPE_ACTIVITY = "ACTIVITY";

    private static final String FILL_SKIN
            = "native://action/FillSkinFragment?message=\u4f7f\u7528\u4e07"
            + "\u80fd\u788e\u7247\u8865\u5168&currentFragment=7&needFragment=8";

    // for debug
    public static final boolean DEBUG_SKIN = false;

    private static final String TAG = "skin";

    /**
     * Starts empty so that the adapter built in initView has a list to show. onSkinDataEvent
     * replaces this reference with each event's list and passes it on to the adapter.
     */
    private List<UserSkinData> skinDataList = new ArrayList<>();
    private static final String SERVER_URL = "https://static"
            + ".example";
    private int usingColor = Color.parseColor("#9B9B9B");
    private int applyColor = Color.parseColor("#EAEAEA");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerEventBus is paired with unregisterEventBus in onDestroy, so the @Subscribe
        // methods can be called at any point between onCreate and onDestroy.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_skin;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected void initView(View view) {
        loadingView = view.findViewById(R.id.user_skin_loading);
        skinRecycler = (RecyclerView) view.findViewById(R.id.user_skin_recycler);
        skinRecycler.setHasFixedSize(true);
        skinRecycler.setNestedScrollingEnabled(false);
        skinRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the current, possibly empty, list. Later data reaches it only
        // through setNewData in onSkinDataEvent.
        skinAdapter = new SkinAdapter(getContext(), skinDataList);
        skinAdapter.setItemClickListener(this);
        skinRecycler.setAdapter(skinAdapter);
        fullSkinView = (ImageView) view.findViewById(R.id.user_see_skin_view);
        fullSkinView.setOnClickListener(this);
        applyButton = (TextView) view.findViewById(R.id.user_skin_apply);
        applyButton.setOnClickListener(this);
        noteView = (TextView) view.findViewById(R.id.user_skin_note);
        // 请求皮肤兑换配置数据
        SkinHttp.getInstance(getContext()).getConfig();
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View view) {
        // A second tap that arrives too quickly is dropped, so one gesture cannot start two skin
        // changes.
        if (!SystemUtils.isFastDoubleClick()) {
            int id = view.getId();
            if (id == R.id.user_see_skin_view) {
                // Tapping the full preview dismisses it: updateView hides it together with the
                // apply button and the note.
                updateView();
            } else if (id == R.id.user_skin_apply) {
                if (null != mSkinData) {
                    // The item is copied into a final local so that the nested callbacks apply the
                    // skin chosen at tap time, even if mSkinData changes before they run.
                    final UserSkinData data = mSkinData;
                    String label = data.getLabel();
                    boolean own = data.isOwn();
                    // 拥有该皮肤
                    if (own) {
                        // Index 0 holds the skin that is currently selected, so its flag is
                        // cleared before switching. The refresh through onSkinDataEvent then
                        // selects the new skin.
                        UserSkinData skinData = skinDataList.get(0);
                        skinData.setSelect(false);
                        // 默认皮肤
                        if (TextUtils.isEmpty(label) || "default".equals
                                (label)) {
                            // 切换到主皮肤
                            SkinEngine.get().removeAnySkin();
                            // SkinEvent(false) marks the result as a non-member skin. Calling
                            // onSkinDataEvent directly with the same list re-sorts it against
                            // SkinEngine's new suffix.
                            postEvent(new CommonEvent.SkinEvent(false));
                            onSkinDataEvent(new UserEvent.SkinDataEvent
                                    (skinDataList));
                        } else if ("vip".equals(label) || "hero"
                                .equals(label)) {
                            // 会员皮肤
                            SkinEngine.get().changeToVip(new SkinCallback() {
                                @Override
                                public void onFinish(String message) {
                                    // For vip and hero, SkinEvent(true) is posted and the list is
                                    // re-sorted only once the engine reports that it has finished.
                                    postEvent(new CommonEvent.SkinEvent(true));
                                    onSkinDataEvent(new UserEvent
                                            .SkinDataEvent(skinDataList));
                                }
                            });
                        } else {
                            // 先下载, 后使用换肤引擎切换
                            SkinHttp.getInstance(getContext()).getSkin(data,
                                    new SkinCallback() {
                                        @Override
                                        public void onFinish(
                                                String skinFilePath) {
                                            Console.log.d(TAG, "onFinish: "
                                                    + skinFilePath);
                                            // For items flagged as debug, the path passed to the
                                            // callback is ignored and a fixed file name in
                                            // external storage is used instead.
                                            if (data.isDebug()) {
                                                // 测试skin包
                                                String externalDir = Environment
                                                        .getExternalStorageDirectory()
                                                        .getPath();
                                                skinFilePath = externalDir
                                                        + "/skinplugin-debug.apk";
                                            }
                                            // An empty path ends with the failure toast, and the
                                            // engine and the list are left unchanged.
                                            if (TextUtils
                                                    .isEmpty(skinFilePath)) {
                                                SystemUtils.showToast(
                                                        getContext(), R
                                                                .string
                                                                .user_skin_change_fail);
                                            } else {
                                                // The path is stored on the item before changeSkin
                                                // is called, because changeSkin receives the whole
                                                // item rather than the path.
                                                data.setFilePath(skinFilePath);
                                                SkinEngine.get()
                                                        .changeSkin(data,
                                                                new SkinCallback() {
                                                                    @Override
                                                                    public void onFinish(
                                                                            String message) {
                                                                        // The member flag on SkinEvent comes from the item's
                                                                        // tag, not from its label. A non-empty tag
                                                                        // containing the checked text posts true, as the vip
                                                                        // and hero branch does, and anything else posts
                                                                        // false.
                                                                        String tag
                                                                                = data
                                                                                .getTag();
                                                                        if (!TextUtils
                                                                                .isEmpty(tag) && tag
                                                                                .contains("会员")) {
                                                                            // 会员tag
                                                                            postEvent(new
                                                                                    CommonEvent.SkinEvent(true));
                                                                        } else {
                                                                            postEvent(new
                                                                                    CommonEvent.SkinEvent(false));
                                                                        }
                                                                        onSkinDataEvent(new
                                                                                UserEvent.SkinDataEvent
                                                                                (skinDataList));
                                                                    }
                                                                });
                                            }
                                        }
                                    });
                        }
                        // The toast and the scroll to the top run as soon as the chosen branch
                        // returns, which can be before its callback has re-sorted the list.
                        SystemUtils.showToast(getContext(),
                                getString(R.string.user_skin_apply_success));
                        skinRecycler.scrollToPosition(0);
                    } else {
                        // Unowned skins are not applied. The item's link decides what happens
                        // next.
                        gotoActivity(data.getLinkUrl());
                    }
                }
            }
        }
    }

    /**
     * A null or empty url does nothing. For a url shaped like FILL_SKIN, authority "action" and
     * path "/FillSkinFragment" lead to showSkinDialog with current "7" and need "8". Path
     * "/GotoClock" posts UserClockEvent and closes the fragment. Any other path under "action"
     * does nothing. Any other authority is passed to LaunchpadUtils, and the fragment closes.
     */
    private void gotoActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            uri.getScheme();
            String authority = uri.getAuthority();
            String path = uri.getPath();
            if (URI_ACTION.equalsIgnoreCase(authority)) {
                if (FILL_SKIN_FRAGMENT.equalsIgnoreCase(path)) {
                    String message = uri.getQueryParameter("message");
                    String need = uri.getQueryParameter("needFragment");
                    String current = uri.getQueryParameter("currentFragment");
                    showSkinDialog(message, current, need);
                } else if (GOTO_CLOCK.equalsIgnoreCase(path)) {
                    postEvent(new UserEvent.UserClockEvent());
                    finish();
                }
            } else {
                LaunchpadUtils.dealwithLaunchUrl(getContext(), url);
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent skinEvent) {
        // Runs on the main thread and injects the active skin into this fragment's root layout, so
        // its own views follow a skin change.
        SkinEngine.get().injectSkin(getRootLayout());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * The null check skips everything before initView has run. After that, the method hides the
     * loading view, the apply button, the preview and the note, leaving the bare list until the
     * next item tap.
     */
    private void updateView() {
        if (null != fullSkinView) {
            loadingView.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            fullSkinView.setVisibility(View.GONE);
            noteView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinDataEvent(UserEvent.SkinDataEvent skinEvent) {
        Console.log.i(TAG, "get skin data...");
        // The event's list becomes the field and is then reordered in place, so the list object
        // carried by the event is itself changed.
        skinDataList = skinEvent.dataList;
        if (null != skinDataList && skinDataList.size() != 0) {
            // 更新选中皮肤
            // 当前选中
            String skinLabel = SkinEngine.get().getSuffix();
            if (TextUtils.isEmpty(skinLabel)) {
                skinLabel = "default";
            }
            // For example, if getSuffix returns "vip", "hero,vip" contains it, so skinLabel
            // becomes "hero,vip". Items labelled "hero" or "vip" then both match, and the first of
            // them in the list wins. An empty suffix becomes "default", which matches items whose
            // label is empty or "default". Matching is by substring.
            if ("hero,vip".contains(skinLabel)) {
                skinLabel = "hero,vip";
            }
            for (int i = 0; i < skinDataList.size(); i++) {
                UserSkinData data = skinDataList.get(i);
                String label = data.getLabel();
                if (TextUtils.isEmpty(label)) {
                    label = "default";
                }
                if (skinLabel.contains(label)) {
                    // 找到当前皮肤放到首位并选中
                    skinDataList.remove(i);
                    data.setSelect(true);
                    // Removing the item before re-adding it keeps it in the list only once. The
                    // break stops at the first match, so only that item is marked selected here,
                    // and other items keep the select flags they already had.
                    skinDataList.add(0, data);
                    break;
                }
            }
        } else {
            // With a null or empty list, a single selected entry with an empty label is shown
            // instead. Its empty label sends an apply through the default branch of onClick.
            UserSkinData skinData = new UserSkinData();
            skinData.setLabel("");
            skinData.setOnline(true);
            skinData.setVip(false);
            skinData.setSelect(true);
            skinData.setName(getString(R.string.user_skin_classify_name));
            skinData.setImgUrl(NORMAL_SKIN_IMG);
            skinDataList = new ArrayList<>();
            skinDataList.add(skinData);
        }
        // The adapter receives the reordered list. updateView then hides the preview and the
        // button, because no item has been tapped yet in this list.
        skinAdapter.setNewData(skinDataList);
        updateView();
    }

    @Override
    public void onItemClick(View itemView, int position, UserSkinData data) {
        // Any exception is caught and ignored, which leaves the remaining updates undone. This
        // includes a ClassCastException when itemView is not an AutoLoadImageView, and a null
        // constant state.
        try {
            mSkinData = data;
            // 更新鉴赏皮肤图片
            AutoLoadImageView itemImageView = (AutoLoadImageView) itemView;
            Drawable tempDrawable = itemImageView.getDrawable();
            // The preview and the button are shown only when the tapped item already has an image
            // loaded.
            if (tempDrawable != null) {
                // newDrawable gives the preview its own drawable instance, so its bounds and state
                // stay separate from those of the list item's image.
                tempDrawable = tempDrawable.getConstantState().newDrawable();
                fullSkinView.setImageDrawable(tempDrawable);
                fullSkinView.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
            }

            // 更新按钮
            if (position == 0) {
                // After onSkinDataEvent, position 0 is the skin in use, so its button reads as in
                // use and cannot be clicked.
                applyButton.setText(R.string.user_skin_using);
                applyButton.setClickable(false);
                applyButton.setBackgroundResource(R.drawable
                        .user_skin_using_button_shape);
            } else {
                // The button falls back to a fixed label when the item has no title. For owned
                // items that text is immediately replaced with the apply text.
                String btnTitle = "立即加入";
                if (!TextUtils.isEmpty(data.getBtnTitle())) {
                    btnTitle = data.getBtnTitle();
                }
                applyButton.setText(btnTitle);
                if (data.isOwn()) {
                    applyButton.setText(R.string.user_skin_apply);
                    applyButton.setClickable(true);
                    applyButton.setBackgroundResource(R.drawable
                            .user_skin_apply_shape);
                } else {
                    applyButton.setClickable(true);
                    applyButton.setBackgroundResource(R.drawable
                            .user_skin_apply_shape);
                    // A custom button color recolors the background; this relies on the shape
                    // resource inflating to a GradientDrawable. parseSafeColor turns a malformed
                    // value into grey instead of an exception.
                    if (!TextUtils.isEmpty(data.getBtnColor())) {
                        GradientDrawable mGradientDrawable =
                                (GradientDrawable) applyButton.getBackground();
                        mGradientDrawable.setColor(parseSafeColor(data
                                .getBtnColor()));
                    }
                    String note = data.getNote();
                    if (!TextUtils.isEmpty(note)) {
                        // Turns each two-character backslash-n sequence in the note into a real
                        // line break.
                        note = note.replace("\\n", "\n");
                        noteView.setText(note);
                        noteView.setVisibility(View.VISIBLE);
                    } else {
                        noteView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * The first parse only tests the input. If it throws because the format is bad or the value is
     * null, the grey default is parsed instead. For example, "#50E3C2" returns that color and
     * "green?" returns #9B9B9B.
     */
    protected int parseSafeColor(String color) {
        String tempColor = "#9B9B9B";
        try {
            Color.parseColor(color);
            tempColor = color;
        } catch(Exception e) {
        }
        return Color.parseColor(tempColor);
    }


    private void showSkinDialog(String message, final String current, final String
            need) {
        // Builds "message(current/need)" and colors only the current count. For message "Fill",
        // current "7" and need "8", the text is "Fill(7/8)" and the span covers index 5 to 6, the
        // "7". message, current and need must be non-null, because their lengths are read.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(message).append("(").append(current).append("/").append(need)
                .append(")");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#50E3C2")),
                message.length() + 1, message.length() + 1 + current.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SkinDialog.show(getContext(), ssb,
                new SkinDialog.OnPositiveButton() {
                    @Override
                    public void onClick() {
                        Console.log.d(TAG, "onClick: report skin...");
                        // The counts are compared as integers, so both must be numeric strings or
                        // Integer.valueOf throws. Equal counts take the report branch. With need 8
                        // and current 7 only the shortage toast is shown.
                        if (Integer.valueOf(need) > Integer.valueOf(current)) {
                            SystemUtils.showToast(getContext(), "碎片不足，兑换失败");
                        } else {
                            // Reports the id of mSkinData, the item that was tapped before the
                            // apply button led here.
                            SkinHttp.getInstance(getContext()).reportSkinFragment
                                    (mSkinData.getId());
                            SystemUtils.showToast(getContext(), "兑换成功");
                        }
                    }
                });
    }
}
