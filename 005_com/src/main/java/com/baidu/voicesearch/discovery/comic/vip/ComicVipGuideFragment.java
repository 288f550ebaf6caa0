/*
 * VIP upsell page for comics. onCreate reads the remaining chapter count from the arguments, and
 * initView shows that count and wires two buttons. One button starts the VIP purchase flow through
 * EventBus events and VipManager. The other opens the VIP plan details page found in the router
 * path map.
 */
package com.baidu.voicesearch.discovery.comic.vip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.discovery.PageLauncher;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc :开通会员引导页
 */
public class ComicVipGuideFragment extends ComicBaseFragment {
    private int remainedComicChapter = 0; //剩余章节数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle param = getArguments();
        if( param != null){
            // Android calls onCreate before creating the fragment's view, so the count is ready
            // for initView. Without arguments or without this key, the count stays 0.
            remainedComicChapter = param.getInt("remained_comic_chapter", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_vip_guide;
    }

    @Override
    protected void initView(View view) {
        TextView mRemainedChapterView = view.findViewById(DiscoveryResources.IdRes.comic_vip_count);
        // For example, a count of 5 yields 还有5话在等你哦！.
        String remained = String.format("还有%d话在等你哦！", remainedComicChapter);
        mRemainedChapterView.setText(remained);

        //开通会员按钮
        view.findViewById(DiscoveryResources.IdRes.comic_vip_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVip();
            }
        });

        //套餐详情，拉起开通页面
        view.findViewById(DiscoveryResources.IdRes.comic_vip_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details page is resolved by key through the router path map rather than by a
                // class reference, so this key must be present in that map.
                String routerPath = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
                PageLauncher.startPage(ComicVipGuideFragment.this.getContext(), routerPath);
            }
        });
    }

    private void startVip() {
        // The pager event with index 0 is posted at once. After 200 ms on the main thread, the
        // voice skill event is posted and the renew flow opens with the comic source, so both
        // steps come after the pager event.
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.COMIC);
            }
        }, 200);
    }
}
