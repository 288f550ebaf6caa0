/*
 * Shows a comic chapter as a vertically scrolling, zoomable image list whose pages arrive as
 * "readComic" directives on the event bus, and drives a caption strip and TTS audio for the page
 * most in view. onDirectiveEvent parses each payload, appends a summary item after the images, and
 * either seeds the adapter (restoring saved progress) or appends to it; load-more requests go back
 * out through sendLinkEvent with the next URL, so data loops between adapter and event bus. Scroll
 * callbacks track firstVisibleItem, pick the caption page with getOptimalItem, save progress when
 * scrolling stops and feed the read recorder, whose report URL is sent in onDestroy. The title
 * bar, bottom menu and caption share visibility rules: the caption shows only while the menu is
 * hidden, text is toggled on and the chapter allows text.
 */
package com.baidu.voicesearch.comic.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.comic.AnimaUtil;
import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.ComicEvent;
import com.baidu.voicesearch.comic.ComicFormat;
import com.baidu.voicesearch.comic.ComicHelper;
import com.baidu.voicesearch.discovery.comic.ComicSeekBar;
import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ZoomRecyclerView;
import com.baidu.voicesearch.comic.chapter.ComicChapterActivity;
import com.baidu.voicesearch.comic.vip.ComicVipGuideFragment;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives both chapter data and reload commands only as subscribed events, so it stays registered
 * on the event bus from onCreate until onDestroy.
 */
public class ComicDetailFragment extends ComicBaseFragment {

    /**
     * Fallback heights used by getOptimalItem until the real image and screen heights are
     * measured; with these defaults an item qualifies once more than 150 px of it is visible (250
     * * 0.6), since that is smaller than 360 * 0.6 = 216.
     */
    private static final int DEFAULT_IMAGE_HEIGHT = 250;// 默认值
    private static final int DEFAULT_SCREEN_HEIGHT = 360;
    private static final float switchRate = 0.6f; // 显示1的60%时候 显示text

    private SwipeBackRelativeLayout swipeBackRelativeLayout;
    private ZoomRecyclerView comicRecycler;

    private View titleView;
    private View loadingView;// 加载的View
    private View loadEndView;

    private TextView speakTv;
    private ImageView nextImg;

    private TextView nameView;


    private RelativeLayout menuLayout;
    private ImageView chapterImg;
    private ImageView textImg;
    private ImageView ttsImg;

    /**
     * True until a reload event; once false, the next first chapter is not scrolled to the saved
     * position and its progress is reset to 0 instead.
     */
    private boolean scroll = true;

    private ComicDetailAdapter comicDetailAdapter;
    private ComicDetailReadRecorder comicDetailReadRecorder = new ComicDetailReadRecorder();//阅读记录

    /**
     * Updated on every onScrolled call; users clamp it to the last adapter index before reading
     * it.
     */
    private int firstVisibleItem;

    /**
     * Holds the most recent accepted payload; null before the first one and after a reload, and
     * most view updates check it before reading chapter flags.
     */
    private ComicDetailBean detailBean; //当前数据源

    /**
     * Both flags are loaded from preferences in onCreate, default to true, and are written back on
     * every toggle.
     */
    private boolean isShowText = false;
    private boolean isTts = false;

    /**
     * Zero means not yet measured; updateImageAndScreenHeight fills each value once, and
     * getOptimalItem falls back to the defaults while it is zero.
     */
    private int imageHeight = 0;
    private int screenHeight = 0;

    /**
     * Page currently chosen for caption and TTS; only handlerTextAndTts changes it.
     */
    private ComicDetailBean.ChapterImage curChapterImage;

    /**
     * Time of the last VIP guide launch that was let through, used by isFastShowVipFrag for
     * debouncing.
     */
    private long lastShowVipFragTime = 0;

    /**
     * Read from the "first_read" preference; while it is true setTtsPlay never starts audio.
     */
    boolean isFirstRead;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets ComicConstants.mBackMain so the swipe-back listener may finish this fragment, and
        // loads the text, voice and first-read flags, each defaulting to true.
        super.onCreate(savedInstanceState);
        Console.log.d("comic", "ComicDetailFragment onCreate");

        registerEventBus();

        MtjSdk.sendEventStart(getContext(), "73702");

        ComicConstants.mBackMain = true;
        isShowText = (boolean) SharePreferenceUtil.get("text_is_open", true);
        isTts = (boolean) SharePreferenceUtil.get("voice_is_open", true);
        isFirstRead = (boolean) SharePreferenceUtil.get("first_read", true);
        //默认开启文字显示，tts播放
        Console.log.d("comic", "ComicDetailFragment isShowText:" + isShowText + ", isTts:" + isTts + ", isFirstRead:"
                + isFirstRead);
    }

    @Override
    public void onStart() {
        super.onStart();
        Console.log.d("comic", "ComicDetailFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Console.log.d("comic", "ComicDetailFragment onResume");
    }

    protected int getLayoutId() {
        return R.layout.comic_detail_layout;
    }

    protected void initView(View view) {
        // Views are looked up and every listener is attached here; the adapter starts empty and is
        // filled only when onDirectiveEvent handles the first directive.
        ComicGuideHelper.checkGuide(getActivity(), view);

        swipeBackRelativeLayout = (SwipeBackRelativeLayout) view.findViewById(R.id.comic_swipe_layout);
        swipeBackRelativeLayout.setSBROnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Console.log.d("comic", "ComicConstants.mBackMain:" + ComicConstants.mBackMain);
                // The swipe-back callback finishes the fragment only while mBackMain is set and
                // returns false so the layout keeps its own handling.
                if (ComicConstants.mBackMain) {
                    finish();
                }
                return false;
            }
        });
        // Returning true consumes every touch that reaches the layout itself, so it does not fall
        // through to views underneath.
        swipeBackRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        loadingView = view.findViewById(R.id.ll_loading_root);
        // Stays visible until a directive is handled, a VIP check blocks loading, or a reload
        // shows it again.
        loadingView.setVisibility(View.VISIBLE);

        titleView = view.findViewById(R.id.comic_detail_title_view);

        speakTv = (TextView) view.findViewById(R.id.comic_detail_speak_tv);
        if (BuildConfigUtils.isLightVersion()) {
            // The caption limit here is what setNextTextRunnable reads through getMaxLines when
            // deciding whether to cut the text.
            speakTv.setMaxLines(2);
        }
        nextImg = (ImageView) view.findViewById(R.id.comic_detail_next_tv);

        nameView = (TextView) view.findViewById(R.id.comic_detail_title);

        menuLayout = (RelativeLayout) view.findViewById(R.id.comic_detail_menu_rl);
        chapterImg = (ImageView) view.findViewById(R.id.comic_detail_menu_chapter);
        textImg = (ImageView) view.findViewById(R.id.comic_detail_menu_text_img);
        ttsImg = (ImageView) view.findViewById(R.id.comic_detail_menu_voice_img);


        chapterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick debounces repeated taps on each menu button.
                if (!SystemUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getContext(), ComicChapterActivity.class));
                }
            }
        });

        textImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtils.isFastDoubleClick()) {
                    // Only the icon is refreshed; the caption is visible only while the menu is
                    // hidden, so the new setting applies when dismiss() hides the menu and calls
                    // setSpeakText.
                    isShowText = !isShowText;
                    SharePreferenceUtil.put("text_is_open", isShowText);
                    updateMenuTextImg();
                }
            }
        });
        ttsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtils.isFastDoubleClick()) {
                    // setTtsPlay runs right away: it stops any audio and restarts the current page
                    // only if voice is now on.
                    isTts = !isTts;
                    SharePreferenceUtil.put("voice_is_open", isTts);
                    updateMenuTtsImg();
                    setTtsPlay();
                }
            }
        });
        speakTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-text fragment with the raw words, escape sequences included,
                // under "cur_text", then stops audio so the two do not overlap.
                if (!SystemUtils.isFastDoubleClick() && curChapterImage != null && !TextUtils
                        .isEmpty(curChapterImage.getWords())) {
                    Console.log.d("传递 前 curText:" + curChapterImage.getWords());
                    Bundle bundle = new Bundle();
                    bundle.putString("cur_text", curChapterImage.getWords());
                    ComicStart.startWithFragment(getContext(), ComicDetailTextFragment.class.getName(), bundle);

                    if (LocalMediaPlayer.getInstance().isPlaying()) {
                        LocalMediaPlayer.getInstance().stop();
                    }
                }
            }
        });

        comicRecycler = (ZoomRecyclerView) view.findViewById(R.id.comic_detail_recycler);
        comicRecycler.setHasFixedSize(true);
        // Keeps up to 100 off-screen item views bound, so scrolling back shows pages without
        // binding them again.
        comicRecycler.setItemViewCacheSize(100);
        comicRecycler.setEnableScale(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        comicRecycler.setLayoutManager(linearLayoutManager);

        comicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops, the clamped first visible item sets the title, the
                    // current chapter and the saved progress (comic id, chapter, seq); chapter and
                    // seq stay 0 if no item is found. Example: with 12 items and firstVisibleItem
                    // 12, item 11 is used.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (detailBean != null) {
                            int total = comicDetailAdapter.getDataCount();
                            if (firstVisibleItem >= total) {
                                firstVisibleItem = total - 1;
                            }
                            ComicDetailBean.ChapterImage chapterImage = getItem(firstVisibleItem);
                            int chapter = 0;
                            int current = 0;
                            if (chapterImage != null && nameView != null) {
                                nameView.setText(chapterImage.getTitle());
                                chapter = chapterImage.getChapter();
                                current = chapterImage.getSeq();

                                ComicConstants.mCurrentChapter = chapter;
                            }
                            int comicId = detailBean.getParent();
                            Console.log.d("comic", "onScrollStateChanged: " + comicId + "-" + chapter + "-" + current);
                            ComicHelper.saveComicProgress(comicId, chapter, current);

                            // Measures image and screen height on the first idle state after data
                            // arrives if the earlier measurement did not finish.
                            updateImageAndScreenHeight(getItem(firstVisibleItem));
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Any drag or fling hides the title bar and menu.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        dismiss();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Runs on every scroll step: the first visible position is refreshed before the
                // caption/TTS choice and the read record, both of which depend on it.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                handlerTextAndTts(layoutManager);
                recordChapters();
            }
        });
        comicRecycler.setOnRecyclerClickListener(new ZoomRecyclerView.OnRecyclerClickListener() {
            @Override
            public void onClick() {
                showOrDismiss();
            }
        });
        comicRecycler.setOnScaleListener(new ZoomRecyclerView.OnScaleListener() {
            @Override
            public void onScale(float scale) {
                // Scales within 1% of 1.0 count as unzoomed. Example: 1.005 restores the caption
                // through setSpeakText, 1.02 hides it. Both branches act only when text is enabled
                // and allowed.
                if (scale < 0.99 || scale > 1.01) {//显示缩放操作
                    if (isShowText && speakTv.getVisibility() == View.VISIBLE && detailBean != null && detailBean
                            .isShowText()) {
                        speakTv.setVisibility(View.GONE);
                    }
                } else {//复原 或者 还原原来大小了
                    if (isShowText && speakTv.getVisibility() == View.GONE && detailBean != null && detailBean
                            .isShowText()) {
                        setSpeakText();
                    }
                }
            }
        });
        comicDetailAdapter = new ComicDetailAdapter(getContext(), null);
        // A page size of 1 is the number of items left before load-more triggers.
        comicDetailAdapter.setPageSize(1);// 设置默认加载更多的预加载条目数
        comicDetailAdapter.setOpenLoadMore(true);
        comicDetailAdapter.openAutoLoadMore();
        comicDetailAdapter.setLoadFailedView(R.layout.load_failed_layout);
        comicDetailAdapter.setLoadingView(R.layout.comic_detail_loading_more);

        // Inflated once with no parent and reused as the footer each time the chapter reports
        // NEW_AND_UPDATE.
        loadEndView = LayoutInflater.from(getContext()).inflate(R.layout.comic_detail_load_end, null);

        comicDetailAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // Without login no request is sent: the list is pushed back up 30 dp so the footer
                // leaves view, the loading flag is cleared and the QR login screen opens.
                if (!AccountManager.getInstance().isLogin()) {
                    comicRecycler.scrollBy(0, -ScreenUtil.dp2px(getContext(), 30));
                    comicDetailAdapter.setIsLoading(false);

                    MtjSdk.sendEvent(getContext(), "73704");
                    StartupUtil.startQr(getActivity(), "", "微信扫码登陆", "qr_type_login", "", "");
                    return;
                }
                Console.log.d("comic", "onLoadMore: " + isReload);
                if (detailBean != null) {
                    // The suffix status picks one of three outcomes: request the next chapter,
                    // show the vote-for-update footer, or end loading.
                    int status = detailBean.getSuffix().getSuffixStatus();
                    if (status == ComicConstants.ComicStatus.NOT_NEW) { //继续加载
                        if (!TextUtils.isEmpty(detailBean.getNextUrl())) {//继续加载
                            // The reply comes back later as a readComic directive, which
                            // onDirectiveEvent appends through setLoadMoreData.
                            sendLinkEvent(detailBean.getNextUrl());
                        } else {//加载异常
                            comicDetailAdapter.loadEnd();
                        }
                    } else if (status == ComicConstants.ComicStatus.NEW_AND_UPDATE) {
                        comicDetailAdapter.setLoadEndView(loadEndView);
                        final ComicSeekBar seekBar = (ComicSeekBar) loadEndView.findViewById(R.id
                                .comic_end_progress_bar);
                        final TextView updateStar = (TextView) loadEndView.findViewById(R.id
                                .comic_detail_end_update);
                        // Formats text1 with the vote target and enlarges that number 1.2x.
                        // Example: max 500 in "need 500 votes" gives index 5, so characters 5 to 8
                        // are enlarged; a number at index 0 gets no span.
                        int max = detailBean.getSuffix().getUpdateMax();
                        String text1 = String.format(detailBean.getSuffix().getText1(), max);
                        if (!TextUtils.isEmpty(text1)) {
                            int index = text1.indexOf(String.valueOf(max));
                            SpannableStringBuilder text1Style = new SpannableStringBuilder(text1);
                            if (index > 0) {
                                text1Style.setSpan(new RelativeSizeSpan(1.2f), index, index + String.valueOf(max)
                                        .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            updateStar.setText(text1Style);
                        }
                        final TextView signView = (TextView) loadEndView.findViewById(R.id.comic_detail_end_sign_up);
                        TextView lookView = (TextView) loadEndView.findViewById(R.id.comic_detail_end_look);
                        lookView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Voting is allowed once per loaded chapter: the local flag is
                                // set, the update URL is sent and the bar is redrawn with one
                                // extra vote; later taps only show a toast.
                                if (!detailBean.getSuffix().getVoted()) { // 没有助力过
                                    detailBean.getSuffix().setVoted(true);
                                    ComicHelper.sendLinkEvent(detailBean.getSuffix().getUpdateUrl());
                                    updateCurrentView(seekBar, signView, true);
                                    SystemUtils.showToast(getContext(), "助力成功");
                                } else { //助力过了

                                    SystemUtils.showToast(getContext(), "你已经助力过了");
                                }
                            }
                        });

                        // Draws the stored vote count without the extra vote before the footer is
                        // shown.
                        updateCurrentView(seekBar, signView, false);

                        loadEndView.setVisibility(View.VISIBLE);
                        comicDetailAdapter.loadEnd();
                    } else {//完结
                        comicDetailAdapter.loadEnd();
                    }
                } else {//异常
                    comicDetailAdapter.loadEnd();
                }
            }
        });
        comicRecycler.setAdapter(comicDetailAdapter);

        // Glide preloads 10 items ahead at original size through the same adapter-backed model
        // provider, so images are cached before they scroll in.
        FixedPreloadSizeProvider preloadSizeProvider = new FixedPreloadSizeProvider(Target.SIZE_ORIGINAL, Target
                .SIZE_ORIGINAL);
        ComicPreloadModelProvider modelProvider = new ComicPreloadModelProvider(getContext(), comicDetailAdapter);
        final RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<String>(Glide
                .with(this), modelProvider, preloadSizeProvider, 10);
        comicRecycler.addOnScrollListener(preloader);
    }


    /**
     * Walks the visible positions from top to bottom and returns the first whose on-screen height
     * exceeds 60% of the image height or of the screen height, else the first visible one.
     * Example: image 1000, screen 2000 gives thresholds 600 and 1200; a top item showing 300 px is
     * skipped and a next one showing 700 px is returned.
     */
    private int getOptimalItem(LinearLayoutManager linearLayoutManager) {
        int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int lastIndex = linearLayoutManager.findLastVisibleItemPosition();

        for (int index = firstIndex; index <= lastIndex; index++) {
            View view = linearLayoutManager.findViewByPosition(index);
            if (view != null) {
                Rect r = new Rect();
                // getGlobalVisibleRect clips to what is actually on screen, so a partly
                // scrolled-off item reports only its visible height.
                view.getGlobalVisibleRect(r);
                float itemHeight = r.bottom - r.top;
                int tempImageHeight = DEFAULT_IMAGE_HEIGHT;
                int tempScreenHeight = DEFAULT_SCREEN_HEIGHT;
                if (imageHeight > 0) {
                    tempImageHeight = imageHeight;
                }
                if (screenHeight > 0) {
                    tempScreenHeight = screenHeight;
                }
                if (itemHeight > tempImageHeight * switchRate || itemHeight > tempScreenHeight * switchRate) {
                    return index;
                }
            }
        }
        return firstIndex;
    }

    private void updateImageAndScreenHeight(ComicDetailBean.ChapterImage chapterImage) {
        // Each height is measured once: the image height comes from decoding the given page with
        // Glide asynchronously, so getOptimalItem uses the default until onResourceReady runs.
        if (imageHeight <= 0 && chapterImage != null && !TextUtils.isEmpty(chapterImage.getUrl())) {
            Glide.with(this).asBitmap().load(chapterImage.getUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageHeight = resource.getHeight();
                    Console.log.d("getImageHeight height2 " + imageHeight);
                }
            });
        }
        if (screenHeight <= 0) {
            // Any failure is ignored and leaves screenHeight at 0, so the next call tries again.
            try {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                screenHeight = dm.heightPixels;
                Console.log.d("getTestItem 5屏幕 screenHeight:" + screenHeight);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the seek bar to the vote count (plus one right after this user's vote) and fills text2
     * with the count and the votes remaining, highlighted yellow and enlarged 1.1x. Example: max
     * 100, current 40, just voted gives 41 and 59, with the span on "59".
     */
    private void updateCurrentView(ComicSeekBar seekBar, TextView signView, boolean isAutoUp) {
        if (detailBean == null || seekBar == null || signView == null) {
            return;
        }
        int max = detailBean.getSuffix().getUpdateMax();
        int curUpdate = detailBean.getSuffix().getCurrentUpdate();
        // The extra vote only changes the display; the suffix's stored current count is not
        // changed.
        if (isAutoUp) {
            //自动+1
            curUpdate = curUpdate + 1;
        }
        seekBar.setMax(max);
        seekBar.setProgress(curUpdate);


        String text2 = String.format(detailBean.getSuffix().getText2(), curUpdate, max - curUpdate);
        if (!TextUtils.isEmpty(text2)) {
            int index2 = text2.indexOf(String.valueOf(max - curUpdate));
            SpannableStringBuilder text2Style = new SpannableStringBuilder(text2);
            if (index2 > 0) {
                text2Style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD85D")), index2, index2 + String
                        .valueOf(max - curUpdate).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text2Style.setSpan(new RelativeSizeSpan(1.1f), index2, index2 + String.valueOf(max - curUpdate)
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            signView.setText(text2Style);
        }
    }

    /**
     * Index last handed to caption and TTS; it starts at -1 so that position 0 is handled too.
     */
    int lastIndex = -1;
    /**
     * Caption and audio restart only when the chosen page changes, so scrolling within one page
     * does not restart playback.
     */
    private void handlerTextAndTts(LinearLayoutManager linearLayoutManager) {

        int index = getOptimalItem(linearLayoutManager);
        if (index != lastIndex) {
            lastIndex = index;
            curChapterImage = getItem(index);
            setSpeakText();
            setTtsPlay();
        }
    }

    /**
     * Only items of type 20727, the type onDirectiveEvent gives every page image, are recorded;
     * the summary item appended after the pages is skipped.
     */
    private void recordChapters() {
        int total = comicDetailAdapter.getDataCount();
        if (firstVisibleItem >= total) {
            firstVisibleItem = total - 1;
        }
        ComicDetailBean.ChapterImage chapterImage = getItem(firstVisibleItem);
        if (chapterImage != null && chapterImage.getType() == 20727) {
            int chapter = chapterImage.getChapter();
            int current = chapterImage.getSeq();

            if (detailBean != null) {
                int comicId = detailBean.getParent();
                comicDetailReadRecorder.record(firstVisibleItem, comicId, chapter, current, detailBean.isCharged());
            }
        }
    }

    /**
     * Any exception from the adapter lookup becomes null, so every caller checks for null.
     */
    private ComicDetailBean.ChapterImage getItem(int index) {
        ComicDetailBean.ChapterImage chapterImage = null;
        try {
            chapterImage = comicDetailAdapter.getItem(index);
        } catch (Exception e) {
        }
        return chapterImage;
    }

    /**
     * The caption is refreshed after the menu is hidden because setSpeakText shows it only while
     * the menu is gone.
     */
    private void dismiss() {
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setAnimation(AnimaUtil.topOut());
            titleView.setVisibility(View.GONE);
        }
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setAnimation(AnimaUtil.bottomOut());
            menuLayout.setVisibility(View.GONE);//显示隐藏
            setSpeakText();
        }
    }

    /**
     * The title bar's visibility alone decides the direction of the toggle.
     */
    private void showOrDismiss() {
        if (titleView.getVisibility() == View.VISIBLE) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * The icons are refreshed because detailBean may have changed while the menu was hidden;
     * setSpeakText then hides the caption, since the menu is now visible.
     */
    private void show() {//显示头和底栏
        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setAnimation(AnimaUtil.topIn());
        }
        if (menuLayout.getVisibility() == View.GONE) {
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.setAnimation(AnimaUtil.bottomIn());
            updateMenuTextImg();
            updateMenuTtsImg();
            setSpeakText();
        }
    }

    @Override
    public void onStop() {
        // Stops page audio so it does not keep playing after the fragment is no longer visible.
        super.onStop();
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus, closes the event started in onCreate, and sends the read
        // recorder's report URL if it produced one.
        super.onDestroy();
        unregisterEventBus();

        MtjSdk.sendEventEnd(getContext(), "73702");

        String url = comicDetailReadRecorder.getReportUrl();
        if (url != null) {
            sendLinkEvent(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.i("comic", "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        Log.d("comic", "onDirectiveEvent: name->" + name);
        if (name.equals("readComic")) {
            ComicDetailBean tmpBean = ComicFormat.formatComicImageList(event.directive.rawPayload);
            // When the chapter must be bought, detailBean keeps the previous chapter and the list
            // is nudged up 30 dp so the load-more footer leaves view.
            if (checkNeedVip(tmpBean)) {
                comicRecycler.scrollBy(0, -ScreenUtil.dp2px(getContext(), 30));
                loadingView.setVisibility(View.GONE);
            } else {
                detailBean = tmpBean;

                if (detailBean == null || detailBean.getImageList() == null) {
                    SystemUtils.showToast(getContext(), "获取漫画失败了");
                } else {

                    comicDetailReadRecorder.setComicId(detailBean.getParent());

                    // Builds the summary item shown after the last page from the chapter's suffix
                    // data; its seq is one past the page count, for example 21 after 20 images.
                    ComicDetailBean.ChapterImage chapterImage = new ComicDetailBean.ChapterImage();
                    chapterImage.setType(20729);
                    chapterImage.setComicId(ComicConstants.mComicId);
                    chapterImage.setChapterId(detailBean.getId());
                    chapterImage.setSummary(detailBean.getSuffix().getText());
                    chapterImage.setStatus(detailBean.getSuffix().getSuffixStatus());
                    chapterImage.setChapter(detailBean.getChapter());
                    chapterImage.setTitle(detailBean.getName());

                    chapterImage.setSeq(detailBean.getImageList().size() + 1);
                    chapterImage.setFavorite(detailBean.isFavorite());
                    chapterImage.setLike(detailBean.isLike());

                    ComicConstants.mCurrentChapter = detailBean.getChapter();
                    ComicHelper.setCurrentFavoriteInfo(chapterImage);

                    List<ComicDetailBean.ChapterImage> tempImageList = detailBean.getImageList();
                    if (tempImageList != null) {
                        // Every page gets the chapter title, chapter number and page type so
                        // scroll handlers can read them from any item.
                        for (ComicDetailBean.ChapterImage tempImage : tempImageList) {
                            tempImage.setTitle(detailBean.getName());
                            tempImage.setType(20727);
                            tempImage.setChapter(detailBean.getChapter());
                        }

                        tempImageList.add(chapterImage);

                        // An empty adapter means this is the first chapter: heights are measured
                        // from its first image, the data replaces the list, and saved progress is
                        // restored.
                        if (comicDetailAdapter.getDataCount() == 0) {

                            updateImageAndScreenHeight(detailBean.getImageList().get(0));
                            Console.log.d("漫画详情第一条数据， comic_id:" + tempImageList.get(0).getComicId() + ", " +
                                    "chapterId:" + tempImageList.get(0).getChapter());
                            comicDetailAdapter.setRenewData(tempImageList);

                            nameView.setText(detailBean.getName());

                            // The third field of the saved progress is used as the seq to return
                            // to; seq 5 scrolls to position 4, and with no saved seq or after a
                            // reload progress is saved as 0.
                            int lastPosition = Integer.parseInt(ComicHelper.getComicProgress(detailBean.getParent())[2]);
                            if (lastPosition > 0 && scroll) {
                                comicRecycler.scrollToPosition(lastPosition - 1);
                            } else {
                                ComicHelper.saveComicProgress(detailBean.getParent(), chapterImage.getChapter(), 0);
                            }
                        } else {
                            // Later chapters are appended to the list.
                            comicDetailAdapter.setLoadMoreData(tempImageList);
                        }
                        loadingView.setVisibility(View.GONE);
                    } else {
                        SystemUtils.showToast(getContext(), "获取漫画失败了");
                    }


                    Console.log.d("Comic detail id:" + detailBean.getId() + ", parent:" + detailBean.getParent());
                    Console.log.d("Comic detail isFavorite:" + detailBean.isFavorite() + ", isLike:" + detailBean
                            .isLike());
                }
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicDetailEvent(ComicEvent.DetailEvent event) {
        if (event.reload) {
            if (comicDetailAdapter != null) {
                scroll = false;
                detailBean = null;
                comicDetailAdapter.reLoad();
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when called within 800 ms of the last accepted call; the timestamp moves only
     * on accepted calls. Example: accepted at 1000, a call at 1500 is blocked, one at 1900 is
     * accepted and stored.
     */
    private boolean isFastShowVipFrag() {
        long curTime = System.currentTimeMillis();
        long subTime = curTime - lastShowVipFragTime;
        if (subTime > 0 && subTime < 800) {
            return true;
        }
        lastShowVipFragTime = curTime;
        return false;
    }

    //检测是否需要vip
    private boolean checkNeedVip(ComicDetailBean comicDetailBean) {
        // Clears the adapter's loading flag and opens the VIP guide with the remaining chapter
        // count unless debounced, finishing this fragment if no chapter was loaded yet; returns
        // true even when debounced so the caller discards the payload.
        if (comicDetailBean != null && comicDetailBean.isNeedBuy()) {
            comicDetailAdapter.setIsLoading(false);
            if (!isFastShowVipFrag()) {
                Bundle bundle = new Bundle();
                bundle.putInt("remained_comic_chapter", comicDetailBean.getLeftChapters());
                ComicStart.startWithFragment(getContext(), ComicVipGuideFragment.class.getName(), bundle);
                if (detailBean == null) {
                    finish();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the caption when the page has no words, shows it when text is on, the menu is hidden
     * and the chapter allows text, and hides it otherwise.
     */
    private void setSpeakText() {
        if (curChapterImage != null) {
            if (TextUtils.isEmpty(curChapterImage.getWords())) {
                speakTv.setVisibility(View.GONE);
            } else if (isShowText && menuLayout.getVisibility() == View.GONE && detailBean != null && detailBean
                    .isShowText()) {
                String tempText = curChapterImage.getWords().replace("\\n", " ");
                Console.log.d("onText speak text2:" + tempText + ",   ");
                speakTv.setVisibility(View.VISIBLE);
                // "\\n" is a literal backslash-n in the words; it is turned into a real line break
                // for display.
                speakTv.setText(curChapterImage.getWords().replace("\\n", "\n"));

                // 设置"下一页"
                setNextText();
            } else {
                speakTv.setVisibility(View.GONE);
            }
        }
    }

    private void setTtsPlay() {
        // Any playing audio is stopped first, so only the current page can sound; playback starts
        // only if voice is on, not a first read, the chapter allows TTS and the page has a TTS
        // URL.
        if (curChapterImage != null) {
            Console.log.d("开始tts isTts:" + isTts + ", ttsUrl:" + curChapterImage.getTtsUrl());
            if (LocalMediaPlayer.getInstance().isPlaying()) {
                LocalMediaPlayer.getInstance().stop();
            }
            if (!isFirstRead && isTts && detailBean != null && detailBean.isTts() && !TextUtils.isEmpty(curChapterImage.getTtsUrl())) {
                LocalMediaPlayer.getInstance().play(curChapterImage.getTtsUrl());
            }
        }
    }

    /**
     * The first run of setNextTextRunnable only clears this flag and leaves the caption and next
     * icon as they are.
     */
    boolean isFirst = true;

    private void setNextText() {
        // Removing the pending runnable before posting it means only the latest request runs,
        // after the TextView has laid out the new text.
        speakTv.removeCallbacks(setNextTextRunnable);
        speakTv.post(setNextTextRunnable);
    }

    private Runnable setNextTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFirst) {
                isFirst = false;
            } else {
                Console.log.i("line:" + speakTv.getLineCount() + ", maxLine:" + speakTv.getMaxLines());
                Layout layout = speakTv.getLayout();
                for (int i = 0; i < speakTv.getLineCount(); i++) {
                    Console.log.i("speakTv text:" + i + "  " + layout.getLineStart(i) + ", " + layout.getLineEnd(i));
                }
                int curLineCount = speakTv.getLineCount();
                // Text that fits within the line limit needs no cut, so the next icon is hidden.
                if (curLineCount <= speakTv.getMaxLines()) {
                    nextImg.setVisibility(View.GONE);
                } else {
                    int lastEndIndex = 0;
                    // Cuts the text at the end of the last allowed line, 5 characters earlier when
                    // that line holds more than 10. Example: with 2 lines and the second spanning
                    // 30 to 52, the text is cut at 47.
                    if (layout.getLineEnd(speakTv.getMaxLines() - 1) - layout.getLineStart(speakTv.getMaxLines() - 1) >
                            10) {
                        lastEndIndex = layout.getLineEnd(speakTv.getMaxLines() - 1) - 5;
                    } else {
                        lastEndIndex = layout.getLineEnd(speakTv.getMaxLines() - 1);
                    }
                    if (!TextUtils.isEmpty(curChapterImage.getWords()) && curChapterImage.getWords().length() >=
                            lastEndIndex) {
                        String tVoice = curChapterImage.getWords().substring(0, lastEndIndex);
                        // Stepping back one character keeps a "\n" escape from being split, which
                        // would leave a stray backslash on screen.
                        if (tVoice.endsWith("\\")) {
                            lastEndIndex = lastEndIndex - 1;
                        }
                        Console.log.i("最后index:" + lastEndIndex);
                        speakTv.setText(curChapterImage.getWords().substring(0, lastEndIndex).replace("\\n", "\n"));
                        nextImg.setVisibility(View.VISIBLE);
                    } else {
                        // When the cut point is past the end of the words, both the caption and
                        // the next icon are hidden.
                        speakTv.setVisibility(View.GONE);
                        nextImg.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private void updateMenuTextImg() {
        // A chapter that disallows text gets the disabled, unclickable icon; with no chapter
        // loaded the icon follows isShowText.
        if (detailBean != null && detailBean.isShowText() == false) {
            textImg.setImageResource(R.drawable.comic_detail_text_unable);
            textImg.setClickable(false);
        } else {
            textImg.setClickable(true);
            textImg.setImageResource(isShowText ? R.drawable.comic_detail_text_open : R.drawable.comic_detail_text_close);
        }
    }

    private void updateMenuTtsImg() {
        // Same rule as the text icon, using the chapter's TTS flag and isTts.
        if (detailBean != null && detailBean.isTts() == false) {
            ttsImg.setImageResource(R.drawable.comic_detail_tts_unable);
            ttsImg.setClickable(false);
        } else {
            ttsImg.setClickable(true);
            ttsImg.setImageResource(isTts ? R.drawable.comic_detail_voice_open : R.drawable.comic_detail_voice_close);
        }
    }
}
