/*
 * Shows the user's query energy either as a single icon or as a bar with a number, and redraws
 * itself when a RefreshEnergyEvent arrives on the default EventBus. Each constructor inflates the
 * layout, caches the child views and registers the view as a subscriber, so the owner must call
 * onDestroy to unregister it. refreshEnergy reads VIP status and remaining energy from the
 * QueryBlockManager singleton and maps them to one of four display states. QueryBlockManager posts
 * the event after VIP status or stored energy changes.
 */
package com.baidu.voicesearch.recitewords.queryblock;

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
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.queryblock.event.RefreshEnergyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnergyView extends RelativeLayout {
    private ImageView mEnergyIv;
    private View mEnergyRl;
    private View mEnergyLevelView;
    private TextView mEnergyNumTv;
    /**
     * Pixel width of a full bar, converted from 57dp; bars for 1 to 9 energy are fractions of it.
     */
    private int mFullLevelLen;
    /**
     * Last energy value drawn. It starts at -1 so the first real value is drawn, and refreshEnergy
     * returns early while the value stays the same.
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

    public EnergyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.recitewords__query_energy_layout, this);
        mEnergyIv = (ImageView) findViewById(R.id.energy_iv);
        mEnergyRl = findViewById(R.id.energy_rl);
        mEnergyLevelView = findViewById(R.id.energy_level_view);
        mEnergyNumTv = (TextView) findViewById(R.id.energy_num_tv);
        mFullLevelLen = ScreenUtil.dp2px(getContext(), 57);
        // Registration happens at construction, so every instance stays subscribed until onDestroy
        // is called.
        registerEventBus();
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void registerEventBus() {
        // EventBus.register throws if the subscriber is already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the child views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEnergyEvent(RefreshEnergyEvent event) {
        refreshEnergy();
    }

    /**
     * Must be called when the view is discarded, or the default EventBus keeps a reference to it.
     */
    public void onDestroy() {
        unregisterEventBus();
    }

    /**
     * Does nothing unless the manager reports the energy block type and a stored energy value.
     */
    public void refreshEnergy() {
        if (QueryBlockManager.getInstance().isSupportQueryBlock()
                && QueryBlockManager.getInstance().isInExperimentalGroup()) {
            Boolean isVip = QueryBlockManager.getInstance().isVip();
            // VIP status not resolved yet: the current display is left as is.
            if (isVip == null)
                return;
            int energy;
            // VIPs are mapped to Integer.MAX_VALUE so they land in the max icon branch below.
            if (isVip)
                energy = Integer.MAX_VALUE;
            else
                energy = QueryBlockManager.getInstance().getEnergy();
            // Skipping unchanged values avoids resetting resources and layout params on every
            // event.
            if (energy == mLastEnergy)
                return;
            mLastEnergy = energy;
            // Integer.MIN_VALUE is the stored default meaning no energy value exists, so the whole
            // view is hidden.
            if (energy==Integer.MIN_VALUE) {
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            if (energy==Integer.MAX_VALUE) {
                mEnergyIv.setImageResource(R.drawable.recitewords_energy_max);
                mEnergyIv.setVisibility(View.VISIBLE);
                mEnergyRl.setVisibility(View.GONE);
            } else if (energy<=0) {
                mEnergyIv.setImageResource(R.drawable.recitewords_energy_0);
                mEnergyIv.setVisibility(View.VISIBLE);
                mEnergyRl.setVisibility(View.GONE);
            } else {
                // Ten or more fills the bar at full width with the high background and white text;
                // the number still shows the real value, e.g. 25.
                if (energy>=10) {
                    mEnergyIv.setVisibility(View.GONE);
                    mEnergyRl.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = mEnergyLevelView.getLayoutParams();
                    if (layoutParams!=null) {
                        layoutParams.width = mFullLevelLen;
                        mEnergyLevelView.setLayoutParams(layoutParams);
                    }
                    mEnergyLevelView.setBackgroundResource(R.drawable.recitewords_energy_level_high_bg);
                    mEnergyNumTv.setText(String.valueOf(energy));
                    mEnergyNumTv.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mEnergyIv.setVisibility(View.GONE);
                    mEnergyRl.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = mEnergyLevelView.getLayoutParams();
                    if (layoutParams!=null) {
                        // Width is proportional to energy out of 10; energy 4 gives 0.4 of
                        // mFullLevelLen.
                        layoutParams.width = (int) (mFullLevelLen * energy / 10.0f);
                        mEnergyLevelView.setLayoutParams(layoutParams);
                    }

                    // Energy 4 to 9 uses the medium background, 1 to 3 the low one.
                    if (energy > 3)
                        mEnergyLevelView.setBackgroundResource(R.drawable.recitewords_energy_level_medium_bg);
                    else
                        mEnergyLevelView.setBackgroundResource(R.drawable.recitewords_energy_level_low_bg);
                    
                    mEnergyNumTv.setText(String.valueOf(energy));
                    mEnergyNumTv.setTextColor(Color.parseColor("#6A351F"));
                }
            }
        }
    }
}
