/*
 * Shows like, dislike and share controls for one fun-chat reply. setInfo stores the query, reply,
 * bot and index, and the click handlers read them only when a tap happens. A like or dislike sends
 * a statistics event through the DuerSdk link-clicked call, with evaluate "1" or "2", the DuDu id
 * and the current time. It then hides both vote controls. Share posts a ShareSquareEvent carrying
 * index on the default EventBus.
 */
package com.baidu.voicesearch.chatflow.funchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.event.ChatFlowEvent;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;

public class FunChatOperateView extends RelativeLayout {
    private String query;
    private String reply;
    private String bot;
    /**
     * Set by setInfo; it is the only value the share event carries.
     */
    private int index;

    public FunChatOperateView(Context context) {
        super(context);
        init(context);
    }

    public FunChatOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FunChatOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view itself, and the handlers capture the child views as
     * locals.
     */
    private void init(Context context) {
        View inflate = View.inflate(context, R.layout.chatflow_fun_chat_operate_layout, this);
        View funChatLikeView = inflate.findViewById(R.id.ll_like_root);
        View funChatUnlikeView = inflate.findViewById(R.id.ll_unlike_root);
        ImageView chatLikeIv = inflate.findViewById(R.id.iv_chat_like);
        ImageView chatUnlikeIv = inflate.findViewById(R.id.iv_chat_unlike);
        View shareView = inflate.findViewById(R.id.ll_share_root);

        funChatLikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only while the dislike control is still enabled. Each vote disables its own
                // control first, so at most one vote is reported from this view.
                if (funChatUnlikeView.isEnabled()) {
                    funChatLikeView.setEnabled(false);
                    chatLikeIv.setImageResource(R.drawable.chatflow_fun_chat_like_disable);
                    long millis = System.currentTimeMillis();
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(FunChatStatisticUtils.REPORT_URL, null,
                            FunChatStatisticUtils.getReportData(query, bot, reply, "1", DuDuAccount.getDuDuId(),
                                    millis), null);
                    // 点赞后不可点
                    funChatLikeView.setVisibility(GONE);
                    // Hiding both controls leaves no way to vote again from this view.
                    funChatUnlikeView.setVisibility(GONE);
                }
            }
        });

        funChatUnlikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror of the like guard: it skips if a like was already recorded.
                if (funChatLikeView.isEnabled()) {
                    funChatUnlikeView.setEnabled(false);
                    chatUnlikeIv.setImageResource(R.drawable.chatflow_fun_chat_unlike_disable);
                    long millis = System.currentTimeMillis();
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(FunChatStatisticUtils.REPORT_URL, null,
                            FunChatStatisticUtils.getReportData(query, bot, reply, "2", DuDuAccount.getDuDuId
                                            (), millis),
                            null);
                    // 点踩后不可点
                    funChatLikeView.setVisibility(GONE);
                    funChatUnlikeView.setVisibility(GONE);

                }
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps in quick succession are dropped, so they post no extra share
                // events.
                if(SystemUtils.isFastDoubleClick()){
                    return;
                }
                EventBus.getDefault().post(new ChatFlowEvent.ShareSquareEvent(index));
            }
        });

    }

    /**
     * Only stores the values; the views do not change until a control is tapped.
     */
    public void setInfo(String query, String reply,String bot,int index) {
        this.query = query;
        this.reply = reply;
        this.bot = bot;
        this.index = index;
    }

}
