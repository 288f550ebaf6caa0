/*
 * Shows the comic's chapter list. onCreate requests the chapter link and subscribes to the event
 * bus, and a listChapters directive replaces chapterList, marks the current chapter and hands the
 * list to ComicChapterAdapter. The sort button reverses that list in place and flips currentSort,
 * which the locate button reads to mirror its target position. Tapping a row posts a detail event,
 * requests the chapter's read link and finishes the page. currentIndex, chapterList and
 * currentSort are shared by these handlers, which all run on the main thread.
 */
package com.baidu.voicesearch.discovery.comic.chapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.discovery.PageLauncher;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;
import com.baidu.voicesearch.discovery.comic.ComicConstants;
import com.baidu.voicesearch.discovery.comic.ComicEvent;
import com.baidu.voicesearch.discovery.comic.ComicFormat;
import com.baidu.voicesearch.discovery.comic.ComicHelper;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画目录页
 */
public class ComicChapterFragment extends ComicBaseFragment {
    // 目前排序，排序之后改变状态
    private boolean currentSort;

    private ImageView locationImg;
    private ImageView sortView;
    private TextView updateView;
    private RecyclerView recyclerView;
    private View loadingView;
    private ComicChapterAdapter comicChapterAdapter;

    /**
     * This stays null until a listChapters directive arrives, and a failed parse sets it back to
     * null. The sort handler and findIndex both check it for null.
     */
    private List<ComicChapterBean> chapterList;

    // 当前播放集下标
    private int currentIndex;

    /**
     * Opens this fragment on its own through PageLauncher, identified by its class name.
     */
    public static void start(Context context) {
        PageLauncher.launchFragment(context, ComicChapterFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLinkEvent(ComicConstants.mChapterUrl);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_chapter_list_layout;
    }

    @Override
    protected void initView(View parentView) {
        loadingView = parentView.findViewById(DiscoveryResources.IdRes.comic_chapter_loading_ll);
        // 初始化loading界面和内容显示界面状态
        loadingView.setVisibility(View.VISIBLE);
        sortView = parentView.findViewById(DiscoveryResources.IdRes.comic_chapter_icon);
        updateView = parentView.findViewById(DiscoveryResources.IdRes.comic_chapter_update);
        locationImg = parentView.findViewById(DiscoveryResources.IdRes.comic_chapter_location_img);
        recyclerView = parentView.findViewById(DiscoveryResources.IdRes.comic_chapter_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created with whatever chapterList holds at this point, which is null
        // before any listChapters directive. Rows arrive later through setNewData.
        comicChapterAdapter = new ComicChapterAdapter(getContext(), chapterList);
        recyclerView.setAdapter(comicChapterAdapter);
        // 排序按钮
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterList!=null){
                    // Reversing in place keeps chapterList and the shown order in step, and
                    // findIndex then records the current chapter's index in the new order.
                    Collections.reverse(chapterList);
                    findIndex();
                    // 根据排序结果，改变箭头状态
                    comicChapterAdapter.setNewData(chapterList);
                    // The icon is chosen from currentSort before it flips. Starting from false,
                    // the first tap shows the down arrow and sets currentSort to true, meaning the
                    // list is now the reverse of the received order.
                    sortView.setImageResource(currentSort ? DiscoveryResources.DrawableRes.comic_chapter_sort_up : DiscoveryResources.DrawableRes.comic_chapter_sort_down);
                    currentSort = !currentSort ? true : false;
                }
            }
        });
        comicChapterAdapter.setOnItemClickListener(new OnItemClickListener<ComicChapterBean>() {
            @Override
            public void onItemClick(ViewHolder holder, ComicChapterBean bean, int position) {
                // 防止快速重复点击
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                Console.log.d("点击漫画章节， comic_id:" + bean.getParent() + ", id:" + bean.getId());
                // The detail event is posted before the chapter's read link is sent and this page
                // is closed.
                postEvent(new ComicEvent.DetailEvent(true));
                sendLinkEvent(bean.getReadUrl());
                finish();
            }
        });
        // 定位img点击事件
        locationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 1 of the saved progress is read as the chapter number and mapped to
                // position number minus one, e.g. chapter 5 goes to position 4, or to the mirrored
                // position counted from the end while the list is reversed. This assumes chapters
                // are numbered from 1. Math.max keeps the target at 0 or more.
                String[] playProgress = ComicHelper.getComicProgress(ComicConstants.mComicId);
                int chapterId = Integer.valueOf(playProgress[1]);
                Console.log.d( "ComicChapterFragment 定位章节 chapterId:" + chapterId);
                if (recyclerView != null) {
                    int position = chapterId - 1;
                    if (currentSort && chapterList != null) {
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
        List<ComicChapterBean> chapterList = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            ComicChapterBean bean = new ComicChapterBean();
            bean.setName((i + 1) + ".我是第一话");
            chapterList.add(bean);
        }
        return chapterList;
    }

    /**
     * Scans from the top and stops at the first bean whose chapter equals
     * ComicConstants.mCurrentChapter, marks it selected and stores its index. With no match, or a
     * null or empty list, currentIndex keeps its previous value and no bean is marked.
     */
    private void findIndex() {
        if (chapterList==null || chapterList.size()<=0) {
            return;
        }
        for (int i = 0; i <  chapterList.size(); i++) {
            ComicChapterBean chapterBean =  chapterList.get(i);
            if (chapterBean.getChapter() == ComicConstants.mCurrentChapter) {
                currentIndex = i;
                chapterBean.setSelect(true);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        if (event.directive.getName().equals("listChapters")) {
            Console.log.d("comic", "listChapters: " + event.directive.toString());
            // Each listChapters directive replaces the whole list. A null parse also clears
            // chapterList and only shows a toast.
            chapterList = ComicFormat.formatChapterList(event.directive.rawPayload);
            if ( chapterList != null) {
                findIndex();
                comicChapterAdapter.setNewData(chapterList);
                // 显示content内容内容，隐藏loading界面
                loadingView.setVisibility(View.GONE);
                // The 更新至N话 text uses the adapter's item count, so 120 chapters give 更新至120话.
                updateView.setText(String.format("更新至%d话", comicChapterAdapter.getDataCount()));
                // This scrolls to one row above the selected chapter; for example, a currentIndex
                // of 5 scrolls to position 4.
                recyclerView.scrollToPosition(currentIndex-1);
            } else {
                SystemUtils.showToast(getContext(), "获取漫画失败了");
            }
        }
    }
}
