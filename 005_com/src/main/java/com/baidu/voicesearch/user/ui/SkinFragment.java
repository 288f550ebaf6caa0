/*
 * Shows a list of skins with a full-size preview and an apply button, and switches the app skin
 * when an owned skin is applied. Skin data arrives as a SkinDataEvent on the event bus, and that
 * handler moves the skin in use to the top of the list and marks it selected. Clicking an item
 * stores it in mSkinData and sets up the preview and button. Applying then removes the skin,
 * switches to the vip skin, or downloads and loads a skin package, depending on the item's label.
 * Items the user does not own open their link URL instead, which may show a fragment-exchange
 * dialog, post a clock event or launch another page.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.skin.SkinCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.UserEvents;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.CompositionStore;
import com.baidu.voicesearch.user.bean.UserSkinData;
import com.baidu.voicesearch.user.skin.UserSkinManager;
import com.baidu.voicesearch.user.ui.adapters.SkinAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkinFragment extends DuerBaseFragment implements View.OnClickListener, SkinAdapter.SkinItemClickListener {
    /**
     * Replaced wholesale by onSkinDataEvent, after which index 0 is the skin currently in use,
     * which onClick and onItemClick rely on.
     */
    private List<UserSkinData> skinDataList = new ArrayList<>();
    public static final boolean DEBUG_SKIN = false;
    
    private SkinAdapter skinAdapter;
    private RecyclerView skinRecycler;
    private TextView applyButton;
    private ImageView fullSkinView;
    private TextView noteView;
    private View loadingView;
    private int usingColor = Color.parseColor("#9B9B9B");
    private int applyColor = Color.parseColor("#EAEAEA");

    public static final String TYPE_ACTIVITY = "ACTIVITY";
    public static final String TYPE_FRAGMENT = "FRAGMENT";

    private static final String NORMAL_SKIN_IMG = "https://cdn.example/assets%2Fimgs%2Fskin%2Fskin_classic_show_icon.png";
    private static final String SERVER_URL = "https://cdn.example";

    private static final String TAG = "skin";
    
    /**
     * Example of a link handled by gotoActivity: authority "action", path "/FillSkinFragment", so
     * showSkinDialog gets the message with currentFragment "7" and needFragment "8".
     */
    private static final String FILL_SKIN = "native://action/FillSkinFragment?message=使用万能碎片补全&currentFragment=7&needFragment=8";
    
    /**
     * Compared case-insensitively against the URI path in gotoActivity, so the leading slash from
     * Uri.getPath() must be part of the constant.
     */
    private static final String FILL_SKIN_FRAGMENT = "/FillSkinFragment";
    private static final String GOTO_CLOCK = "/GotoClock";

    private static final String URI_ACTION = "action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events for the whole fragment lifetime, including before initView has run.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_fragment_skin;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(UserResourceIds.id.user_skin_loading);
        skinRecycler = rootView.findViewById(UserResourceIds.id.user_skin_recycler);
        skinRecycler.setHasFixedSize(true);
        skinRecycler.setNestedScrollingEnabled(false);
        skinRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the initially empty list, and onSkinDataEvent later hands it the
        // reordered list through setNewData.
        skinAdapter = new SkinAdapter(getContext(), skinDataList);
        skinAdapter.setItemClickListener(this);
        skinRecycler.setAdapter(skinAdapter);

        fullSkinView = rootView.findViewById(UserResourceIds.id.user_see_skin_view);
        fullSkinView.setOnClickListener(this);
        applyButton = rootView.findViewById(UserResourceIds.id.user_skin_apply);
        applyButton.setOnClickListener(this);
        
        noteView = rootView.findViewById(UserResourceIds.id.user_skin_note);

        // Asks for the skin list; the fragment fills its list only when a SkinDataEvent is
        // delivered to onSkinDataEvent.
        UserSkinManager.getInstance(getContext()).loadSkinData();

    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped, so a double tap cannot start two skin
        // changes.
        if (SystemUtils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == UserResourceIds.id.user_see_skin_view) {
            // Tapping the preview closes it by hiding the preview, button and note.
            updateView();
        } else if (id == UserResourceIds.id.user_skin_apply) {
            // mSkinData is the last item tapped in the list; nothing happens until an item has
            // been tapped.
            UserSkinData skinData = mSkinData;
            if (skinData == null) return;

            String label = skinData.getLabel();
            if (skinData.isOwn()) {
                // Index 0 holds the skin in use, so it is deselected before the new skin is
                // applied; the refresh afterwards reselects whichever skin then heads the list.
                skinDataList.get(0).setSelect(false);

                // An empty or "default" label means the built-in skin: the skin is removed and the
                // list is re-sorted at once by calling the data handler directly with the current
                // list.
                if (TextUtils.isEmpty(label) || "default".equals(label)) {
                    SkinEngine.get().removeAnySkin();
                    postEvent(new CommonEvent.SkinEvent(false));
                    onSkinDataEvent(new UserEvents.SkinDataEvent(skinDataList));
                } else if ("vip".equals(label) || "hero".equals(label)) {
                    // 会员、勇者
                    SkinEngine.get().changeToVip(new SkinCallback() {
                        @Override
                        public void onFinish(String filePath) {
                            postEvent(new CommonEvent.SkinEvent(true));
                            onSkinDataEvent(new UserEvents.SkinDataEvent(skinDataList));
                        }
                    });
                } else {
                    // Other labels name a downloadable skin package: after the download the path
                    // is stored on the item and handed to SkinEngine to load, and an empty path
                    // aborts with a failure toast.
                    UserSkinManager.getInstance(getContext()).downloadSkin(skinData, new SkinCallback() {
                        @Override
                        public void onFinish(String filePath) {
                            Log.d(TAG, "onFinish: " + filePath);
                            // With DEBUG_SKIN set and a debug item, the downloaded path is
                            // replaced by a package on external storage.
                            if (DEBUG_SKIN && skinData.isDebug()) {
                                filePath = Environment.getExternalStorageDirectory().getPath() + "/skinplugin-debug.apk";
                            }
                            if (TextUtils.isEmpty(filePath)) {
                                SystemUtils.showToast(getContext(), Integer.valueOf(UserResourceIds.string.user_skin_change_fail));
                                return;
                            }
                            skinData.setFilePath(filePath);
                            SkinEngine.get().changeSkin(skinData, new SkinCallback() {
                                @Override
                                public void onFinish(String filepath) {
                                    // EventBus通知其他模块切换皮肤
                                    String tag = skinData.getTag();
                                    // Tags containing "会员" report a true SkinEvent, as the
                                    // vip/hero branch does; every other downloaded skin reports
                                    // false.
                                    if (!TextUtils.isEmpty(tag) && tag.contains("会员")) {
                                        postEvent(new CommonEvent.SkinEvent(true));
                                    } else {
                                        postEvent(new CommonEvent.SkinEvent(false));
                                    }
                                    onSkinDataEvent(new UserEvents.SkinDataEvent(skinDataList));
                                }
                            });
                        }
                    });
                }
                // The success toast and scroll to the top run right after the change is started,
                // before any of the asynchronous callbacks above have finished.
                SystemUtils.showToast(getContext(), getString(UserResourceIds.string.user_skin_apply_success));
                skinRecycler.scrollToPosition(0);

            } else {
                // Skins the user does not own lead to their link URL instead of being applied.
                String url = skinData.getLinkUrl();
                gotoActivity(url);
            }
        }
    }

    /**
     * Splits a link by URI authority: "action" links are handled in this fragment by path, and
     * anything else goes to LaunchpadUtils before the fragment closes; an empty URL does nothing.
     */
    private void gotoActivity(String url) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        if (URI_ACTION.equalsIgnoreCase(authority)) {
            if (FILL_SKIN_FRAGMENT.equalsIgnoreCase(path)) {
                String tips = uri.getQueryParameter("message");
                String needFragment = uri.getQueryParameter("needFragment");
                String currentFragment = uri.getQueryParameter("currentFragment");
                // The query parameters are passed as strings; showSkinDialog reads their lengths
                // and parses the counts, so a link missing one of them cannot be shown.
                showSkinDialog(tips, currentFragment, needFragment);
            } else if (GOTO_CLOCK.equalsIgnoreCase(path)) {
                postEvent(new UserEvents.ClockEvent());
                finish();
            }
        } else {
            Context context = getContext();
            LaunchpadUtils.dealwithLaunchUrl(context, url);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent event) {
        SkinEngine.get().injectSkin(getRootLayout());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Hides the loading indicator, preview, apply button and note together; it runs after data
     * arrives and when the preview is tapped. The null check covers calls before initView has
     * bound the views.
     */
    private void updateView() {
        if (fullSkinView != null) {
            loadingView.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            fullSkinView.setVisibility(View.GONE);
            noteView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinDataEvent(UserEvents.SkinDataEvent event) {
        Console.log.i(TAG, "get skin data...");

        List<UserSkinData> skinDataList = event.skinDataList;
        // The field is set before the empty check, so an empty or null list from the event is
        // replaced below by a one-item list holding the built-in skin.
        this.skinDataList = skinDataList;
        if (skinDataList == null || skinDataList.size() == 0) {
            skinDataList = new ArrayList<>();

            UserSkinData skinData = new UserSkinData();
            skinData.setLabel("");
            skinData.setOnline(true);
            skinData.setVip(false);
            skinData.setSelect(true);
            skinData.setName(getString(UserResourceIds.string.user_skin_classify_name));
            skinData.setImgUrl(NORMAL_SKIN_IMG);

            skinDataList.add(skinData);
            this.skinDataList = skinDataList;
        } else {
            // 把当前使用的皮肤移到列表首位并选中
            String suffix = SkinEngine.get().getSuffix();
            if (TextUtils.isEmpty(suffix)) {
                suffix = "default";
            }
            // A suffix of "hero" or "vip" is widened to "hero,vip", so either label matches below
            // by substring; the vip change in onClick uses one skin for both labels.
            if ("hero,vip".contains(suffix)) {
                suffix = "hero,vip";
            }

            // Moves the first matching item to index 0 and selects it; for example, with [A, B, C]
            // and C active, C is removed from index 2 and reinserted to give [C, A, B]. If nothing
            // matches, the order is left unchanged.
            for (int i = 0; i < skinDataList.size(); i++) {
                UserSkinData skinData = skinDataList.get(i);
                String label = skinData.getLabel();
                if (TextUtils.isEmpty(label)) label = "default";
                if (suffix.contains(label)) {
                    skinDataList.remove(i);
                    skinData.setSelect(true);
                    skinDataList.add(0, skinData);
                    break;
                }
            }
        }
        skinAdapter.setNewData(skinDataList);
        updateView();
    }
    
    /**
     * Item last tapped in the list, read by the apply button and by the exchange confirmation;
     * stays null until the first tap.
     */
    private UserSkinData mSkinData;
    
    @Override
    public void onItemClick(View view, int pos, UserSkinData skinData) {
        try {
            mSkinData = skinData;

            AutoLoadImageView imageView = (AutoLoadImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // A new drawable built from the constant state lets the preview show the image as
                // its own instance, separate from the list row's drawable.
                drawable = drawable.getConstantState().newDrawable();
                fullSkinView.setImageDrawable(drawable);
                fullSkinView.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
            }

            // Position 0 is the skin in use, so its button reads "using" and cannot be clicked.
            if (pos == 0) {
                applyButton.setText(UserResourceIds.string.user_skin_using);
                applyButton.setClickable(false);
                applyButton.setBackgroundResource(UserResourceIds.drawable.user_skin_using_button_shape);
            } else {
                // The item's own button title, or a fixed fallback, is shown; an owned skin then
                // overwrites it with the apply text.
                String btnTitle = !TextUtils.isEmpty(skinData.getBtnTitle()) ? skinData.getBtnTitle() : "立即加入";
                applyButton.setText(btnTitle);

                if (skinData.isOwn()) {
                    applyButton.setText(UserResourceIds.string.user_skin_apply);
                    applyButton.setClickable(true);
                    applyButton.setBackgroundResource(UserResourceIds.drawable.user_skin_apply_shape);
                } else {
                    applyButton.setClickable(true);
                    applyButton.setBackgroundResource(UserResourceIds.drawable.user_skin_apply_shape);
                    if (!TextUtils.isEmpty(skinData.getBtnColor())) {
                        ((GradientDrawable) applyButton.getBackground()).setColor(parseSafeColor(skinData.getBtnColor()));
                    }

                    if (!TextUtils.isEmpty(skinData.getNote())) {
                        String note = skinData.getNote();
                        // A literal backslash-n in the server note becomes a real line break.
                        note = note.replace("\\n", "\n");
                        noteView.setText(note);
                        noteView.setVisibility(View.VISIBLE);
                    } else {
                        noteView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tries the colour string once and falls back to #9B9B9B if parsing throws. For example, "#12"
     * is rejected and gives gray, while "#FF0000" is returned as red.
     */
    protected int parseSafeColor(String colorStr) {
        try {
            Color.parseColor(colorStr);
        } catch (Exception e) {
            colorStr = "#9B9B9B";
        }
        return Color.parseColor(colorStr);
    }

    /**
     * Builds "tips(current/need)" and colours only the current count. With tips "abc" and current
     * "7", the span runs from 4 to 5, just past the "(", and covers the "7".
     */
    private void showSkinDialog(String tips, String currentFragment, final String needFragment) {
        SpannableStringBuilder compositionBuilder = new SpannableStringBuilder();
        compositionBuilder.append(tips).append("(").append(currentFragment).append("/").append(needFragment).append(")");
        compositionBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#50E3C2"))
                , tips.length() + 1, tips.length() + 1 + currentFragment.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        CompositionStore.showDialog(getContext(), compositionBuilder, new CompositionStore.CompositionUpdateEvent() {
            @Override
            public void onConfirm() {
                Log.d(TAG, "onClick: report skin...");
                // Both counts must parse as integers; the exchange is refused when more fragments
                // are needed than are held, for example 8 > 7 for the sample link.
                if (Integer.valueOf(needFragment) > Integer.valueOf(currentFragment)) {
                    SystemUtils.showToast(getContext(), "碎片不足，兑换失败");
                    return;
                }

                // Exchanges the item last tapped, held in mSkinData; the success toast is shown as
                // soon as the request is made.
                UserSkinManager.getInstance(getContext()).exchangeSkin(mSkinData.getId());
                SystemUtils.showToast(getContext(), "兑换成功");
                
            }
        });
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
