/*
 * Guide screen that tells how many comic chapters remain and offers two actions. onCreate reads
 * the chapter count from the arguments before initView formats it into the count text. The open
 * button runs startVip. The detail button looks up the VIP introduction fragment's class name in
 * the router map and opens it through ComicStart.
 */
package com.baidu.voicesearch.comic.vip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

public class ComicVipGuideFragment extends ComicBaseFragment {
    private int remainedComicChapter = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The count stays 0 when there are no arguments or the key is absent.
            remainedComicChapter = bundle.getInt("remained_comic_chapter", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comic_vip_guide;
    }

    @Override
    protected void initView(View rootView) {
        TextView countTv = (TextView) rootView.findViewById(R.id.comic_vip_count);
        // A count of 5, for example, shows 还有5话在等你哦！.
        countTv.setText(String.format("还有%d话在等你哦！", remainedComicChapter));

        rootView.findViewById(R.id.comic_vip_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicVipGuideFragment.this.startVip();
            }
        });
        rootView.findViewById(R.id.comic_vip_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route map is keyed by path, and its value is cast to String and used as the
                // fragment class name.
                String fname = (String) ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
                ComicStart.startWithFragment(getContext(), fname);
            }
        });
    }

    private void startVip() {
        // ViewPagerEvent(0, "") is posted at once; the skill event and the renewal call follow 200
        // ms later on the main thread.
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                // The extra parameter is "&resourceId=" plus ComicConstants.mComicId, so an id of
                // 123 gives "&resourceId=123".
                VipManager.getInstance().openRenewVip("comic", "&resourceId=" + ComicConstants.mComicId);
            }
        }, 200);
    }
}
