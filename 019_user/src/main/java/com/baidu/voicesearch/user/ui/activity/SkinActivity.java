/*
 * Shows the skin catalogue and lets the user browse, apply, share or unlock skins. onCreate sets
 * the theme, wires the views, registers with EventBus and asks SkinHttp.getNewConfig for the
 * catalogue filtered by filterTab; the groups come back as a UserEvent.UserSkinEvent.
 * onUserSkinEvent flattens the groups into skinDataList, makes one tab per group and fills the
 * ViewPager. onPageSelected keeps currentSkinData, the open button and the selected tab in step.
 * The open button then either applies an owned skin through SkinHttp.getSkin and
 * SkinEngine.changeSkin, or follows the skin's link through gotoActivity.
 */
package com.baidu.voicesearch.user.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.skin.SkinCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.ui.widget.LoadingDialog;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.SkinDialog;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.adapters.UserSkinAdapter;
import com.baidu.voicesearch.user.bean.UserSkinData;
import com.baidu.voicesearch.user.dufan.UserDuFanRuleFragment;
import com.baidu.voicesearch.user.skin.SkinHttp;
import com.baidu.voicesearch.user.skin.UserSkinBean;
import com.baidu.voicesearch.user.ui.UserSkinShareFragment;
import com.baidu.voicesearch.user.utils.UserBitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkinActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "skin";

    /**
     * Preference key for the guide flag; the guide click handler stores false under it once both
     * guide images have been shown.
     */
    private static final String SKIN_GUIDE_PREFS_KEY = "user_skin_guide_key";

    private static final String URL_PIC_GUIDE_ONE = "https://static.example/imgs/user/user_skin_guide_one.png";
    private static final String URL_PIC_GUIDE_TWO = "https://static.example/imgs/user/user_skin_guide_two.png";

    /**
     * gotoActivity compares these to the link's authority and path, ignoring case, to pick an
     * in-app action.
     */
    private static final String URI_ACTION = "action";
    private static final String FILL_SKIN_FRAGMENT = "/FillSkinFragment";
    private static final String GOTO_CLOCK = "/GotoClock";

    // 皮肤跳转业务类型
    public static final String TYPE_FRAGMENT = "FRAGMENT";
    public static final String TYPE_ACTIVITY = "ACTIVITY";
    public static final String TYPE_VIP = "VIP";

    private View skinRootView;
    private View loadingView;
    private ImageView guideView;

    private TextView noteView;
    private ImageView skinDescIv;
    private ImageView shareView;
    private AutoLoadImageView skinView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button openButton;
    /**
     * Flat list of every skin across all tab groups, in tab order; the pager adapter and page
     * positions index into it.
     */
    private List<UserSkinData> skinDataList = new ArrayList<>();
    private UserSkinAdapter skinAdapter;

    private int guideIndex = 0;

    /**
     * Maps the flat pager index of the first skin in each group to that group's tab index. For
     * groups of sizes 3 and 2 it holds {0:0, 3:1}.
     */
    private HashMap<Integer, Integer> tabMap = new HashMap<>();
    /**
     * Id of the skin to open on, read from the launch bundle by jumpToTab; "-1" stays in place
     * when no id is passed.
     */
    private String skinId = "-1";
    /**
     * Flat index of the skin whose id matches skinId; it stays 0 when nothing matches.
     */
    private int currentSelect = 0;

    /**
     * Skin on the current pager page; the open button, share title and fragment exchange all act
     * on it.
     */
    private UserSkinData currentSkinData;
    /**
     * Catalogue filter from the launch bundle, sent with the config request; "7" also shows the
     * rules icon.
     */
    private String filterTab = "";
    /**
     * Overlay that the share handler draws over the skin bitmap.
     */
    private BitmapDrawable maskBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.i(TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT +
                ", Build.DEVICE = " + Build.DEVICE);
        // Only on Android P and later, and only when BuildConfigUtils reports device "HW", does
        // the swipe-to-dismiss theme apply. Every other case gets the plain skin theme. The theme
        // must be set before setContentView so the layout inflates with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (TextUtils.equals(BuildConfigUtils.getDevice(), "HW")) {
                setTheme(R.style.UserSkinSwipeToDismissTheme);
            } else {
                setTheme(R.style.UserSkinTheme);
            }
        } else {
            setTheme(R.style.UserSkinTheme);
        }
        setContentView(R.layout.user_skin_fragment_layout);
        skinRootView = findViewById(R.id.skin_root_view);
        loadingView = findViewById(R.id.ll_loading_root);
        guideView = (ImageView) findViewById(R.id.skin_guide_view);
        tabLayout = (TabLayout) findViewById(R.id.skin_tab_view);
        skinView = (AutoLoadImageView) findViewById(R.id.skin_big_view);
        noteView = (TextView) findViewById(R.id.skin_note_view);
        skinDescIv = (ImageView) findViewById(R.id.skin_desc_iv);
        shareView = (ImageView) findViewById(R.id.user_skin_share_view);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a drawable in the big preview nothing is shared.
                Drawable currentDrawable = skinView.getDrawable();
                if (currentDrawable != null) {
                    // A fresh copy made from the drawable's constant state is converted to a
                    // bitmap, so the drawable the preview shows is not drawn into directly.
                    Drawable newDrawable = currentDrawable.getConstantState().newDrawable();
                    Bitmap bgBitmap = UserBitmapUtil.drawableToBitmap(newDrawable);
                    bgBitmap = UserBitmapUtil.combineBitmap(bgBitmap, maskBitmap.getBitmap());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bitmap", bgBitmap);
                    // Share title is the current skin's name, or "默认" when no skin is selected
                    // yet.
                    String skinName = currentSkinData != null ?
                            currentSkinData.getName() : "默认";
                    bundle.putString("text", skinName);
                    UserStart.startWithActivity(SkinActivity.this,
                            ShareActivity.class.getName(),
                            UserSkinShareFragment.class.getName(),
                            bundle);
                }
            }
        });

        // Tapping the big preview closes it, together with its note and share icon.
        skinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skinView.setVisibility(View.GONE);
                noteView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
            }
        });

        //皮肤-返回
        ImageView backView = findViewById(R.id.skin_back_button);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //皮肤-打开按钮
        openButton = (Button) findViewById(R.id.skin_open_button);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Owned skins are applied here. Unowned skins open their link instead.
                if (currentSkinData != null) {
                    final UserSkinData data = currentSkinData;
                    String skinLabel = data.getLabel();
                    if (data.isOwn()) {
                        // A missing label or the label "default" stands for the built-in look, so
                        // the active skin is removed and nothing is downloaded.
                        if (TextUtils.isEmpty(skinLabel) || "default".equals(skinLabel)) {
                            SkinEngine.get().removeAnySkin();
                            EventBus.getDefault().post(new CommonEvent.SkinEvent(false));
                            applyShowSuccess();
                        } else {
                            LoadingDialog.show(SkinActivity.this, "使用中...");
                            // The skin package is fetched first. Its result string is the local
                            // file path, and an empty path counts as failure.
                            SkinHttp.getInstance(SkinActivity.this).getSkin(data, new SkinCallback() {
                                @Override
                                public void onFinish(String result) {
                                    Console.log.d(TAG, "onFinish: " + result);
                                    String path = result;
                                    // Debug skins ignore the fetched path and load a fixed package
                                    // file from external storage.
                                    if (data.isDebug()) {
                                        path = Environment.getExternalStorageDirectory()
                                                .getPath() + "/skinplugin-debug.apk";
                                    }
                                    LoadingDialog.stop();
                                    if (TextUtils.isEmpty(path)) {
                                        SystemUtils.showToast(SkinActivity.this, R.string.user_skin_change_fail);
                                    } else {
                                        // The path is stored on the skin data before changeSkin,
                                        // which receives the same object.
                                        data.setFilePath(path);
                                        SkinEngine.get().changeSkin(data, new SkinCallback() {
                                            @Override
                                            public void onFinish(String message) {
                                                String tag = data.getTag();
                                                // The posted SkinEvent is true when the tag contains
                                                // "会员" or the type is VIP. Either condition alone is
                                                // enough, because && binds tighter than ||.
                                                if (!TextUtils.isEmpty(tag) && tag.contains("会员")
                                                        || TYPE_VIP.equals(data.getType())) {
                                                    EventBus.getDefault().post(new CommonEvent.SkinEvent(true));
                                                } else {
                                                    EventBus.getDefault().post(new CommonEvent.SkinEvent(false));
                                                }
                                                applyShowSuccess();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        gotoActivity(data.getLinkUrl());
                    }
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.skin_view_pager);
        // Keeps up to four pages on each side of the current one alive, and adds a 5dp gap between
        // pages.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPageMargin(ScreenUtil.dp2px(this, 5));

        // Square screens get a fixed 110x105dp pager.
        if(BuildConfigUtils.isSquare()) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = ScreenUtil.dp2px(this, 105);
            params.width = ScreenUtil.dp2px(this, 110);
            viewPager.setLayoutParams(params);
        }
        // Scaling and fading of pages comes from SkinTransformer. The first argument draws pages
        // in reverse order.
        viewPager.setPageTransformer(true, new SkinTransformer());
        // Registration comes before the config request so the catalogue event posted in reply can
        // reach onUserSkinEvent.
        registerEventBus();
        // Applies the current skin to this activity's own views.
        SkinEngine.get().apply(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Launch arguments are read from the ":duer:show_fragment_args" bundle. A missing
            // bundle leaves filterTab empty.
            Bundle bundle = intent.getBundleExtra(":duer:show_fragment_args");
            if (bundle != null) {
                filterTab = bundle.getString("filterTab");
            }
        }
        SkinHttp.getInstance(this).getNewConfig(filterTab);
        maskBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.user_skin_share_mask);
        // Sets skinId, which onUserSkinEvent reads to choose the opening page.
        jumpToTab();
    }

    /**
     * Reads "skinId" from the same launch bundle as onCreate. Without a bundle skinId keeps its
     * current value.
     */
    private void jumpToTab() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(":duer:show_fragment_args");
            if (bundle != null) {
                skinId = bundle.getString("skinId", "-1");
                Console.log.d(TAG, "skinId:" + skinId);
            }
        }
    }

    /**
     * Shows the success toast and redraws the open button. updateOpenButton then compares the
     * engine's new suffix with the current skin's label, so the button switches to its "using"
     * state.
     */
    private void applyShowSuccess() {
        SystemUtils.showToast(this, "使用成功");
        updateOpenButton(currentSkinData);
    }

    /**
     * Builds the custom view for one tab group: the group name at 11sp and 70% alpha, plus a "new"
     * badge only when getIsNew() is 1. These values match the unselected state set by
     * updateTabView.
     */
    private View makeTabView(UserSkinBean data) {
        View view = LayoutInflater.from(this).inflate(R.layout.user_skin_tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.skin_tab_title_view);
        textView.setText(data.getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        textView.setAlpha(0.7f);
        ImageView newView = view.findViewById(R.id.skin_tab_new_view);
        newView.setVisibility(data.getIsNew() == 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Any SkinEvent, including the ones this activity posts after applying a skin, reapplies the
     * current skin to this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent event) {
        SkinEngine.get().apply(this);
    }

    /**
     * 针对饭圈需要着色，逐个判断能否获取
     *
     * @param dataList
     */
    private void adjustSkinData(List<UserSkinBean> dataList) {
        // Level stored under "SP_KEY_DU_FAN_LEVEL", 0 when absent.
        int level = (Integer) SharePreferenceUtil.get("SP_KEY_DU_FAN_LEVEL", 0);
        for (UserSkinBean userSkinBean : dataList) {
            if (userSkinBean == null || ArrayUtils.isEmpty(userSkinBean.getSkinBeanList())) {
                continue;
            }
            for (UserSkinData userSkinData : userSkinBean.getSkinBeanList()) {
                // Only labels starting with "dufan" are level-gated. The required level is the
                // text after those five characters: with label "dufan3" and a stored level of 2, 2
                // < 3 marks the skin not owned with a grey "未获得" button.
                if (userSkinData != null && !TextUtils.isEmpty(userSkinData.getLabel())
                        && userSkinData.getLabel().startsWith("dufan")) {
                    try {
                        int userLevel = Integer.parseInt(userSkinData.getLabel().substring(5));
                        if (level < userLevel) {
                            userSkinData.setOwn(false);
                            userSkinData.setBtnTitle("未获得");
                            userSkinData.setBtnColor("#9B9B9B");
                        } else {
                            userSkinData.setOwn(true);
                            userSkinData.setBtnTitle("立即使用");
                            userSkinData.setBtnColor("#676868");
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Builds new groups that keep only skins whose type equals filterTab. Name and new flag come
     * from the source group, and groups left with no skins are dropped. Null groups and groups
     * with empty lists are skipped.
     */
    private List<UserSkinBean> filterSkins(List<UserSkinBean> dataList) {
        List<UserSkinBean> newList = new ArrayList<>();
        for (UserSkinBean userSkinBean : dataList) {
            if (userSkinBean == null || ArrayUtils.isEmpty(userSkinBean.getSkinBeanList())) {
                continue;
            }
            List<UserSkinData> realList = new ArrayList<>();
            for (UserSkinData userSkinData : userSkinBean.getSkinBeanList()) {
                if (userSkinData != null) {
                    if (filterTab.equals(userSkinData.getType())) {
                        realList.add(userSkinData);
                    }
                }
            }
            if (!ArrayUtils.isEmpty(realList)) {
                UserSkinBean data = new UserSkinBean();
                data.setName(userSkinBean.getName());
                data.setIsNew(userSkinBean.getIsNew());
                data.setSkinBeanList(realList);
                newList.add(data);
            }
        }
        return newList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSkinEvent(final UserEvent.UserSkinEvent event) {
        List<UserSkinBean> tempSkinDataList = event.skinBeanList;
        // A null or empty catalogue shows a "try later" toast and closes the screen.
        if (tempSkinDataList == null || tempSkinDataList.size() == 0) {
            SystemUtils.showToast(this, "皮肤太火爆了，等会再试试吧");
            finish();
            return;
        }

        // Filter "7" shows the description icon, which opens the rules fragment.
        if (!TextUtils.isEmpty(filterTab) && filterTab.equals("7")) {
            skinDescIv.setVisibility(View.VISIBLE);
            skinDescIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserStart.startWithFragment(SkinActivity.this,
                            UserDuFanRuleFragment.class.getName());
                }
            });
        }
        // Tab selection only restyles the title. Moving the pager is left to the tab views' own
        // click listeners.
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        updateTabView(tab, true);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        updateTabView(tab, false);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

        // realIndex is the position of the skin in the flat pager list
        int realIndex = 0;
        // Walks every group and every skin in order. Each skin gets its group index and is
        // appended to the flat list. For groups of sizes 3 and 2, flat indexes 0 to 2 get tab 0
        // and 3 to 4 get tab 1, and tabs are made at flat indexes 0 and 3.
        for (int i = 0; i < tempSkinDataList.size(); i++) {
            UserSkinBean data = tempSkinDataList.get(i);
            List<UserSkinData> skinBeanList = data.getSkinBeanList();
            for (int j = 0; j < skinBeanList.size(); j++) {
                UserSkinData skinData = skinBeanList.get(j);
                skinData.setTabIndex(i);
                skinDataList.add(skinData);
                // Ids are compared as strings. When several skins match, the last match wins.
                if (skinId.equals(String.valueOf(skinData.getId()))) {
                    currentSelect = realIndex;
                }
                // The first skin of each group creates that group's tab. The tab view is tagged
                // with the skin's flat index, so clicking the tab jumps the pager to the group's
                // first skin.
                if (j == 0) {
                    tabMap.put(realIndex, i);
                    TabLayout.Tab tab = tabLayout.newTab();
                    View tabView = makeTabView(data);
                    tabView.setTag(realIndex);
                    tabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            viewPager.setCurrentItem(index);
                        }
                    });
                    tab.setCustomView(tabView);
                    // The first group's tab starts selected.
                    if (i == 0) {
                        tab.select();
                    }
                    tabLayout.addTab(tab);
                }
                realIndex++;
            }
        }

        skinAdapter = new UserSkinAdapter(skinDataList);
        // Clicking a pager item opens the big preview for that position.
        skinAdapter.setOnItemClickListener(new UserSkinAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                updateItemView(view, position);
            }
        });
        viewPager.setAdapter(skinAdapter);
        viewPager.addOnPageChangeListener(this);

        // Button and current skin start from the first skin. setCurrentItem at the end moves to
        // currentSelect, and onPageSelected then updates both.
        currentSkinData = skinDataList.get(0);
        updateOpenButton(currentSkinData);

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (isShowGuide() && !"7".equals(filterTab)) {
            skinRootView.setVisibility(View.GONE);
            Glide.with(this).load(URL_PIC_GUIDE_ONE)
                    .placeholder(R.drawable.user_loading_error)
                    .error(R.drawable.user_loading_error)
                    .into(guideView);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideIndex++;
                    if (guideIndex >= 2) {
                        guideView.setVisibility(View.GONE);
                        skinRootView.setVisibility(View.VISIBLE);
                        SharePreferenceUtil.put(SKIN_GUIDE_PREFS_KEY, false);
                    } else {
                        Glide.with(SkinActivity.this).load(URL_PIC_GUIDE_TWO)
                                .placeholder(R.drawable.user_loading_error)
                                .error(R.drawable.user_loading_error)
                                .into(guideView);
                    }
                }
            });
            guideView.setVisibility(View.VISIBLE);
        }
        Console.log.d(TAG, "setCurrentItem:" + currentSelect);
        viewPager.setCurrentItem(currentSelect);

    }

    /**
     * Selected tabs get a 12sp title at full alpha, unselected tabs 11sp at 70%. The setSelected
     * call lets the title pick up selected-state resources.
     */
    private void updateTabView(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        TextView titleView = (TextView) view.findViewById(R.id.skin_tab_title_view);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 12f : 11f);
        titleView.setSelected(isSelected);
        titleView.setAlpha(isSelected ? 1f : 0.7f);
        titleView.invalidate();
    }

    /**
     * Fills the big preview for the clicked pager item. The item's own loaded image is reused, and
     * the share icon shows only for owned skins on devices where XTCShareManager reports support.
     */
    private void updateItemView(View view, int position) {
        if (skinView == null || noteView == null) {
            return;
        }
        UserSkinData skinData = skinDataList.get(position);
        // Notes can carry a literal backslash-n, which becomes a real line break; "a\nb" as typed
        // text shows on two lines.
        String note = skinData.getNote();
        if (!TextUtils.isEmpty(note)) {
            String realNote = note.replace("\\n", "\n");
            noteView.setText(realNote);
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }

        Drawable drawable = ((AutoLoadImageView) view).getDrawable();
        if (drawable != null) {
            // Copies the item's drawable through its constant state so preview and item don't
            // share one drawable. A GIF copy must be started to animate.
            Drawable newDrawable = drawable.getConstantState().newDrawable();
            skinView.setImageDrawable(newDrawable);
            if (newDrawable instanceof GifDrawable) {
                ((GifDrawable) newDrawable).start();
            }
            skinView.setVisibility(View.VISIBLE);
            // Compares constant states to the error placeholder's to tell whether the item image
            // failed to load.
            Drawable errorDrawable = getResources().getDrawable(R.drawable.user_loading_error);
            Drawable.ConstantState errorState = errorDrawable.getConstantState();
            // Share only owned skins whose image actually loaded
            if (XTCShareManager.getInstance().isSupport(this)
                    && skinData.isOwn() && !newDrawable.getConstantState().equals(errorState)) {
                shareView.setVisibility(View.VISIBLE);
            } else {
                shareView.setVisibility(View.GONE);
            }
        }

        // Unowned FRAGMENT or ACTIVITY skins that have a fragment URL show that image in the
        // preview instead, and the preview opens even when the item had no drawable.
        if((TYPE_FRAGMENT.equals(skinData.getType()) || TYPE_ACTIVITY.equals(skinData.getType()))
                && !skinData.isOwn()
                && !TextUtils.isEmpty(skinData.getFragmentUrl())) {
            skinView.setImageSkinUrl(skinData.getFragmentUrl());
            skinView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentSkinData, the open button and the tab in step with the page. Position 4 in the
     * 3+2 example selects the fifth skin and tab 1. A position past the list end keeps the
     * previous skin.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: " + position);
        try {
            if (position < skinDataList.size()) {
                currentSkinData = skinDataList.get(position);
            }
            updateOpenButton(currentSkinData);
            // Tab selection from here also runs the tab listener, so the tab's style follows
            // swipes.
            TabLayout.Tab tab = tabLayout.getTabAt(currentSkinData.getTabIndex());
            if (tab != null) {
                tab.select();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The button shows "using" and is disabled when the engine's suffix equals the skin's label,
     * with an empty suffix treated as "default". Otherwise the button is enabled. Owned skins read
     * "apply" in blue. Unowned skins show their own title (default "立即加入") and their own colour
     * when one is set.
     */
    private void updateOpenButton(UserSkinData skinData) {
        if (skinData == null) {
            return;
        }

        String tag = SkinEngine.get().getSuffix();
        tag = (TextUtils.isEmpty(tag) ? "default" : tag);
        if (tag.equals(skinData.getLabel())) {
            openButton.setText(R.string.user_skin_using);
            openButton.setEnabled(false);
            openButton.setBackgroundResource(R.drawable.user_skin_using_button_shape);
        } else {
            String title = "立即加入";
            if (!TextUtils.isEmpty(skinData.getBtnTitle())) {
                title = skinData.getBtnTitle();
            }
            openButton.setText(title);
            openButton.setEnabled(true);
            openButton.setBackgroundResource(R.drawable.user_skin_button_shape);

            if (skinData.isOwn()) {
                openButton.setText(R.string.user_skin_apply);
                // The background was just reset from the shape resource, so its fill colour is set
                // on that fresh drawable.
                GradientDrawable drawable = (GradientDrawable) openButton.getBackground();
                if (drawable != null) {
                    drawable.setColor(parseSafeColor("#3C77FC"));
                }
            } else {
                String skinBtnColor = skinData.getBtnColor();
                if (!TextUtils.isEmpty(skinBtnColor)) {
                    GradientDrawable drawable = (GradientDrawable) openButton.getBackground();
                    if (drawable != null) {
                        drawable.setColor(parseSafeColor(skinBtnColor));
                    }
                }
            }
        }
    }

    /**
     * Parses a colour string and falls back to blue "#3C77FC" when parsing throws, e.g. for "#ZZZ"
     * or null.
     */
    protected int parseSafeColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.parseColor("#3C77FC");
        }
    }

    /**
     * Routes a skin link. The authority "action" selects in-app handling: path "/FillSkinFragment"
     * opens the fragment-exchange dialog from the message, currentFragment and needFragment query
     * values. Path "/GotoClock" posts a clock event and closes this screen. Other action paths do
     * nothing. Links with any other authority go to LaunchpadUtils. Empty links are ignored.
     */
    private void gotoActivity(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        Uri uri = Uri.parse(linkUrl);
        String scheme = uri.getScheme();
        String host = uri.getAuthority();
        String path = uri.getPath();
        if (URI_ACTION.equalsIgnoreCase(host)) {
            if (FILL_SKIN_FRAGMENT.equalsIgnoreCase(path)) {
                String message = uri.getQueryParameter("message");
                String currentFragment = uri.getQueryParameter("currentFragment");
                String needFragment = uri.getQueryParameter("needFragment");
                showSkinDialog(message, currentFragment, needFragment);
            } else if (GOTO_CLOCK.equalsIgnoreCase(path)) {
                // 打卡页
                EventBus.getDefault().post(new UserEvent.UserClockEvent());
                finish();
            }
        } else {
            LaunchpadUtils.dealwithLaunchUrl(SkinActivity.this, linkUrl);
        }

    }

    /**
     * Builds text such as "收集碎片(3/5)" and colours only the current count. The span starts at
     * message length + 1, just after "(", and covers currentFragment's length; here that is 5 to
     * 6, the "3".
     */
    private void showSkinDialog(String message, final String currentFragment, final String needFragment) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(message).append("(")
                .append(currentFragment).append("/").append(needFragment).append(")");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#50E3C2")),
                message.length() + 1, message.length() + 1 + currentFragment.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SkinDialog.show(this, spannableString, new SkinDialog.OnPositiveButton() {
            @Override
            public void onClick() {
                // Counts are compared as integers. Needing more than the user holds shows a toast
                // and stops. Otherwise the exchange for the current skin's id is reported.
                if (Integer.valueOf(needFragment) > Integer.valueOf(currentFragment)) {
                    SystemUtils.showToast(SkinActivity.this, "碎片不足，兑换失败");
                    return;
                }
                if (currentSkinData != null) {
                    SkinHttp.getInstance(SkinActivity.this).
                            reportSkinFragment(currentSkinData.getId());
                }
            }
        });
    }

    private boolean isShowGuide() {
        return false;
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so the check keeps repeated
     * calls harmless. The unregister helper guards the other way.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Pages grow toward the centre: scale is (1 - |position|) * 0.06 + 0.97. Position 0 gives
     * 1.03, ±0.5 gives 1.00 and 1 gives 0.97. Only the exactly centred page is fully opaque; every
     * other page is at half alpha.
     */
    static class SkinTransformer implements ViewPager.PageTransformer {

        private static final float MAX_SCALE = 1.03f;
        private static final float MIN_SCALE = 0.97f;

        @Override
        public void transformPage(View view, float position) {
            if (position <= 1) {
                float scaleValue = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                view.setScaleX(scaleValue);
                view.setScaleY(scaleValue);
                view.setAlpha(position == 0 ? 1f : 0.5f);
            } else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setAlpha(0.5f);
            }
        }
    }


}
