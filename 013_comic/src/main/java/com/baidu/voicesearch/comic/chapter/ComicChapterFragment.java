/*
 * Shows the chapter list. onCreate sends the chapter link event and subscribes to the event bus.
 * initView binds an adapter over chapterList, which is null until the data is loaded. The
 * "listChapters" directive handler parses the payload, marks the current chapter through
 * findIndex, fills the adapter and scrolls near that chapter. The sort icon reverses that same
 * list in place and flips currentSort. The locate icon uses currentSort to map the stored progress
 * id to a position. Tapping a chapter posts a detail event, sends the chapter's read link and
 * calls finish.
 */
package com.baidu.voicesearch.comic.chapter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.ComicEvent;
import com.baidu.voicesearch.comic.ComicFormat;
import com.baidu.voicesearch.comic.ComicHelper;
import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：漫画章节页面
 */
public class ComicChapterFragment extends ComicBaseFragment {
    private ImageView sortView;
    private TextView updateView;
    private RecyclerView recyclerView;
    private ImageView locationImg;
    private ComicChapterAdapter comicChapterAdapter;
    /**
     * Null until a "listChapters" directive parses. The sort handler, findIndex and the locate
     * handler all check for that.
     */
    private List<ComicChapterBean> chapterList;
    private View loadingView;
    /**
     * Position in chapterList of the bean whose chapter equals ComicConstants.mCurrentChapter. If
     * no bean matches, it keeps its earlier value, which starts at 0.
     */
    private int currentIndex;
    /**
     * False means the order as parsed; it becomes true after an odd number of reversals. The
     * locate handler relies on it to count positions from the end.
     */
    private boolean currentSort;// 顺序或倒序

    /**
     * Hands this class name to ComicStart, which opens the fragment.
     */
    public static void start(Context context) {
        String fragmentName = ComicChapterFragment.class.getName();
        ComicStart.startWithFragment(context, fragmentName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLinkEvent(ComicConstants.mChapterUrl);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comic_chapter_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.comic_chapter_loading_ll);
        loadingView.setVisibility(View.VISIBLE);
        sortView = (ImageView) rootView.findViewById(R.id.comic_chapter_icon);
        updateView = (TextView) rootView.findViewById(R.id.comic_chapter_update);
        locationImg = (ImageView) rootView.findViewById(R.id.comic_chapter_location_img);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comic_chapter_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // chapterList is usually still null here; the directive handler supplies the real list
        // later through setNewData.
        comicChapterAdapter = new ComicChapterAdapter(getContext(), chapterList);
        recyclerView.setAdapter(comicChapterAdapter);

        // 排序点击事件
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 章节列表尚未加载
                if (chapterList == null) {
                    return;
                }
                // 列表倒序
                Collections.reverse(chapterList);
                //  找到下标更新UI
                findIndex();
                comicChapterAdapter.setNewData(chapterList);
                // The icon is chosen from the value before the flip: going from the parsed order
                // (false) shows sort_down, and the flag then becomes true.
                sortView.setImageResource(currentSort ? R.drawable.comic_chapter_sort_up : R.drawable.comic_chapter_sort_down);

                if (currentSort) {
                    currentSort = false;
                } else {
                    currentSort = true;
                }
            }
        });
        // item点击事件
        comicChapterAdapter.setOnItemClickListener(new OnItemClickListener<ComicChapterBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, final ComicChapterBean data, int position) {
                // Fast repeat taps are ignored so a chapter opens only once.
                if (!SystemUtils.isFastDoubleClick()) {
                    Console.log.d("点击漫画章节， comic_id:" + data.getParent() + ", id:" + data.getId());
                    postEvent(new ComicEvent.DetailEvent(true));
                    sendLinkEvent(data.getReadUrl());
                    finish();// 退出当前章节页面
                }
            }
        });
        locationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 1 of the stored progress must be a numeric string, or Integer.valueOf
                // throws. Chapter ids are treated as 1-based: in ascending order id 5 scrolls to
                // position 4, in reversed order positions count from the end, and results are
                // clamped to 0.
                int chapterId = Integer.valueOf(ComicHelper.getComicProgress(ComicConstants.mComicId)[1]);
                Console.log.d("ComicChapterFragment 定位章节 chapterId:" + chapterId);
                if (recyclerView != null) {
                    int position = chapterId - 1;
                    if (currentSort && chapterList != null) {
                        // For example, with 50 chapters in reversed order, id 5 maps to position
                        // 45 instead of 4.
                        position = chapterList.size() - chapterId;
                    }
                    recyclerView.scrollToPosition(Math.max(0, position));
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }


    private List<ComicChapterBean> mockData() {
        List<ComicChapterBean> comicChapterBeanList = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            ComicChapterBean comicChapterBean = new ComicChapterBean();
            comicChapterBean.setName((i + 1) + ".我是第一话");
            comicChapterBeanList.add(comicChapterBean);

        }
        return comicChapterBeanList;
    }

    /**
     * Does nothing when the list is null or empty. It stops at the first match, so only that bean
     * gets selected.
     */
    private void findIndex() {
        if (chapterList == null || chapterList.size() <= 0) {
            return;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            ComicChapterBean comicChapterBean = chapterList.get(i);
            // 当前章节下标
            if (comicChapterBean.getChapter() == ComicConstants.mCurrentChapter) {
                currentIndex = i;
                comicChapterBean.setSelect(true);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        // Directives with any other name are ignored here.
        if (directiveEvent.directive.getName().equals("listChapters")) {
            Console.log.d("comic", "listChapters: " + directiveEvent.directive.toString());
            chapterList = ComicFormat.formatChapterList(directiveEvent.directive.rawPayload);
            if (chapterList != null) {
                findIndex();
                comicChapterAdapter.setNewData(chapterList);
                loadingView.setVisibility(View.GONE);
                // Uses the number of items as the latest chapter number; for example, 120 items
                // show "更新至120话".
                updateView.setText(String.format("更新至%d话", comicChapterAdapter.getDataCount()));
                // Scrolls one row before the current chapter; for example, currentIndex 10 scrolls
                // to position 9.
                recyclerView.scrollToPosition(currentIndex - 1);
            } else {
                // When parsing fails, the loading view stays visible and only a toast is shown.
                SystemUtils.showToast(getContext(), "获取漫画失败了");
            }
        }

    }
}
