/*
 * Shows the user's energy as either a single icon or a fill bar with a number, and redraws itself
 * whenever a RefreshEnergyEvent is posted. At construction it inflates its layout, finds its four
 * child views and subscribes itself to the default EventBus. The owner must later call onDestroy
 * to unsubscribe. Each refresh reads the VIP status and the stored energy from the
 * QueryBlockManager singleton. It then compares the resulting value with the last one drawn and
 * touches the views only when the value has changed.
 */
package com.baidu.voicesearch.dictionary.queryblock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.queryblock.event.RefreshEnergyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnergyView extends RelativeLayout {
    private ImageView mEnergyIv;
    private View mEnergyRl;
    private View mEnergyLevelView;
    private TextView mEnergyNumTv;

    /**
     * Pixel width of the bar at full energy (10 or more), converted once from 57dp in init.
     */
    private int mFullLevelLen;
    /**
     * Last value drawn, so that repeated events with an unchanged value skip all view work; it
     * starts at -1, which differs from both sentinel values, so the first refresh in a VIP or
     * no-energy state always draws.
     */
    private int mLastEnergy = -1;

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
        // The layout is inflated into this view, so the findViewById calls below resolve against
        // its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.dictionary_query_energy_layout, this);
        mEnergyIv = (ImageView) findViewById(R.id.energy_iv);
        mEnergyRl = findViewById(R.id.energy_rl);
        mEnergyLevelView = findViewById(R.id.energy_level_view);
        mEnergyNumTv = (TextView) findViewById(R.id.energy_num_tv);

        mFullLevelLen = ScreenUtil.dp2px(getContext(), 57.0f);

        // Subscribing during construction means every instance receives refresh events until
        // onDestroy is called; the isRegistered guard keeps a repeated register from throwing.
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
     * MAIN delivery runs the handler on the main thread, so the view changes in refreshEnergy
     * happen there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEnergyEvent(RefreshEnergyEvent event) {
        refreshEnergy();
    }

    /**
     * Unregisters from the default bus, which otherwise keeps a reference to this view.
     */
    public void onDestroy() {
        unregisterEventBus();
    }

    public void refreshEnergy() {
        if (!QueryBlockManager.getInstance().isSupportQueryBlock()) {
            return;
        }
        if (!QueryBlockManager.getInstance().isInExperimentalGroup()) {
            return;
        }
        // Null means no VIP lookup has finished yet, so the view keeps whatever it showed before.
        Boolean isVip = QueryBlockManager.getInstance().isVip();
        if (null == isVip) {
            // 不显示，不刷新
            return;
        }
        int energy;
        if (isVip) {
            // VIP users are mapped to MAX_VALUE, so the same change check and the "max" icon
            // branch below handle them.
            energy = Integer.MAX_VALUE;
        } else {
            energy = QueryBlockManager.getInstance().getEnergy();
        }
        if (energy == mLastEnergy) {
            return;
        }
        mLastEnergy = energy;
        // MIN_VALUE is the default getEnergy returns when no energy is stored, and in that case
        // the whole view is hidden.
        if (energy == Integer.MIN_VALUE) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if (energy == Integer.MAX_VALUE) {
                // 会员
                mEnergyIv.setImageResource(R.drawable.dictionary_energy_max);
                mEnergyIv.setVisibility(VISIBLE);
                mEnergyRl.setVisibility(GONE);
            } else if (energy <= 0) {
                //没有能量，空电量
                mEnergyIv.setImageResource(R.drawable.dictionary_energy_0);
                mEnergyIv.setVisibility(VISIBLE);
                mEnergyRl.setVisibility(GONE);
            } else if (energy >= 10) {
                mEnergyIv.setVisibility(GONE);
                mEnergyRl.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = mEnergyLevelView.getLayoutParams();
                if (null != layoutParams) {
                    layoutParams.width = mFullLevelLen;
                    mEnergyLevelView.setLayoutParams(layoutParams);
                }
                mEnergyLevelView.setBackgroundResource(R.drawable.dictionary_energy_level_high_bg);
                mEnergyNumTv.setText(String.valueOf(energy));
                // White text on the high-level background.
                mEnergyNumTv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mEnergyIv.setVisibility(GONE);
                mEnergyRl.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = mEnergyLevelView.getLayoutParams();
                if (null != layoutParams) {
                    // The width is proportional to energy out of 10; with mFullLevelLen = 171px,
                    // energy 4 gives 171 * 4 / 10 = 68.4, truncated to 68px.
                    layoutParams.width = (int) (mFullLevelLen * energy / 10.0f);
                    mEnergyLevelView.setLayoutParams(layoutParams);
                }

                // Energy from 4 to 9 uses the medium background and 1 to 3 uses the low one.
                mEnergyLevelView.setBackgroundResource(energy > 3 ? R.drawable.dictionary_energy_level_medium_bg : R.drawable.dictionary_energy_level_low_bg);
                mEnergyNumTv.setText(String.valueOf(energy));
                mEnergyNumTv.setTextColor(Color.parseColor("#6A351F"));
            }
        }
    }
}
