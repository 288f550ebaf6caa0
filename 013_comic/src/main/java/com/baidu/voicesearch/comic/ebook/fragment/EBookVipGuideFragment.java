/*
 * Tells the reader how many chapters remain and offers VIP membership, taking a chapter count and
 * a book id as int arguments. Opening VIP posts a page-switch event and closes the page at once.
 * About 200 ms later it posts a skill event and sends a purchase link carrying the book id.
 */
package com.baidu.voicesearch.comic.ebook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;

/**
 * 引导开通VIP界面
 */
public class EBookVipGuideFragment extends EBookBaseFragment {

    private static final String ARG_CHAPTER = "EBookVipGuideFragment:chapter";
    private static final String ARG_BOOKID = "EBookVipGuideFragment:bookid";
    /**
     * Purchase link template whose %d in the resourceId parameter is filled with bookId, so bookId
     * 42 gives resourceId=42.
     */
    private static final String OPEN_VIP_URL = "dueros://YOUR_SKILL_ID/buyXiaoduWatchVip?source=comic&&resourceId=%d";
    private int remindChapter = 0;//剩余可点的章节数
    private int bookId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments both values stay 0.
            remindChapter = bundle.getInt(ARG_CHAPTER);
            bookId = bundle.getInt(ARG_BOOKID);
        }
        // Reports an analytics event each time the page is created.
        MtjSdk.sendEvent(getContext(), "73707");
    }

    /**
     * 启动电子书VIP提醒界面的Fragment
     * @param count   剩余可点章节的数目
     * @param bookId  电子书ID
     */
    public static void start(Context context, int count, int bookId) {
        ComicStart.startWithFragment(context, EBookVipGuideFragment.class.getName(), buildBundle(count, bookId));
    }

    public static Bundle buildBundle(int value, int bookId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CHAPTER, value);
        bundle.putInt(ARG_BOOKID, bookId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ebook_vip_layout;
    }

    @Override
    protected void initView(View rootView) {
        TextView countTv = (TextView) rootView.findViewById(R.id.ebook_vip_count);
        // Puts the count into the message; for example, 3 remaining chapters gives 还有3章在等你哦！.
        countTv.setText(String.format("还有%d章在等你哦！", remindChapter));

        rootView.findViewById(R.id.ebook_vip_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVip();
            }
        });

        rootView.findViewById(R.id.ebook_vip_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP introduction page is looked up by route path in ArouterPath's map and
                // opened as a fragment.
                String fname = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
                ComicStart.startWithFragment(getContext(), fname);
            }
        });
    }

    /**
     * 打开VIP会员功能
     */
    private void startVip() {
        postEvent(new CommonEvent.ViewPagerEvent(0, ""));

        // The follow-up events run 200 ms later on the main thread, after the finish call below.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                sendLinkClickedEvent(String.format(OPEN_VIP_URL, bookId));
            }
        }, 200);

        // The page closes straight away and does not wait for the delayed events.
        finish();
    }

}
