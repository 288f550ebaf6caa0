/*
 * Shows the chapter list of one book and lets the user jump to a chapter. The current chapter
 * number comes in through the fragment arguments set by start(). The list itself arrives later as
 * a "listChapters" directive on EventBus. It is parsed, the current chapter is marked selected and
 * scrolled into view, and a sort button can reverse it in place. Tapping a chapter posts an
 * EBookEvent, sends that chapter's read URL to the SDK and closes the fragment. The EventBus
 * subscription opened in onCreate is closed in onDestroy.
 */
package com.baidu.voicesearch.comic.ebook.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ebook.EBookEvent;
import com.baidu.voicesearch.comic.ebook.EBookFormat;
import com.baidu.voicesearch.comic.ebook.EBookItemDivider;
import com.baidu.voicesearch.comic.ebook.adapter.EBookChapterAdapter;
import com.baidu.voicesearch.comic.ebook.data.EBookChapterData;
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

public class EBookChapterFragment extends EBookBaseFragment implements OnItemClickListener<EBookChapterData> {
    /**
     * Bundle key that start() writes the chapter number under and onCreate reads it back from.
     */
    private static final String BEOOK_CHAPTER = "ebook:chapter";
    private EBookChapterAdapter eBookChapterAdapter;
    private List<EBookChapterData> eBookChapterList;
    private RecyclerView recyclerView;
    private View loadingView;
    private ImageView sortView;

    /**
     * Chapter number compared with getChapter() to find and mark the selected row.
     */
    private int currentChapter;
    // 0: original order, 1: reversed order
    private int sortFlag = 0;

    public static void start(Context context, int chapter) {
        ComicStart.startWithFragment(context, EBookChapterFragment.class.getName(), buildBundle(chapter));
    }

    private static Bundle buildBundle(int data) {
        Bundle bundle = new Bundle();
        bundle.putInt(BEOOK_CHAPTER , data);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ebook_chapter_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fragment finishes and currentChapter stays 0. Registration below
        // still runs, which keeps it paired with the unregister in onDestroy.
        if (bundle != null) {
            currentChapter = bundle.getInt(BEOOK_CHAPTER);
        } else {
            finish();
        }
        registerEventBus();
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.ll_loading_root);
        recyclerView = rootView.findViewById(R.id.ebook_chapter_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new EBookItemDivider(getContext()));
        // eBookChapterList is set only by onDirectiveEvent, so it can still be null here; rows are
        // supplied later through setNewData.
        eBookChapterAdapter = new EBookChapterAdapter(getContext() , eBookChapterList);
        eBookChapterAdapter.setLoadFailedView(R.layout.load_failed_layout);
        eBookChapterAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(eBookChapterAdapter);

        sortView = rootView.findViewById(R.id.ebook_chapter_sort);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the directive has delivered a list are ignored.
                if (eBookChapterList == null) {
                    return;
                }
                if(sortFlag == 0){
                    sortFlag = 1;
                }else{
                    sortFlag = 0;
                }
                // The shared list is reversed in place, so findCurrentChapter then returns the
                // position in the new order. For example, with 10 chapters the item at index 2
                // moves to index 7.
                Collections.reverse(eBookChapterList);
                eBookChapterAdapter.setNewData(eBookChapterList);
                sortView.setImageResource(sortFlag == 0 ? R.drawable.ebook_sort_down_icon : R.drawable.ebook_sort_up_icon);
                int index = findCurrentChapter();
                Log.d("ebook","onClick: " + index);
                recyclerView.scrollToPosition(index);
            }
        });
    }

    /**
     * Linear search for the first row whose chapter equals currentChapter. That row is marked
     * selected as a side effect and its index returned; with no match it returns 0, which scrolls
     * to the top.
     */
    private int findCurrentChapter() {
        int index = 0;
        for (int i = 0; i < eBookChapterList.size(); i++) {
            EBookChapterData bookChapterData = eBookChapterList.get(i);
            if (bookChapterData.getChapter() == currentChapter) {
                index = i;
                bookChapterData.setSelect(true);
                break;
            }
        }
        return index;
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, EBookChapterData data, int position) {
        // Notifies EventBus subscribers first, then asks the SDK to open the chapter's read URL,
        // then closes this list.
        postEvent(new EBookEvent(true));
        sendLinkClickedEvent(data.getReadUrl());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.i("ebook","onDirectiveEvent: " + directiveEvent.directive.toString());
        String name = directiveEvent.directive.getName();
        Console.log.i("ebook","onDirectiveEvent: name->" + name);
        if ("listChapters".equals(name)) {
            eBookChapterList = EBookFormat.formatChapterList(directiveEvent.directive.rawPayload);
            if(eBookChapterList != null && eBookChapterList.size() > 0){
                // The selection flag is set before setNewData, so the bound rows already show the
                // current chapter.
                int index = findCurrentChapter();
                eBookChapterAdapter.setNewData(eBookChapterList);
                loadingView.setVisibility(View.GONE);
                // Scrolls to the row just before the current chapter, so one earlier row stays
                // visible above it.
                recyclerView.scrollToPosition(index - 1);
            }else{
                // A null or empty parse result shows a toast and closes the fragment instead of
                // leaving the loading view up.
                SystemUtils.showToast( getContext() ,"获取列表失败了");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Builds ten sample entries that have only a name, numbered 0 to 9 through the format string;
     * their chapter numbers keep the default value.
     */
    private List<EBookChapterData> mockList(){
        List<EBookChapterData> ebookList = new ArrayList<>();
        for(int i = 0;i < 10;i ++){
            EBookChapterData eBookData = new EBookChapterData();
            eBookData.setName(String.format("第%d章 哈利波特与凤凰社" , i));
            ebookList.add(eBookData);
        }
        return ebookList;
    }
}
