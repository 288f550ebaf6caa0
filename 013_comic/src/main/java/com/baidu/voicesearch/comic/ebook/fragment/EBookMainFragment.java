/*
 * Home screen that lists books in a two-column grid. onCreate sends a link request and subscribes
 * to EventBus. The reply arrives as a "listNovels" directive, is parsed into EBookData, gets read
 * percentages from the progress stored by EBookHelper, and is shown. Tapping a book opens
 * EBookReadFragment and sends the URL for the saved chapter, or the plain read URL when that
 * chapter is 0. A ReadProgressEvent recomputes the percentages over the stored list, and the
 * support view opens a user-support activity.
 */
package com.baidu.voicesearch.comic.ebook.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ebook.EBookEvent;
import com.baidu.voicesearch.comic.ebook.EBookFormat;
import com.baidu.voicesearch.comic.ebook.EBookHelper;
import com.baidu.voicesearch.comic.ebook.adapter.EBookMainAdapter;
import com.baidu.voicesearch.comic.ebook.data.EBookData;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EBookMainFragment extends EBookBaseFragment implements OnItemClickListener<EBookData> {

    private EBookMainAdapter eBookMainAdapter;
    private RecyclerView recyclerView;
    private View loadingView;
    /**
     * Last non-empty list received; it is kept so progress events can refresh percentages without
     * asking for the list again.
     */
    private List<EBookData> eBookDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.ebook_main_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the novel list; the result arrives as a "listNovels" directive
        sendLinkClickedEvent("dueros://YOUR_BOT_ID/listNovels");
        registerEventBus();
        // Records an analytics event through MtjSdk when the screen is created.
        MtjSdk.sendEvent(getContext(),"73705");
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.ll_loading_root);
        recyclerView = rootView.findViewById(R.id.ebook_list_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Starts with no data; rows arrive through setNewData once the directive is handled.
        eBookMainAdapter = new EBookMainAdapter(getContext() , null);
        recyclerView.setAdapter(eBookMainAdapter);
        eBookMainAdapter.setLoadFailedView(R.layout.load_failed_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        eBookMainAdapter.setOnItemClickListener(this);

        View supportView = rootView.findViewById(R.id.ebook_support_view);
        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a native activity through LaunchpadUtils' URL handling.
                String url = "native://activity/com.baidu.voicesearch.user.UserSupportActivity";
                LaunchpadUtils.dealwithLaunchUrl(getContext() , url);
            }
        });
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, EBookData data, int position) {
        EBookReadFragment.start(getContext() , data);
        // progress[0] holds the saved chapter as a string and must parse as an integer, or
        // parseInt throws.
        String[] progress = EBookHelper.getEBookProgress(data.getParent());
        int chapter = Integer.parseInt(progress[0]);
        // The chapter is substituted into the book's format template. When it is 0 the template
        // result is replaced by the book's read URL.
        String url = String.format(data.getTemplateUrl() , chapter);
        if(chapter == 0){
            url = data.getReadUrl();
        }
        sendLinkClickedEvent(url);
        // Analytics event that carries the tapped book's name.
        MtjSdk.sendEvent(getContext(),"73706","书籍名字",data.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.i("ebook","onDirectiveEvent: " + directiveEvent.directive.toString());
        String name = directiveEvent.directive.getName();
        Console.log.i("ebook","onDirectiveEvent: name->" + name);
        if (name.equals("listNovels")) {
            List<EBookData> coverBeanList = EBookFormat.formatEBookList(directiveEvent.directive.rawPayload);
            // Only a non-empty result replaces the stored list; otherwise a toast is shown and the
            // screen closes.
            if (coverBeanList != null && coverBeanList.size() > 0) {
                eBookDataList = coverBeanList;
                loadingView.setVisibility(View.GONE);
                eBookMainAdapter.setNewData(setReadProgress(coverBeanList));
            }else{
                SystemUtils.showToast(getContext() , "获取列表失败了");
                finish();
            }
        }
    }

    /**
     * Updates each item in place and returns the same list so the result can go straight to
     * setNewData.
     */
    private List<EBookData> setReadProgress(List<EBookData> eBookDataList){
        for (EBookData eBookData : eBookDataList) {
            String[] progress = EBookHelper.getEBookProgress(eBookData.getParent());
            // The "##%" pattern multiplies by 100 and prints a whole percent. For example, chapter
            // 30 of 120 gives 0.25, shown as "25%", and 1 of 3 gives "33%".
            DecimalFormat decimalFormat = new DecimalFormat("##%");
            String percent = decimalFormat.format(Integer.parseInt(progress[0]) * 1.0 / (eBookData.getTotal() * 1.0));
            Log.d("ebook","setReadProgress: " + percent);
            eBookData.setProgress(percent);
        }
        return eBookDataList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBookReadProgressEvent(EBookEvent.ReadProgressEvent event){
        if(event != null){
            // Stored progress may have changed, so percentages are recomputed over the kept list
            // and the rows are bound again.
            eBookMainAdapter.setNewData(setReadProgress(eBookDataList));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Builds twenty sample books: each of the ten passes adds two titles with cover URLs, so the
     * two alternate.
     */
    private List<EBookData> mockList(){
        List<EBookData> ebookList = new ArrayList<>();
        for(int i = 0;i < 10;i ++){
            EBookData eBookData = new EBookData();
            eBookData.setName("哈利波特与凤凰社");
            eBookData.setCoverUrl("https://images.example/test/image/哈利·波特与凤凰社.jpeg");
            ebookList.add(eBookData);

            EBookData eBookData1 = new EBookData();
            eBookData1.setName("哈利波特与死亡圣器");
            eBookData1.setCoverUrl("https://images.example/test/image/哈利·波特与死亡圣器.jpeg");
            ebookList.add(eBookData1);
        }
        return ebookList;
    }
}
