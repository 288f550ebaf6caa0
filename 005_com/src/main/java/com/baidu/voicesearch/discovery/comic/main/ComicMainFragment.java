/*
 * Shows the comic list screen, either the full list or only the favorites when the "from_favorite"
 * argument is set. onCreate registers on the event bus and requests the list by a link event. The
 * reply arrives on the main thread as a "listComics" directive, which is parsed, given a trailing
 * support row and pushed into the adapter. The loading view stays up until the first list arrives.
 * Favorites mode filters, timestamps and sorts the list, newest first. onResume re-requests the
 * list after the adapter flags that a favorite was removed.
 */
package com.baidu.voicesearch.discovery.comic.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.discovery.DiscoveryResources.IdRes;
import com.baidu.voicesearch.discovery.DiscoveryResources.LayoutRes;
import com.baidu.voicesearch.discovery.DiscoveryResources.StringRes;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;
import com.baidu.voicesearch.discovery.comic.ComicConstants;
import com.baidu.voicesearch.discovery.comic.ComicFormat;
import com.baidu.voicesearch.discovery.comic.ComicHelper;
import com.baidu.voicesearch.discovery.comic.detail.ComicReadActivity;
import com.baidu.voicesearch.discovery.comic.user.ComicUserFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicMainFragment extends ComicBaseFragment {

    private static final String TAG = "comic";

    private View loadingView;//加载render
    private RecyclerView comicRecycler;
    private ComicMainAdapter comicAdapter;
    /**
     * Null until the first list directive is parsed; initView uses this to decide whether the
     * loading view shows.
     */
    private List<ComicCoverBean> coverBeanList;
    /**
     * Read once from the arguments in onCreate, before initView passes it to the adapter.
     */
    private boolean isFromFavorite;

    /**
     * These values match the bean's getType, which the adapter uses directly as the view type.
     */
    public static final int TYPE_COVER = 0;//漫画图片
    public static final int TYPE_SUPPORT = 1;//支持提示
    public static final int TYPE_EMPTY = 2; //空提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so directives are received for the
        // fragment's whole lifetime.
        registerEventBus();
        // Sent before the view exists. If the reply arrives first, updateList returns early and
        // initView later builds the adapter from the stored list.
        sendLinkEvent("dueros://YOUR_BOT_ID/listComics");
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromFavorite = bundle.getBoolean("from_favorite");
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.discovery_comic_layout;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(IdRes.ll_loading_root);
        loadingView.setVisibility(coverBeanList == null ? View.VISIBLE : View.GONE);
        comicRecycler = rootView.findViewById(IdRes.discovery_comic_recycler);
        comicRecycler.setHasFixedSize(true);
        comicRecycler.setNestedScrollingEnabled(false);
        comicRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        comicAdapter = new ComicMainAdapter(getContext(), coverBeanList, false, isFromFavorite);
        View headerView = LayoutInflater.from(getContext()).inflate(LayoutRes.comic_main_appbar, null);
        // The header takes adapter position 0, which is why data positions are shifted by one
        // below.
        comicAdapter.addHeaderView(headerView);
        comicRecycler.setAdapter(comicAdapter);
        comicAdapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<ComicCoverBean>(){
            @Override
            public void onItemClick(ViewHolder holder, ComicCoverBean data, int position, int viewType) {
                if(SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // If the first entry is non-zero, both entries are used as the comic id and
                // chapter in a resume link; otherwise the bean's read URL is used.
                String[] progress = ComicHelper.getComicProgress(data.getParent());
                if (viewType == TYPE_COVER){
                    ComicConstants.mComicName = data.getName();
                    MtjSdk.sendEvent(getContext(), "Du68001", "漫画名字", ComicConstants.mComicName);
                    String url = data.getReadUrl();
                    if (Integer.parseInt(progress[0]) != 0) {
                        url = String.format("dueros://YOUR_BOT_ID/readComic?comicId=%d&chapter=%d",
                                Integer.valueOf(progress[0]), Integer.valueOf(progress[1]));
                    }
                    Console.log.d("点击漫画， comic_id:" + data.getParent());
                    // These shared static fields are set before the reading activity is started.
                    ComicConstants.mComicId = data.getParent();
                    ComicConstants.mChapterUrl = data.getChapterUrl();
                    ComicConstants.mChapterDetailUrl = data.getDetailUrl();
                    ComicHelper.clearFavoriteInfo();
                    sendLinkEvent(url);
                    // Redraws the row only when the read status actually changed, so its update
                    // text flips; the + 1 skips the header.
                    if (ComicHelper.updateReadComic(data.getParent())) {
                        comicAdapter.notifyItemChanged(position + 1);
                    }
                    startActivity(new Intent(getContext(), ComicReadActivity.class));
                }
            }
        });
        TextView tvTitle = headerView.findViewById(IdRes.comic_cover_title);
        tvTitle.setText(isFromFavorite? StringRes.comic_title_favorite : StringRes.comic_title_boom);
        ImageView ivSwitch = headerView.findViewById(IdRes.comic_cover_switch_img);
        ivSwitch.setVisibility(isFromFavorite? View.GONE : View.VISIBLE);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SystemUtils.isFastDoubleClick()) {
                    return;
                }
                ComicUserFragment.start(getContext());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the request, so one removal in favorites mode causes one
        // reload.
        if (ComicHelper.getRefreshMain()) {
            sendLinkEvent("dueros://YOUR_BOT_ID/listComics");
            ComicHelper.setRefreshMain(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Builds the favorites-only list. Favorites with no stored time are stamped with the current
     * time and saved, so they keep that time on later loads. An empty result becomes a single
     * empty placeholder bean.
     */
    private List<ComicCoverBean> filterFavoriteList() {
        List<ComicCoverBean> favoriteBeanList = new ArrayList<>();
        SparseLongArray favoriteList = ComicHelper.getFavorite();
        for (ComicCoverBean bean : coverBeanList) {
            if (bean.isFavorite()) {
                // SparseLongArray.get returns 0 for a missing key, so any time of 0 or less counts
                // as not yet stored.
                long time = favoriteList.get(bean.getParent());
                if(time <= 0) {
                    time = System.currentTimeMillis();
                    ComicHelper.saveFavorite(bean.getParent());
                }
                bean.setFavoriteTime(time);
                favoriteBeanList.add(bean);
            }
        }
        if (favoriteBeanList.size() <= 0) {
            ComicCoverBean coverBean = new ComicCoverBean();
            coverBean.setType(TYPE_EMPTY);
            favoriteBeanList.add(coverBean);
        } else {
            // newest favorite first
            Collections.sort(favoriteBeanList, new Comparator<ComicCoverBean>() {
                @Override
                public int compare(ComicCoverBean o1, ComicCoverBean o2) {
                    // Arguments are swapped so larger, newer times come first.
                    return Long.compare(o2.getFavoriteTime(), o1.getFavoriteTime());
                }
            });
        }
        return favoriteBeanList;
    }

    private void updateList() {
        // The adapter does not exist before initView; the list is picked up there instead.
        if(comicAdapter == null) {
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
        // Only list directives are handled; any other name is ignored.
        if (name.equals("listComics")) {
            coverBeanList = ComicFormat.formatComicList(event.directive.rawPayload);
            if (coverBeanList != null) {
                Console.log.d(TAG, "onDirectiveEvent: isFromFavorite->" + isFromFavorite);
                ComicCoverBean comicCoverBean = new ComicCoverBean();
                comicCoverBean.setType(TYPE_SUPPORT);
                // The support bean is appended last, so the support row renders after every cover.
                coverBeanList.add(comicCoverBean);
                updateList();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                // On a parse failure the previous list and the loading view stay as they were.
                SystemUtils.showToast(getContext(), "获取漫画失败了");
            }
        }
    }
}
