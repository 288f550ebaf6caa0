/*
 * Custom layout that shows the user's query energy as an icon or as a bar with a number, with data
 * from QueryBlockManager. It inflates its children and registers with EventBus when constructed;
 * each RefreshEnergyEvent calls refreshEnergy on the main thread, and the owner must call
 * onDestroy to unregister. refreshEnergy does nothing unless the feature is supported, the user is
 * in the experimental group and VIP status is known. It redraws only when the value changes, and
 * VIP users are shown as maximum energy.
 */
package com.baidu.voicesearch.chatflow.queryblock.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.dictionary.queryblock.QueryBlockManager;
import com.baidu.voicesearch.dictionary.queryblock.event.RefreshEnergyEvent;
import com.baidu.voicesearch.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnergyView extends RelativeLayout {

    /**
     * Last value drawn, starting at -1; refreshEnergy returns early when the new value equals it,
     * so a first value of -1 draws nothing.
     */
    private int mLastEnergy = -1;
    private ImageView mEnergyIv;
    private View mEnergyRl;
    private View mEnergyLevelView;
    private TextView mEnergyNumTv;
    /**
     * Full bar width in pixels, used as-is for ten or more energy and scaled down for 1 to 9.
     */
    private int mFullLevelLen;

    public EnergyView(Context context) {
        super(context);
        init();
    }

    public EnergyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnergyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatflow_query_energy_layout, this);
        mEnergyIv = findViewById(R.id.energy_iv);
        mEnergyRl = findViewById(R.id.energy_rl);
        mEnergyLevelView = findViewById(R.id.energy_level_view);
        mEnergyNumTv = findViewById(R.id.energy_num_tv);
        mFullLevelLen = ScreenUtil.dp2px(getContext(), 57f);
        // Registration starts at construction; registerEventBus checks isRegistered, so a repeated
        // call never registers this view twice.
        registerEventBus();
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread, so refreshEnergy can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEnergyEvent(RefreshEnergyEvent event) {
        refreshEnergy();
    }

    /**
     * Not a View lifecycle callback: the owner has to call it, otherwise EventBus keeps holding
     * this view as a subscriber.
     */
    public void onDestroy(){
        unregisterEventBus();
    }

    public void refreshEnergy() {
        // When the feature is off or the user is outside the group, nothing changes, not even this
        // view's visibility.
        if (!QueryBlockManager.getInstance().isSupportQueryBlock() || !QueryBlockManager.getInstance().isInExperimentalGroup()) {
            return;
        }
        // Boxed Boolean: null means VIP status is unknown, so the refresh is skipped and a later
        // event can draw it.
        Boolean isVip = QueryBlockManager.getInstance().isVip();
        if (null == isVip) {
            return;
        }
        // VIP maps to Integer.MAX_VALUE and lands in the max-icon branch, e.g. a VIP user with 3
        // energy still sees the max icon.
        int energy = isVip ? Integer.MAX_VALUE : QueryBlockManager.getInstance().getEnergy();
        if (energy == mLastEnergy) {
            return;
        }
        mLastEnergy = energy;
        //能量隐藏
        if (energy == Integer.MIN_VALUE) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        if (energy == Integer.MAX_VALUE) {
            mEnergyIv.setImageResource(R.drawable.chatflow_energy_max);
            mEnergyIv.setVisibility(VISIBLE);
            mEnergyRl.setVisibility(GONE);
        } else if (energy <= 0) {
            mEnergyIv.setImageResource(R.drawable.chatflow_energy_0);
            mEnergyIv.setVisibility(VISIBLE);
            mEnergyRl.setVisibility(GONE);
        } else if (energy >= 10) {
            mEnergyIv.setVisibility(GONE);
            mEnergyRl.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = mEnergyLevelView.getLayoutParams();
            if (params != null) {
                params.width = mFullLevelLen;
                mEnergyLevelView.setLayoutParams(params);
            }
            mEnergyLevelView.setBackgroundResource(R.drawable.chatflow_energy_level_high_bg);
            mEnergyNumTv.setText(String.valueOf(energy));
            mEnergyNumTv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mEnergyIv.setVisibility(GONE);
            mEnergyRl.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = mEnergyLevelView.getLayoutParams();
            if (params != null) {
                // Linear scale for 1 to 9: with mFullLevelLen 171 px and energy 4, 171 * 4 / 10f =
                // 68.4, cast down to 68 px.
                params.width = (int) (mFullLevelLen * energy / 10f);
                mEnergyLevelView.setLayoutParams(params);
            }
            // Energy 4 to 9 gets the medium background, 1 to 3 the low one.
            mEnergyLevelView.setBackgroundResource(energy > 3 ? R.drawable.chatflow_energy_level_medium_bg : R.drawable.chatflow_energy_level_low_bg);
            mEnergyNumTv.setText(String.valueOf(energy));
            mEnergyNumTv.setTextColor(Color.parseColor("#6A351F"));
        }
    }
}
