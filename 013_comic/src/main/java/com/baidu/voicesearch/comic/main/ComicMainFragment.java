/*
 * Shows either the comic home list or, when the from_favorite argument is set, the user's
 * favorites. onCreate registers for EventBus and sends a listComics link event, and the reply
 * arrives as a listComics directive on the main thread. onDirectiveEvent parses the reply, appends
 * a support footer row and hands the data to the adapter, either as the full list or as favorites
 * sorted newest first. initView builds the RecyclerView with one header, and onResume requests the
 * list again when the adapter has flagged a change to the favorites. Tapping a cover stores the
 * chosen comic in ComicConstants static fields and then starts the reading activity.
 */
package com.baidu.voicesearch.comic.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.ComicFormat;
import com.baidu.voicesearch.comic.ComicHelper;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.detail.ComicReadActivity;
import com.baidu.voicesearch.comic.user.ComicUserFragment;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Information 首页界面
 */

public class ComicMainFragment extends ComicBaseFragment {
    private RecyclerView comicRecycler;
    /**
     * Stays null until the first listComics directive, and the loading view's visibility depends
     * on it.
     */
    private List<ComicCoverBean> coverBeanList;
    private ComicMainAdapter comicAdapter;
    private View loadingView;
    private boolean isFromFavorite;

    private static final String TAG = "comic";

    /**
     * These values match each bean's getType and drive the adapter's layout and binding choices.
     */
    public static final int TYPE_COVER = 0;
    public static final int TYPE_SUPPORT = 1;
    public static final int TYPE_EMPTY = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the request is sent so the reply directive can reach
        // onDirectiveEvent; onDestroy unregisters.
        registerEventBus();
        String cmd = "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/listComics";
        sendLinkEvent(cmd);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing from_favorite key reads as false, giving the home list.
            isFromFavorite = bundle.getBoolean("from_favorite");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_comic_layout;
    }

    @Override
    protected void initView(View viewRoot) {
        loadingView = viewRoot.findViewById(R.id.ll_loading_root);
        // If data arrived before this view was built, the loading view starts hidden.
        loadingView.setVisibility(coverBeanList == null ? View.VISIBLE : View.GONE);

        comicRecycler = (RecyclerView) viewRoot.findViewById(R.id.discovery_comic_recycler);
        comicRecycler.setHasFixedSize(true);
        comicRecycler.setNestedScrollingEnabled(false);
        comicRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // False turns load-more off; the list may still be null here and is replaced later through
        // setNewData.
        comicAdapter = new ComicMainAdapter(getContext(), coverBeanList, false, isFromFavorite);
        final View viewHeader = LayoutInflater.from(getContext()).inflate(R.layout.comic_main_appbar, null);
        // This one header is why the adapter and the click handler add 1 to data positions.
        comicAdapter.addHeaderView(viewHeader);
        comicRecycler.setAdapter(comicAdapter);
        comicAdapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<ComicCoverBean>() {
            @Override
            public void onItemClick(ViewHolder holder, ComicCoverBean data, int position, int type) {
                // Rapid repeat taps are ignored.
                if (!SystemUtils.isFastDoubleClick()) {
                    // Index 0 holds the saved comic id and index 1 the chapter, both as strings;
                    // parseInt throws if either one is not numeric.
                    String[] comicInfo = ComicHelper.getComicProgress(data.getParent());
                    if (type == TYPE_COVER) {
                        ComicConstants.mComicName = data.getName();
                        MtjSdk.sendEvent(getContext(), "73701", "漫画名字", ComicConstants.mComicName);
                        String cmd = data.getReadUrl();
                        // A non-zero saved id resumes at the stored chapter, for example
                        // {"12","5"} gives comicId=12 and chapter=5; otherwise the bean's own read
                        // URL is used.
                        if (Integer.parseInt(comicInfo[0]) != 0) {
                            cmd = String.format("dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/readComic?comicId=%d&chapter=%d",
                                    Integer.parseInt(comicInfo[0]), Integer.parseInt(comicInfo[1]));
                        }
                        Console.log.d("点击漫画， comic_id:" + data.getParent());
                        ComicConstants.mComicId = data.getParent();
                        ComicConstants.mChapterUrl = data.getChapterUrl();
                        ComicConstants.mChapterDetailUrl=data.getDetailUrl();
                        ComicHelper.clearFavoriteInfo();
                        sendLinkEvent(cmd);
                        // When the read status changes, the row is rebound so the adapter shows
                        // the chapter text instead of the new-content text.
                        boolean updated = ComicHelper.updateReadComic(data.getParent());
                        if (updated) {
                            comicAdapter.notifyItemChanged(position + 1);
                        }
                        startActivity(new Intent(getContext(), ComicReadActivity.class));
                    }
                }
            }
        });

        TextView titleTv = (TextView) viewHeader.findViewById(R.id.comic_cover_title);
        titleTv.setText(isFromFavorite ? R.string.comic_title_favorite : R.string.comic_title_boom);
        ImageView switchImg = (ImageView) viewHeader.findViewById(R.id.comic_cover_switch_img);
        switchImg.setVisibility(isFromFavorite ? View.GONE : View.VISIBLE);
        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtils.isFastDoubleClick()) {
                    ComicUserFragment.start(getContext());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter sets this flag after removing a favorite, and clearing it here means the
        // extra request happens only once.
        if (ComicHelper.getRefreshMain()) {
            String cmd = "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/listComics";
            sendLinkEvent(cmd);
            ComicHelper.setRefreshMain(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Collects the beans marked favorite and stamps each with its stored time, keyed by parent id.
     * A missing time reads as 0, so the bean is stamped with the current time and saved. If none
     * are found, a single TYPE_EMPTY placeholder is returned.
     */
    private List<ComicCoverBean> filterFavoriteList() {
        List<ComicCoverBean> favoriteList = new ArrayList<>();
        SparseLongArray array = ComicHelper.getFavorite();

        for (ComicCoverBean bean : coverBeanList) {
            if (bean.isFavorite()) {
                long favoriteTime = array.get(bean.getParent());
                if (favoriteTime <= 0) {
                    favoriteTime = System.currentTimeMillis();
                    ComicHelper.saveFavorite(bean.getParent());
                }
                bean.setFavoriteTime(favoriteTime);
                favoriteList.add(bean);
            }
        }
        if (favoriteList.size() <= 0) {
            ComicCoverBean comicCoverBean = new ComicCoverBean();
            comicCoverBean.setType(ComicMainFragment.TYPE_EMPTY);
            favoriteList.add(comicCoverBean);
        } else {
            Collections.sort(favoriteList, new Comparator<ComicCoverBean>() {
                @Override
                public int compare(ComicCoverBean o1, ComicCoverBean o2) {
                    // Comparing o2 to o1 sorts in descending order, so a time of 200 comes before
                    // a time of 100.
                    return Long.compare(o2.getFavoriteTime(), o1.getFavoriteTime());
                }
            });
        }
        return favoriteList;
    }

    private void updateList() {
        // A directive can arrive before initView creates the adapter; the parsed list then waits
        // in coverBeanList for initView.
        if(comicAdapter==null){
            return;
        }
        if (isFromFavorite) {
            comicAdapter.setNewData(filterFavoriteList());
        } else {
            comicAdapter.setNewData(coverBeanList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        String name = event.directive.getName();
        Console.log.d(TAG, "onDirectiveEvent: name->" + name);
        // Directives with any other name are ignored.
        if (name.equals("listComics")) {
            coverBeanList = ComicFormat.formatComicList(event.directive.rawPayload);
            // A null parse result shows a failure toast and leaves the loading view as it is.
            if (coverBeanList != null) {
                Console.log.d(TAG, "onDirectiveEvent: isFromFavorite->" + isFromFavorite);
                ComicCoverBean comicCoverBean = new ComicCoverBean();
                // The support footer is always the last row of the parsed list.
                comicCoverBean.setType(ComicMainFragment.TYPE_SUPPORT);
                coverBeanList.add(comicCoverBean);
                updateList();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                SystemUtils.showToast(getContext(), "获取漫画失败了");
            }
        }
    }
}
