/*
 * Shows a novel's text as a scrolling list of lines, loaded one chapter at a time. Loading runs in
 * a loop. A readNovel directive arriving on the event bus supplies the chapter's read URL, and the
 * HTTP body is split into one list item per non-empty line. Reaching the end of the list calls
 * onLoadMore, which asks for the next chapter by sending its link. The fields eBookReadData,
 * indexTag and needScroll are shared by that loop, the reload handler and the scroll listener,
 * which saves the reading position whenever scrolling stops.
 */
package com.baidu.voicesearch.comic.ebook.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.voicesearch.comic.AnimaUtil;
import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ebook.EBookEvent;
import com.baidu.voicesearch.comic.ebook.EBookFormat;
import com.baidu.voicesearch.comic.ebook.EBookHelper;
import com.baidu.voicesearch.comic.ebook.EBookReadRemindPop;
import com.baidu.voicesearch.comic.ebook.EBookRecyclerView;
import com.baidu.voicesearch.comic.ebook.adapter.EBookReadAdapter;
import com.baidu.voicesearch.comic.ebook.data.EBookData;
import com.baidu.voicesearch.comic.ebook.data.EBookReadData;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 小说阅读Fragment
 */
public class EBookReadFragment extends EBookBaseFragment implements OnLoadMoreListener {

    /**
     * Reading time after which the rest reminder appears: 10 × 60 × 1000 = 600000 ms, compared
     * against readStartTime in checkReadTime.
     */
    private static final long TEN_MINIMS_TIME = 10 * 60 * 1000;
    /**
     * Bundle key under which buildBundle stores the serialized EBookData and onCreate reads it
     * back.
     */
    private static final String EBOOK_READ_KEY = "ebook:read";
    private View loadingView;
    private EBookData eBookData;
    private EBookReadAdapter eBookReadAdapter;
    /**
     * Latest readable readNovel payload; it supplies the chapter, book id and next URL for the
     * lines being added, and a reload clears it.
     */
    private EBookReadData eBookReadData;
    private List<EBookReadData.ContentData> readDataList;
    private EBookRecyclerView recyclerView;
    private long readStartTime;
    /**
     * Adapter position of the first visible row, refreshed on every scroll and saved as progress
     * when scrolling stops.
     */
    private int firstVisibleItem;
    private View chapterView;
    /**
     * Running line number within the chapter being parsed; each response resets it to 0.
     */
    private int indexTag;
    /**
     * Whether the first batch restores the saved position; a reload turns it off, so reloaded
     * content starts at the top.
     */
    private boolean needScroll = true;

    /**
     * 启动电子书内容阅读Fragment
     */
    public static void start(Context context, EBookData ebookData) {
        ComicStart.startWithFragment(context, EBookReadFragment.class.getName(), buildBundle(ebookData));
    }

    private static Bundle buildBundle(EBookData ebookData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EBOOK_READ_KEY, ebookData);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ebook_read_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so readNovel directives and reload events reach this page from
        // creation on.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            eBookData = (EBookData) bundle.getSerializable(EBOOK_READ_KEY);
        }
        if (eBookData == null) {
            SystemUtils.showToast(getContext(), "读取内容失败了");
            finish();
        }
        // Set once per page, so the ten-minute reminder counts time spent across all chapters read
        // here.
        readStartTime = System.currentTimeMillis();
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.ebook_loading_container);
        recyclerView = (EBookRecyclerView) rootView.findViewById(R.id.ebook_read_recyclerview);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 100 off-screen rows bound, so scrolling back through recent lines does not
        // rebind them.
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        eBookReadAdapter = new EBookReadAdapter(getContext(), readDataList);
        eBookReadAdapter.setLoadingView(R.layout.ebook_loading_more_layout);
        eBookReadAdapter.setLoadFailedView(R.layout.ebook_load_failed);
        eBookReadAdapter.setLoadEndView(R.layout.ebook_load_end);
        // The load-end layout doubles as the empty view, so an empty list shows the same end
        // screen.
        eBookReadAdapter.setEmptyView(R.layout.ebook_load_end);
        // Reaching the bottom of the adapter calls onLoadMore on this fragment.
        eBookReadAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(eBookReadAdapter);
        chapterView = rootView.findViewById(R.id.ebook_read_chapter_view);
        eBookReadAdapter.setOnItemClickListener(new OnItemClickListener<EBookReadData.ContentData>() {
            @Override
            public void onItemClick(ViewHolder holder, EBookReadData.ContentData data, int position) {
                // Tapping any line toggles the chapter entry at the bottom.
                showOrDismiss();
            }
        });
        recyclerView.addOnScrollListener(new EBookScrollListener());
        chapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eBookReadData != null) {
                    EBookChapterFragment.start(getContext(), eBookReadData.getChapter());
                }
                if (eBookData != null) {
                    // Besides opening the chapter list, the book's chapter URL is also sent as a
                    // link event.
                    sendLinkClickedEvent(eBookData.getChapterUrl());
                }
            }
        });
    }

    @Override
    public void onLoadMore(boolean isReload) {
        Log.d("ebook", "onLoadMore: " + isReload);
        // A reader who is not logged in gets the QR login screen instead of more text, and nothing
        // is requested in that case.
        if (!AccountManager.getInstance().isLogin()) {
            StartupUtil.startQr(getActivity(), "", "微信扫码登陆", "qr_type_login", "", "");
        } else if (eBookReadData != null && !TextUtils.isEmpty(eBookReadData.getNextUrl())) {
            // The next chapter's text is added only once a readNovel directive for it is handled
            // in onDirectiveEvent, not by this call.
            sendLinkClickedEvent(eBookReadData.getNextUrl());
        } else {
            // With no payload or no next URL there is nothing more to load, so the footer switches
            // to the end view.
            eBookReadAdapter.loadEnd();
        }
    }

    /**
     * 点击列表显示或隐藏章节入口
     */
    private void showOrDismiss() {
        // Current visibility picks the direction; dismissView and showView both ignore calls that
        // would not change it.
        int visible = chapterView.getVisibility();
        if (visible == View.VISIBLE) {
            dismissView(chapterView);
        } else {
            showView(chapterView);
        }
    }

    /**
     * 隐藏View的动画
     */
    private void dismissView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // The animation is set before the visibility change so that it plays as the view goes
            // away.
            view.setAnimation(AnimaUtil.bottomOut());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示View的动画
     */
    private void showView(View view) {
        if (view != null && view.getVisibility() == View.GONE) {
            view.setAnimation(AnimaUtil.bottomIn());
            view.setVisibility(View.VISIBLE);
        }
    }

    private void getReadContent(String nextUrl) {
        OkHttpUtils.get().url(nextUrl).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getContext() != null) {
                            SystemUtils.showToast(getContext(), "读取内容失败了");
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // Each non-empty line of the body becomes one item; for example, the body
                        // "A\n\nB" gives two items with indexes 0 and 1.
                        BufferedReader reader = new BufferedReader(new StringReader(s));
                        String line;
                        try {
                            // Indexes restart at 0 for each response, so an index is a line number
                            // within one chapter, and that number is what the progress saves.
                            indexTag = 0;
                            List<EBookReadData.ContentData> tempList = new ArrayList<>();
                            while ((line = reader.readLine()) != null) {
                                if (TextUtils.isEmpty(line)) {
                                    continue;
                                }
                                EBookReadData.ContentData readData = new EBookReadData.ContentData();
                                readData.setContent(line);
                                readData.setIndex(indexTag);
                                readData.setChapter(eBookReadData.getChapter());//这里eBookReadData是readNoVel的返回
                                tempList.add(readData);
                                indexTag++;
                            }
                            if (loadingView != null && eBookReadAdapter != null) {
                                // An empty adapter means this is the first batch shown or the
                                // first after a reload, so the list is replaced; otherwise the
                                // batch is appended below.
                                if (eBookReadAdapter.getDataCount() == 0) {
                                    eBookReadAdapter.setRenewData(tempList);
                                    if (needScroll) {
                                        // Element [1] of the saved progress is a line index used
                                        // directly as an adapter position, which lines up because
                                        // the first batch is numbered from 0. A value that does
                                        // not parse as an int throws and ends in the catch below.
                                        int lastPosition = Integer.parseInt(EBookHelper.getEBookProgress(eBookReadData.getBookId())[1]);
                                        recyclerView.scrollToPosition(lastPosition);
                                    }
                                } else {
                                    eBookReadAdapter.setLoadMoreData(tempList);
                                }
                                // Hidden once any batch is applied; onEBookReadEvent shows it
                                // again on reload.
                                loadingView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getContext() != null) {
                                SystemUtils.showToast(getContext(), "读取内容失败了");
                            }
                        }
                    }
                });
    }

    /**
     * 检查阅读的时长
     */
    private void checkReadTime() {
        long curTime = System.currentTimeMillis();
        // Checked at each scroll stop; readStartTime is not reset here, so once ten minutes have
        // passed the reminder appears at every later stop.
        if (curTime - readStartTime > TEN_MINIMS_TIME) {
            EBookReadRemindPop.create(getActivity()).build().show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted each time the page stops, always with progress 0.
        postEvent(new EBookEvent.ReadProgressEvent(0));
    }

    /**
     * 指令事件处理
     * @param directiveEvent 指令事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        String name = directiveEvent.directive.getName();
        Console.log.i("ebook", "onDirectiveEvent: name->" + name);
        // Only readNovel directives are handled; any other directive is just logged.
        if ("readNovel".equals(name)) {
            EBookReadData tempReadData = EBookFormat.formatEBookReadList(directiveEvent.directive.rawPayload);
            if (tempReadData != null) {
                // For a chapter that must be bought, the VIP guide opens with the remaining
                // chapter count. The reader then closes if nothing has been shown yet; otherwise
                // only the list is ended.
                if (tempReadData.isNeedBuy()) {
                    EBookVipGuideFragment.start(getContext(), tempReadData.getLeftChapters(), eBookData.getParent());
                    if (eBookReadAdapter.getDataCount() == 0) {
                        finish();
                    } else {
                        eBookReadAdapter.loadEnd();
                    }
                } else {
                    // Only a payload that does not need buying is kept, so the next URL and
                    // chapter always come from content actually being loaded.
                    eBookReadData = tempReadData;
                    if (!TextUtils.isEmpty(eBookReadData.getReadUrl())) {
                        getReadContent(eBookReadData.getReadUrl());
                    }
                }
            } else {
                // An unreadable payload closes the reader.
                SystemUtils.showToast(getContext(), "获取内容失败了");
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBookReadEvent(EBookEvent event) {
        // A reload clears the current payload and line numbering, restarts the adapter and shows
        // the loading view until the next batch arrives.
        if (event.reload) {
            if (eBookReadAdapter != null) {
                eBookReadData = null;
                indexTag = 0;
                needScroll = false;
                eBookReadAdapter.reLoad();
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the chapter entry while the list moves and records the reading position once it comes
     * to rest.
     */
    private final class EBookScrollListener extends RecyclerView.OnScrollListener {

        public EBookScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING: //用户拖动状态
                case RecyclerView.SCROLL_STATE_SETTLING: //动画状态
                    dismissView(chapterView);
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:    //未进行任何操作
                    //保存滑动的结束位置
                    int total = eBookReadAdapter.getDataCount();
                    if (total > 0) {
                        // Clamps a stale position to the last row; for example, firstVisibleItem
                        // 12 with 10 rows becomes 9.
                        if (firstVisibleItem >= total) {
                            firstVisibleItem = total - 1;
                        }
                        EBookReadData.ContentData readData = eBookReadAdapter.getItem(firstVisibleItem);
                        // Progress is saved as the book id, the row's chapter and its line index;
                        // it is skipped until a payload has arrived.
                        if (eBookReadData != null) {
                            EBookHelper.saveEBookProgress(eBookReadData.getBookId(), readData.getChapter(), readData.getIndex());
                        }
                    }
                    checkReadTime();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Tracked on every scroll so the idle branch uses the latest first visible row.
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        }
    }

}
