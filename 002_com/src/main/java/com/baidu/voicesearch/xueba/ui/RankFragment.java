/*
 * Shows a ranking screen. onCreate registers for events and sends a link-click request for the
 * current rank type. The data comes back later as a RankEvent, which is parsed to fill the
 * current-entry header and the list. A button switches between two rank types, reloading that
 * button's image and sending a fresh request. Registering for events in onCreate is paired with
 * unregistering in onDestroy, which also stops any speech playback.
 */
package com.baidu.voicesearch.xueba.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.adapter.RankAdapter;
import com.baidu.voicesearch.xueba.data.XueBaRankBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankFragment extends DuerBaseFragment implements View.OnClickListener {

    private String TAG = "RankFragment";
    private RecyclerView rankRecyclerView;
    private XueBaRankBean rankBean;
    private RankAdapter rankAdapter;
    private View loadingRootLl;
    private ImageButton mRankBackImgBtn;
    private ImageButton mRankTypeImgBtn;
    private RelativeLayout mRankLayout;
    private RelativeLayout mCurrentRankLayout;
    private TextView mCurrRankTv;
    private TextView mCurrRankNameTv;
    private TextView mCurrRankScoreTv;
    /**
     * Starts as "adventure" and flips between that and "arena". It builds both the request URL and
     * the type button's image URL, so the two always match.
     */
    private String rankType = "adventure";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request is sent, so onRankEvent can receive the answering event.
        // It is unregistered in onDestroy.
        registerEventBus();

        // The first request always asks for "adventure", the initial rankType.
        String url = "dueros://BOT_ID_PLACEHOLDER/whiz?action=show_rank&type=" + rankType;
        sendLinkClick(url);

    }

    protected int getLayoutId() {
        return R.layout.xueba_rank_layout;
    }

    protected void initView(View rootView) {
        rankRecyclerView = rootView.findViewById(R.id.rank_recycler_view);
        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        mRankBackImgBtn = rootView.findViewById(R.id.rankBack_imgBtn);
        mRankTypeImgBtn = rootView.findViewById(R.id.rank_type_imgBtn);
        mRankLayout = rootView.findViewById(R.id.rank_layout);
        mCurrentRankLayout = rootView.findViewById(R.id.current_rank_layout);
        mCurrRankTv = rootView.findViewById(R.id.current_rank_tv);
        mCurrRankNameTv = rootView.findViewById(R.id.current_rank_name_tv);
        mCurrRankScoreTv = rootView.findViewById(R.id.current_rank_score_tv);

        mRankBackImgBtn.setOnClickListener(this);
        mRankTypeImgBtn.setOnClickListener(this);
        rankRecyclerView.setHasFixedSize(true);
        rankRecyclerView.setNestedScrollingEnabled(false);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The background and button images load only while the fragment has an activity, which the
        // image loader is given as its context.
        if(getActivity()!=null){
            ImageLoaderUtil.loadImageView(getActivity(),"https://cdn.example/petSchool/cocosstudio/new_common/title_common.png",mRankBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(),"https://cdn.example/petSchool/cocosstudio/new_common/di_2.png",mRankLayout);
            ImageLoaderUtil.loadImageView(getActivity(),"https://cdn.example/petSchool/cocosstudio/rank/rank_item_bg.png",rankRecyclerView);
            ImageLoaderUtil.loadImageView(getActivity(),"https://cdn.example/petSchool/cocosstudio/rank/current_rank_bg.png",mCurrentRankLayout);
            ImageLoaderUtil.loadImageView(getActivity(),"https://cdn.example/petSchool/cocosstudio/rank/" + rankType + ".png",mRankTypeImgBtn);
        }
    }

    public String getDidpVersion() {
        return "15";
    }

    /**
     * On success the callback only logs. The rank data itself arrives separately through
     * onRankEvent, so the loading view stays up until that event. On failure the loading view is
     * hidden so the screen does not stay in a loading state.
     */
    private void sendLinkClick(String str){
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(str,
                null, new IResponseListener() {
                    @Override
                    public void onSucceed(int responseStatusCode) {
                        Console.log.d(TAG, "onSucceed: " + responseStatusCode);
                    }

                    @Override
                    public void onFailed(DcsErrorCode dcsErrorCode) {
                        Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
                        // loadingRootLl is assigned only in initView, so this check covers a
                        // failure reported before that view has been found.
                        if (loadingRootLl != null) {
                            loadingRootLl.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel(String msg) {
                    }
                });
    }

    /**
     * Delivered on the main thread because the handler updates views. The directive's string form
     * is parsed by DirectiveFormat into the bean that is shown, and the loading view is hidden
     * only after the content is filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankEvent(XueBaEvent.RankEvent rankEvent) {

        Directive directive = rankEvent.directive;
        Console.log.d(TAG, "排名" + directive.toString());
        rankBean = DirectiveFormat.fireRankData(directive.toString());
        initRank(rankBean);
        loadingRootLl.setVisibility(View.GONE);
    }

    /**
     * The header shows the current entry's rank, name and score. The score goes through
     * String.valueOf so it is set as text. Each call creates a new adapter, so every response
     * replaces the previous list rather than adding to it.
     */
    private void initRank(XueBaRankBean rankBean) {
        mCurrRankTv.setText(rankBean.getCurrent().getRank());
        mCurrRankNameTv.setText(rankBean.getCurrent().getPet_name());
        mCurrRankScoreTv.setText(String.valueOf(rankBean.getCurrent().getScore()));
        rankAdapter = new RankAdapter(getActivity());
        rankRecyclerView.setAdapter(rankAdapter);
        rankAdapter.setData(rankBean);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped, so one tap switches the type and sends one request.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if(view.getId()==R.id.rankBack_imgBtn){
            finish();
        } else if(view.getId()==R.id.rank_type_imgBtn){
            // Any value other than "adventure" becomes "adventure", so taps cycle adventure →
            // arena → adventure. The image and request below use the new value.
            if(rankType.equals("adventure")){
                rankType = "arena";
            } else {
                rankType = "adventure";
            }
            ImageLoaderUtil.loadImageView(getActivity(),"https://cdn.example/petSchool/cocosstudio/rank/" + rankType + ".png",mRankTypeImgBtn);

            String url = "dueros://BOT_ID_PLACEHOLDER/whiz?action=show_rank&type=" + rankType;
            sendLinkClick(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Speech playback is stopped only if it is running when the fragment is destroyed.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
