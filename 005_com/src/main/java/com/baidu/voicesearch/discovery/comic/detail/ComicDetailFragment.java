/*
 * Shows one comic chapter as a vertically scrolling, pinch-zoomable image list, filled by
 * "readComic" directives from the event bus and extended by load-more requests at the end of the
 * list. Scrolling drives most of the state: onScrolled picks the image covering most of the screen
 * and refreshes its caption and TTS narration, records read progress, and on scroll idle saves the
 * chapter and seq and updates the title. A tap on the list toggles the title bar and bottom menu;
 * the menu's text and voice toggles are stored in shared preferences. At the list end the suffix
 * status decides between requesting the next chapter, showing an update-vote footer, or ending
 * loading. The read recorder's report URL is sent when the fragment is destroyed.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.PageLauncher;
import com.baidu.voicesearch.discovery.anim.MenuAnimations;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;
import com.baidu.voicesearch.discovery.comic.ComicConstants;
import com.baidu.voicesearch.discovery.comic.ComicEvent;
import com.baidu.voicesearch.discovery.comic.ComicFormat;
import com.baidu.voicesearch.discovery.comic.ComicHelper;
import com.baidu.voicesearch.discovery.comic.ComicSeekBar;
import com.baidu.voicesearch.discovery.comic.ZoomRecyclerView;
import com.baidu.voicesearch.discovery.comic.chapter.ComicChapterActivity;
import com.baidu.voicesearch.discovery.comic.vip.ComicVipGuideFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicDetailFragment extends ComicBaseFragment {
    /**
     * Fallback heights used by getOptimalItem until updateImageAndScreenHeight has measured the
     * real image and screen heights; they are compared with on-screen pixel heights from
     * getGlobalVisibleRect.
     */
    private static final int DEFAULT_IMAGE_HEIGHT = 250;
    private static final int DEFAULT_SCREEN_HEIGHT = 360;
    /**
     * Share of the image height or screen height that an item must cover on screen to become the
     * current item; with the fallbacks that is 0.6 × 250 = 150 or 0.6 × 360 = 216 pixels.
     */
    private static final float switchRate = 0.6f;
    private ZoomRecyclerView comicRecycler;

    private ComicDetailAdapter comicDetailAdapter;
    private View loadingView;
    private View titleView;
    private View loadEndView;
    private TextView speakTv;
    private ImageView nextImg;
    private TextView nameView;
    private RelativeLayout menuLayout;
    private ImageView chapterImg;
    private ImageView textImg;
    private ImageView ttsImg;
    private ComicDetailBean detailBean;
    /**
     * Image whose caption and narration are current; set only by handlerTextAndTts and read by the
     * caption button, setSpeakText, setTtsPlay and setNextTextRunnable.
     */
    private ComicDetailBean.ChapterImage curChapterImage;
    /**
     * Updated on every onScrolled call and clamped to the data count before use by the idle
     * handler and recordChapters.
     */
    private int firstVisibleItem;
    /**
     * Cleared by a reload event so the next first-chapter load saves seq 0 instead of jumping to
     * the saved position.
     */
    private boolean scroll = true;
    /**
     * Collects what is read while scrolling; its report URL is sent once in onDestroy.
     */
    private ComicDetailReadRecorder comicDetailReadRecorder = new ComicDetailReadRecorder();
    private SwipeBackRelativeLayout swipeBackRelativeLayout;

    /**
     * User toggles for caption and narration, loaded in onCreate and flipped by the menu icons;
     * each is still gated by detailBean.isShowText() and detailBean.isTts().
     */
    private boolean isShowText = false;
    private boolean isTts = false;
    /**
     * Adapter position of the last item handled by handlerTextAndTts; -1 means none yet.
     */
    int lastIndex = -1;
    /**
     * While true, setTtsPlay never starts playback; it is only read from preferences here.
     */
    boolean isFirstRead;

    /**
     * Zero means not measured yet; getOptimalItem then uses the default constants.
     */
    private int imageHeight = 0;
    private int screenHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.d("comic", "ComicDetailFragment onCreate");
        // The matching unregisterEventBus is in onDestroy; onDirectiveEvent and onComicDetailEvent
        // receive events only in between.
        registerEventBus();
        MtjSdk.sendEventStart(getContext(), "Du68002");
        // While this flag is true, the swipe-back touch listener in initView finishes the page.
        ComicConstants.mBackMain = true;
        // Each preference defaults to true when no value has been stored.
        isShowText = (Boolean) SharePreferenceUtil.get("text_is_open", true);
        isTts = (Boolean) SharePreferenceUtil.get("voice_is_open", true);
        isFirstRead = (Boolean) SharePreferenceUtil.get("first_read", true);
        Console.log.d("comic", "ComicDetailFragment isShowText:" + isShowText + ", isTts:"
                + isTts + ", isFirstRead:" + isFirstRead);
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

    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_detail_layout;
    }

    @Override
    protected void initView(View view) {

        // Called with the root view before any other view setup.
        ComicGuideHelper.checkGuide(getActivity(), view);

        swipeBackRelativeLayout = view.findViewById(DiscoveryResources.IdRes.comic_swipe_layout);

        // Returns false so the swipe layout still handles the touch after finish() is requested.
        swipeBackRelativeLayout.setSBROnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                Console.log.d("comic", "ComicConstants.mBackMain:" + ComicConstants.mBackMain);
                if (ComicConstants.mBackMain) {
                    finish();
                }
                return false;
            }
        });

        // Returns true so any touch that reaches the layout itself is consumed there instead of
        // going up to its parent.
        swipeBackRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //打开loading
        loadingView = view.findViewById(DiscoveryResources.IdRes.ll_loading_root);
        // Stays visible until onDirectiveEvent has data to show, or checkNeedVip stops the load.
        loadingView.setVisibility(View.VISIBLE);

        titleView = view.findViewById(DiscoveryResources.IdRes.comic_detail_title_view);
        speakTv = view.findViewById(DiscoveryResources.IdRes.comic_detail_speak_tv);
        nextImg = view.findViewById(DiscoveryResources.IdRes.comic_detail_next_tv);
        nameView = view.findViewById(DiscoveryResources.IdRes.comic_detail_title);
        menuLayout = view.findViewById(DiscoveryResources.IdRes.comic_detail_menu_rl);
        chapterImg = view.findViewById(DiscoveryResources.IdRes.comic_detail_menu_chapter);
        textImg = view.findViewById(DiscoveryResources.IdRes.comic_detail_menu_text_img);
        ttsImg = view.findViewById(DiscoveryResources.IdRes.comic_detail_menu_voice_img);
        chapterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu and caption click handler ignores repeated taps within the
                // fast-double-click window.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(getContext(), ComicChapterActivity.class));
            }
        });

        textImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Only the icon is refreshed here; the caption follows the new value the next time
                // setSpeakText runs, for example when dismiss closes the menu.
                isShowText = !isShowText;
                SharePreferenceUtil.put("text_is_open", isShowText);
                updateMenuTextImg();
            }
        });

        ttsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // setTtsPlay stops any narration first, then restarts it for curChapterImage only
                // if voice is now enabled.
                isTts = !isTts;
                SharePreferenceUtil.put("voice_is_open", isTts);
                updateMenuTtsImg();
                setTtsPlay();
            }
        });
        //设置显示字体界面
        speakTv.setOnClickListener(new View.OnClickListener() {
            // Opens the full caption page for the current image; nothing happens if no image is
            // current or it has no words.
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (curChapterImage == null || TextUtils.isEmpty(curChapterImage.getWords())) {
                    return;
                }

                Console.log.d("传递 前" + " curText:" + curChapterImage.getWords());

                Bundle bundle = new Bundle();
                bundle.putString("cur_text", curChapterImage.getWords());
                PageLauncher.open(getContext(), ComicDetailTextFragment.class.getName(), bundle);
                // Narration is stopped so it does not keep playing over the full-text page.
                if (LocalMediaPlayer.getInstance().isPlaying()) {
                    LocalMediaPlayer.getInstance().stop();
                }
            }
        });
        comicRecycler = view.findViewById(DiscoveryResources.IdRes.comic_detail_recycler);
        comicRecycler.setHasFixedSize(true);
        // Keeps up to 100 off-screen item views bound, so scrolling back to recent images does not
        // rebind them.
        comicRecycler.setItemViewCacheSize(100);
        // Enables pinch zoom, whose scale changes arrive in the OnScaleListener below.
        comicRecycler.setEnableScale(true);
        comicRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        comicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling hides the title bar and menu; dismiss also re-evaluates the
                // caption once the menu is gone.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滑动状态

                        dismiss();
                        break;
                    default:
                        break;
                }

                // Progress is saved only when scrolling stops, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (detailBean != null) {
                        int itemCount = comicDetailAdapter.getDataCount();
                        // Clamps the stored position to the last data item, e.g. with 12 items a
                        // value of 12 becomes 11.
                        if (firstVisibleItem >= itemCount) {
                            firstVisibleItem = itemCount - 1;
                        }
                        ComicDetailBean.ChapterImage item = comicDetailAdapter.getItem(firstVisibleItem);

                        // Chapter and seq stay 0 when no item is found, and 0 values are then
                        // saved as progress.
                        int curChapter = 0;
                        int seq = 0;
                        if (item != null && nameView != null) {
                            nameView.setText(item.getTitle());
                            curChapter = item.getChapter();
                            seq = item.getSeq();
                            ComicConstants.mCurrentChapter = curChapter;
                        }
                        int comicId = detailBean.getParent();
                        Console.log.d("comic", "onScrollStateChanged: " + comicId + "-" + curChapter + "-" + seq);
                        // Saved as comic id, chapter and seq; onDirectiveEvent reads it back via
                        // getComicProgress, where index 2 is the seq.
                        ComicHelper.saveComicProgress(comicId, curChapter, seq);
                        // Starts the one-time image and screen height measurement from the item
                        // now at the top.
                        updateImageAndScreenHeight(getItem(firstVisibleItem));
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Both handlerTextAndTts and recordChapters run on every scroll callback, so each
                // is kept cheap.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // handlerTextAndTts uses getOptimalItem, while recordChapters uses the plain first
                // visible position.
                handlerTextAndTts(linearLayoutManager);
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
                // A scale outside 0.99 to 1.01 counts as zoomed, so the caption is hidden while
                // zoomed and restored through setSpeakText once the scale is back near 1.0.
                if (scale < 0.99 || scale > 1.01) {
                    if (isShowText && speakTv.getVisibility() == View.VISIBLE && detailBean != null && detailBean.isShowText()) {
                        speakTv.setVisibility(View.GONE);
                    }
                } else {
                    // setSpeakText repeats all its own checks, so the caption only comes back if
                    // menu and text settings still allow it.
                    if (isShowText && speakTv.getVisibility() == View.GONE && detailBean != null && detailBean.isShowText()) {
                        setSpeakText();
                    }
                }
            }
        });
        // Starts with no data; onDirectiveEvent fills it with setRenewData for the first chapter
        // and setLoadMoreData for later ones.
        comicDetailAdapter = new ComicDetailAdapter(getContext(), null);
        comicDetailAdapter.setPageSize(1);
        comicDetailAdapter.setOpenLoadMore(true);
        comicDetailAdapter.openAutoLoadMore();
        comicDetailAdapter.setLoadFailedView(DiscoveryResources.LayoutRes.load_failed_layout);
        comicDetailAdapter.setLoadingView(DiscoveryResources.LayoutRes.comic_detail_loading_more);
        // Inflated once and reused by every status-10 load-more call, which refills its texts and
        // click handler.
        loadEndView = LayoutInflater.from(getContext()).inflate(DiscoveryResources.LayoutRes.comic_detail_load_end, null);
        comicDetailAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean b) {
                // Without login the list is scrolled back 30 dp, the loading flag is reset so the
                // next load-more can run again, and the QR login page opens.
                if (!UserManager.isLogin()) {
                    comicRecycler.scrollBy(0, -ScreenUtil.dp2px(getContext(), 30));
                    comicDetailAdapter.setIsLoading(false);
                    //去登录
                    StartupUtil.startQr(getActivity(), "", "微信扫码登陆", "qr_type_login", "", "");
                    return;
                }

                Console.log.d("comic", "onLoadMore: " + b);

                // A missing bean or suffix ends loading.
                if (detailBean != null && detailBean.getSuffix() != null) {
                    // Status 0 asks for the next chapter through nextUrl or ends when it is empty,
                    // status 10 shows the update-vote footer, and any other status ends loading.
                    int ststus = detailBean.getSuffix().getSuffixStatus();
                    if (ststus == 0) {
                        if (!TextUtils.isEmpty(detailBean.getNextUrl())) {
                            sendLinkEvent(detailBean.getNextUrl());
                        } else {
                            comicDetailAdapter.loadEnd();
                        }
                    } else if (ststus == 10) {
                        comicDetailAdapter.setLoadEndView(loadEndView);
                        ComicSeekBar comicSeekBar = loadEndView.findViewById(DiscoveryResources.IdRes.comic_end_progress_bar);
                        TextView updateTv = loadEndView.findViewById(DiscoveryResources.IdRes.comic_detail_end_update);
                        int allCount = detailBean.getSuffix().getUpdateMax();

                        // text1 gets the update target count; e.g. with 30 and the text "Updated
                        // to 30 chapters" the number is found at index 11 and characters 11 to 13
                        // are drawn 1.2 times larger.
                        String update = String.format(detailBean.getSuffix().getText1(), allCount);
                        if (!TextUtils.isEmpty(update)) {
                            int index = update.indexOf(String.valueOf(allCount));
                            SpannableStringBuilder eventSb = new SpannableStringBuilder(update);
                            // The number is only enlarged when found after the first character; a
                            // match at index 0 or no match leaves the text plain.
                            if (index > 0) {
                                eventSb.setSpan(new RelativeSizeSpan(1.2f), index, index + String.valueOf(allCount).length(),
                                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            updateTv.setText(eventSb);
                        }

                        TextView signUpTv = loadEndView.findViewById(DiscoveryResources.IdRes.comic_detail_end_sign_up);
                        TextView lookTv = loadEndView.findViewById(DiscoveryResources.IdRes.comic_detail_end_look);
                        // The first tap marks the suffix as voted, sends its update URL and
                        // redraws with one extra vote; later taps only show a toast.
                        lookTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //助力成功
                                if (!detailBean.getSuffix().getVoted()) {
                                    // The voted flag is kept on the bean, so a later load-more
                                    // that rebuilds this footer still sees the vote.
                                    detailBean.getSuffix().setVoted(true);
                                    ComicHelper.sendLinkEvent(detailBean.getSuffix().getUpdateUrl());
                                    updateCurrentView(comicSeekBar, signUpTv, true);
                                    SystemUtils.showToast(getContext(), "助力成功");
                                } else {
                                    SystemUtils.showToast(getContext(), "你已经助力过了");
                                }

                            }
                        });
                        // Draws the current vote count without the extra vote before the footer is
                        // shown.
                        updateCurrentView(comicSeekBar, signUpTv, false);
                        loadEndView.setVisibility(View.VISIBLE);
                        comicDetailAdapter.loadEnd();
                    } else {
                        comicDetailAdapter.loadEnd();
                    }
                } else {
                    comicDetailAdapter.loadEnd();
                }
            }
        });
        comicRecycler.setAdapter(comicDetailAdapter);

        // Integer.MIN_VALUE is Glide's original-size marker, so preloaded images are requested at
        // full size.
        FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider(Integer.MIN_VALUE, Integer.MIN_VALUE);
        ComicPreloadModelProvider modelProvider = new ComicPreloadModelProvider(getContext(), comicDetailAdapter);
        // Preloads up to 10 items ahead in the scroll direction, using ComicPreloadModelProvider
        // to map adapter items to requests.
        RecyclerViewPreloader<ComicDetailBean.ChapterImage> preloader = new RecyclerViewPreloader<>(
                Glide.with(this), modelProvider, sizeProvider, 10 /*maxPreload*/);
        comicRecycler.addOnScrollListener(preloader);
    }

    /**
     * Walks the visible positions from top to bottom and returns the first one covering more than
     * 60% of the image height or of the screen height, or the first visible position if none does.
     * For example, with imageHeight 1000 and screenHeight 2000 the thresholds are 600 and 1200, so
     * an item with 700 pixels on screen is chosen.
     */
    private int getOptimalItem(LinearLayoutManager layoutManager) {
        //确定当前屏幕上的item
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // 找到第一个可见高度超过阈值比例的item
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            // Positions without an attached view are skipped.
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                Rect itemRect = new Rect();
                itemView.getGlobalVisibleRect(itemRect);
                // 计算图片在屏幕中的可见高度
                float itemVisiblePortion = itemRect.bottom - itemRect.top;
                // Measured values replace the defaults only once they are above zero.
                int tempImageHeight = DEFAULT_IMAGE_HEIGHT;
                int tempScreenHeight = DEFAULT_SCREEN_HEIGHT;
                if (imageHeight > 0) {
                    tempImageHeight = imageHeight;
                }
                if (screenHeight > 0) {
                    tempScreenHeight = screenHeight;
                }
                // Either threshold is enough, so the smaller of the two decides.
                if (itemVisiblePortion > tempImageHeight * switchRate
                        || itemVisiblePortion > tempScreenHeight * switchRate) {
                    // 此图片占屏幕大部分，执行相应操作
                    return i;
                }
            }
        }
        return firstVisibleItemPosition;
    }

    /**
     * Measures image height and screen height at most once each; later calls do nothing once both
     * are above zero.
     */
    private void updateImageAndScreenHeight(ComicDetailBean.ChapterImage chapterImage) {
        // The Glide load is asynchronous, so imageHeight stays 0 and the default is used until
        // onResourceReady runs.
        if (imageHeight <= 0 && chapterImage != null && !TextUtils.isEmpty(chapterImage.getUrl())) {
            Glide.with(this).asBitmap()
                    .load(chapterImage.getUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Height of the bitmap Glide delivers for the image URL.
                            imageHeight = resource.getHeight();
                            Console.log.d("getImageHeight height2 " + imageHeight);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
        // Uses the default display metrics; if that throws, screenHeight stays 0 and the next call
        // tries again.
        if (screenHeight <= 0) {
            try {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
                screenHeight = outMetrics.heightPixels;
                Console.log.d("getTestItem 5屏幕 screenHeight:" + screenHeight);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills the vote footer's progress bar and text; updated adds the caller's own vote to the
     * current count.
     */
    private void updateCurrentView(ComicSeekBar comicSeekBar, TextView signUpTv, boolean updated) {
        if (detailBean == null || comicSeekBar == null || signUpTv == null) {
            return;
        }
        // This is only reached from the status-10 branch, where getSuffix() has already been
        // checked non-null.
        int allCount = detailBean.getSuffix().getUpdateMax();
        int currentCount = detailBean.getSuffix().getCurrentUpdate();
        if (updated) {
            // For example updateMax 100 and currentUpdate 40 with updated true gives 41 done and
            // 59 remaining.
            currentCount++;
        }
        comicSeekBar.setMax(allCount);
        comicSeekBar.setProgress(currentCount);
        // text2 receives the done count and the remaining count, in that order.
        String event = String.format(detailBean.getSuffix().getText2(), currentCount, allCount - currentCount);
        if (!TextUtils.isEmpty(event)) {
            int index = event.indexOf(String.valueOf(allCount - currentCount));
            SpannableStringBuilder eventSb = new SpannableStringBuilder(event);
            // Only the first occurrence of the remaining count is colored and enlarged 1.1 times,
            // and only if it is not at index 0.
            if (index > 0) {
                eventSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD85D")), index, index + String.valueOf(allCount - currentCount).length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                eventSb.setSpan(new RelativeSizeSpan(1.1f), index, index + String.valueOf(allCount - currentCount).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            signUpTv.setText(eventSb);
        }
    }

    private void handlerTextAndTts(LinearLayoutManager linearLayoutManager) {
        // The chosen item uses the visible-share rule, not just the topmost partly visible view.
        int curIndex = getOptimalItem(linearLayoutManager);
        // Text and TTS are refreshed only when the chosen item changes, not on every scrolled
        // pixel. lastIndex starts at -1, so the first item picked always sets curChapterImage.
        if (curIndex == lastIndex) {
            return;
        }
        lastIndex = curIndex;
        // A null item makes setSpeakText and setTtsPlay return at once, leaving the previous
        // caption and audio as they were.
        curChapterImage = getItem(curIndex);
        setSpeakText();
        setTtsPlay();
    }

    /**
     * Passes the first visible item to the read recorder when it is one of the chapter images
     * tagged with type 20727 in onDirectiveEvent.
     */
    private void recordChapters() {
        int itemCount = comicDetailAdapter.getDataCount();
        if (firstVisibleItem >= itemCount) {
            firstVisibleItem = itemCount - 1;
        }
        ComicDetailBean.ChapterImage item = comicDetailAdapter.getItem(firstVisibleItem);
        // The extra 20729 entry appended after each chapter's images is not recorded.
        if (item != null && item.getType() == 20727) {
            int curChapter = item.getChapter();
            int seq = item.getSeq();
            int comicId = detailBean.getParent();
            // The recorder gets the adapter position together with comic id, chapter, seq and the
            // charged flag.
            comicDetailReadRecorder.record(firstVisibleItem,
                    comicId, curChapter, seq, detailBean.isCharged());
        }
    }

    /**
     * Any exception from the adapter lookup becomes null, so callers only need a null check.
     */
    private ComicDetailBean.ChapterImage getItem(int index) {
        try {
            return comicDetailAdapter.getItem(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each of title bar and menu is animated out only if it is currently visible.
     */
    private void dismiss() {
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setAnimation(MenuAnimations.titleExitAnimation());
            titleView.setVisibility(View.GONE);
        }
        // Closing the menu calls setSpeakText, because the caption may only be shown while the
        // menu is GONE.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setAnimation(MenuAnimations.menuExitAnimation());
            menuLayout.setVisibility(View.GONE);
            setSpeakText();
        }
    }

    /**
     * Title bar visibility decides the direction, so title and menu always open or close together
     * on a tap.
     */
    private void showOrDismiss() {
        if (titleView.getVisibility() == View.VISIBLE) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * Opening the menu refreshes both toggle icons against the current detailBean.
     */
    private void show() {
        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setAnimation(MenuAnimations.titleEnterAnimation());
        }
        // setSpeakText runs after the menu becomes visible, so it hides the caption while the menu
        // is open.
        if (menuLayout.getVisibility() == View.GONE) {
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.setAnimation(MenuAnimations.menuEnterAnimation());
            updateMenuTextImg();
            updateMenuTtsImg();
            setSpeakText();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Narration stops whenever the fragment stops, not only on destroy.
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        MtjSdk.sendEventEnd(getContext(), "Du68002");

        // A null report URL means nothing is sent.
        String url = comicDetailReadRecorder.getReportUrl();
        if (url != null) {
            sendLinkEvent(url);
        }
    }

    /**
     * Handles only "readComic" directives on the main thread, turning the raw payload into a bean
     * and either opening the VIP guide or adding the chapter to the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.i("comic", "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        Log.d("comic", "onDirectiveEvent: name->" + name);
        if (name.equals("readComic")) {
            final ComicDetailBean data = ComicFormat.formatComicImageList(event.directive.rawPayload);

            // When the chapter must be bought, the list is scrolled back 30 dp, loading is hidden
            // and the new data is dropped, leaving detailBean as it was.
            if (checkNeedVip(data)) {
                comicRecycler.scrollBy(0, -ScreenUtil.dp2px(getContext(), 30));
                loadingView.setVisibility(View.GONE);
                return;
            }

            // The bean is replaced even when parsing gave null; that case only shows a failure
            // toast.
            detailBean = data;
            if (detailBean != null && detailBean.getImageList() != null) {
                // Builds an extra entry with type 20729 that is added after the chapter's images
                // and carries the suffix text, status, favorite and like flags.
                ComicDetailBean.ChapterImage chapterImage = new ComicDetailBean.ChapterImage();
                chapterImage.setType(20729);
                chapterImage.setComicId(ComicConstants.mComicId);
                chapterImage.setChapterId(detailBean.getId());
                if (detailBean.getSuffix() != null) {
                    chapterImage.setSummary(detailBean.getSuffix().getText());
                    chapterImage.setStatus(detailBean.getSuffix().getSuffixStatus());
                }
                chapterImage.setChapter(detailBean.getChapter());
                chapterImage.setTitle(detailBean.getName());
                // Its seq follows the last image, e.g. 20 images give seq 21.
                chapterImage.setSeq(detailBean.getImageList().size() + 1);
                chapterImage.setFavorite(detailBean.isFavorite());
                chapterImage.setLike(detailBean.isLike());

                ComicConstants.mCurrentChapter = detailBean.getChapter();

                ComicHelper.setCurrentFavoriteInfo(chapterImage);

                List<ComicDetailBean.ChapterImage> images = detailBean.getImageList();
                if (images != null) {
                    // Each image gets type 20727, the chapter title and chapter number, which
                    // recordChapters and the scroll-idle handler read.
                    for (ComicDetailBean.ChapterImage image : images) {
                        image.setTitle(detailBean.getName());
                        image.setType(20727);
                        image.setChapter(detailBean.getChapter());
                    }
                    images.add(chapterImage);
                    // An empty adapter means this is the first chapter shown: the data is set
                    // fresh, the title set and saved progress restored.
                    if (comicDetailAdapter.getDataCount() == 0) {
                        updateImageAndScreenHeight(detailBean.getImageList().get(0));
                        Console.log.d("漫画详情第一条数据， " + "comic_id:" + images.get(0).getComicId() + ", chapterId:" + images.get(0).getChapter());
                        comicDetailAdapter.setRenewData(images);
                        nameView.setText(detailBean.getName());
                        String[] ids = ComicHelper.getComicProgress(detailBean.getParent());
                        // ids holds the saved progress as strings, with the seq at index 2.
                        int curSeq = Integer.parseInt(ids[2]);
                        // Seq is 1-based and positions are 0-based, so a saved seq of 5 scrolls to
                        // position 4; seq 0 or a reload instead saves seq 0 for this chapter.
                        if (curSeq > 0 && scroll) {
                            comicRecycler.scrollToPosition(curSeq - 1);
                        } else {
                            ComicHelper.saveComicProgress(detailBean.getParent(), chapterImage.getChapter(), 0);
                        }
                    } else {
                        // Later chapters are appended after the current data.
                        comicDetailAdapter.setLoadMoreData(images);
                    }
                    loadingView.setVisibility(View.GONE);
                } else {
                    SystemUtils.showToast(getContext(), "获取漫画失败了");
                }

                Console.log.d("Comic detail id:" + detailBean.getId() + ", parent:" + detailBean.getParent());
                Console.log.d("Comic detail isFavorite:" + detailBean.isFavorite() + ", isLike:" + detailBean.isLike());

            } else {
                SystemUtils.showToast(getContext(), "获取漫画失败了");
            }
        }
    }

    /**
     * A reload event clears the current bean, restarts the adapter and shows the loading view
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicDetailEvent(ComicEvent.DetailEvent event) {
        if (event.reload) {
            if (comicDetailAdapter != null) {
                // Prevents the next first-chapter load from jumping to the saved position.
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
     * Returns true when the chapter must be bought, after opening the VIP guide with the number of
     * remaining chapters.
     */
    private boolean checkNeedVip(ComicDetailBean data) {
        if (data != null && data.isNeedBuy()) {
            // A call within the fast-click window returns false without opening the guide.
            if (SystemUtils.isFastDoubleClick()) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("remained_comic_chapter", data.getLeftChapters());
            PageLauncher.open(getContext(), ComicVipGuideFragment.class.getName(), bundle);
            comicDetailAdapter.setIsLoading(false);
            // The page closes only when no chapter has been shown yet; otherwise reading continues
            // with what is already loaded.
            if (detailBean == null) {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the caption only when the current image has words, the text toggle is on, the menu is
     * GONE and detailBean allows text; in every other case it is hidden.
     */
    private void setSpeakText() {
        if (curChapterImage == null) {
            return;
        }

        if (TextUtils.isEmpty(curChapterImage.getWords())) {
            speakTv.setVisibility(View.GONE);
            return;
        }
        // A null detailBean also hides the caption.
        if (!isShowText || menuLayout.getVisibility() != View.GONE || detailBean == null || !detailBean.isShowText()) {
            speakTv.setVisibility(View.GONE);
            return;
        }
        // The version with spaces is only used for the log line.
        String word = curChapterImage.getWords().replace("\\n", " ");
        Console.log.d("onText speak text2:" + word + ",   ");
        speakTv.setVisibility(View.VISIBLE);
        // Words store line breaks as the two characters backslash and n; they are turned into real
        // line breaks for display.
        speakTv.setText(curChapterImage.getWords().replace("\\n", "\n"));
        setNextText();
    }

    /**
     * Stops any playing narration, then plays the current image's TTS URL only if it is not the
     * first read, voice is on, detailBean allows TTS and the URL is not empty.
     */
    private void setTtsPlay() {
        if (curChapterImage == null) {
            return;
        }

        Console.log.d("开始tts isTts:" + isTts + ", ttsUrl:" + curChapterImage.getTtsUrl());
        // Stopping first means moving to another image always cuts the previous narration, even
        // when nothing new is played.
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        }
        if (isFirstRead || !isTts) {
            return;
        }
        if (detailBean == null || !detailBean.isTts() || TextUtils.isEmpty(curChapterImage.getTtsUrl())) {
            return;
        }
        LocalMediaPlayer.getInstance().play(curChapterImage.getTtsUrl());
    }

    /**
     * The first run of setNextTextRunnable only clears this flag and returns, leaving the caption
     * untruncated that time.
     */
    boolean isFirst = true;
    /**
     * Runs after the caption has been laid out and, when it has more lines than maxLines, cuts the
     * text near the end of the last allowed line and shows the next arrow.
     */
    private Runnable setNextTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFirst) {
                isFirst = false;
                return;
            }
            Console.log.i("line:" + speakTv.getLineCount() + ", maxLine:" + speakTv.getMaxLines());
            Layout speakLayout = speakTv.getLayout();
            for (int j = 0; j < speakTv.getLineCount(); j++) {
                Console.log.i("speakTv text:" + j + "  " + speakLayout.getLineStart(j) + ", " + speakLayout.getLineEnd(j));
            }
            // Text that fits in maxLines needs no arrow.
            if (speakTv.getLineCount() <= speakTv.getMaxLines()) {
                nextImg.setVisibility(View.GONE);
                return;
            }

            // 截断到最后一行可见位置，行较长时多留出几个字符
            int index;
            if (speakLayout.getLineEnd(speakTv.getMaxLines() - 1)
                    - speakLayout.getLineStart(speakTv.getMaxLines() - 1) > 10) {
                index = speakLayout.getLineEnd(speakTv.getMaxLines() - 1) - 5;
            } else {
                index = speakLayout.getLineEnd(speakTv.getMaxLines() - 1);
            }

            // An empty text or one shorter than index hides both caption and arrow.
            if (TextUtils.isEmpty(curChapterImage.getWords())
                    || curChapterImage.getWords().length() < index) {
                speakTv.setVisibility(View.GONE);
                nextImg.setVisibility(View.GONE);
                return;
            }
            // 避免在转义的换行符中间截断
            if (curChapterImage.getWords().substring(0, index).endsWith("\\")) {
                // Backing up one character keeps a cut from leaving a lone backslash from a
                // backslash-n pair.
                index = index - 1;
            }
            Console.log.i("最后index:" + index);
            speakTv.setText(curChapterImage.getWords().substring(0, index)
                    .replace("\\n", "\n"));
            nextImg.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Only one truncation pass is pending at a time, and it runs after the TextView has laid out
     * the new text.
     */
    private void setNextText() {
        // Removing the earlier post stops a stale pass from cutting a newer caption.
        speakTv.removeCallbacks(setNextTextRunnable);
        speakTv.post(setNextTextRunnable);
    }

    /**
     * When detailBean disallows text the icon shows the disabled state and clicks are turned off;
     * with a null bean the toggle stays usable.
     */
    private void updateMenuTextImg() {
        if (detailBean != null && !detailBean.isShowText()) {
            textImg.setImageResource(DiscoveryResources.DrawableRes.comic_detail_text_unable);
            textImg.setClickable(false);
            return;
        }
        textImg.setClickable(true);
        textImg.setImageResource(isShowText ? // 开启字幕
                DiscoveryResources.DrawableRes.comic_detail_text_open
                : DiscoveryResources.DrawableRes.comic_detail_text_close);
    }

    /**
     * Same rule as updateMenuTextImg, applied to the voice toggle and detailBean.isTts().
     */
    private void updateMenuTtsImg() {
        if (detailBean != null && !detailBean.isTts()) {
            ttsImg.setImageResource(DiscoveryResources.DrawableRes.comic_detail_tts_unable);
            ttsImg.setClickable(false);
            return;
        }
        ttsImg.setClickable(true);
        ttsImg.setImageResource(isTts ? // 开启语音
                DiscoveryResources.DrawableRes.comic_detail_voice_open
                : DiscoveryResources.DrawableRes.comic_detail_voice_close);
    }
}
