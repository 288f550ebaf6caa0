/*
 * Lists voice skin options in a RecyclerView, with one extra footer row after the data. Each item
 * shows a cover, a title and a button whose label and background depend on whether the bean's id
 * matches the in-use id. Tapping the cover stops the shared LocalMediaPlayer and plays the bean's
 * audition. Tapping the title or the button passes the id to OnChangeListener unless it is already
 * in use or empty. Callers supply rows through setData and mark the active skin with setIdInUse.
 */
package com.baidu.voicesearch.user.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-声音设置
 */
public class UserTtsSkinAdapter extends RecyclerView.Adapter<UserTtsSkinAdapter.BaseHolder> {

    /**
     * Receives the chosen skin id from tryToChangeTts; when null, taps still run the checks but
     * nothing is reported.
     */
    private OnChangeListener mListener;
    /**
     * Glide requests are bound to this fragment, and showItemView binds nothing while it or its
     * activity is null.
     */
    private Fragment mFragment;

    /**
     * TYPE_TAIL marks the last position, which has no bean behind it.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_TAIL = 2;

    /**
     * Never replaced, only cleared and refilled by setData, so the adapter always has size + 1
     * rows.
     */
    private List<UserConfigBean.UserTtsSkinBean> mTtsSkinBeans = new ArrayList<>();
    /**
     * Compared with each bean's id to choose the button label and to ignore taps on the skin
     * already in use.
     */
    private String mIdInUse = "";

    /**
     * Does not notify the adapter, so rows already bound keep their old label until they are
     * rebound.
     */
    public void setIdInUse(String idInUse) {
        mIdInUse = idInUse;
    }

    public UserTtsSkinAdapter(Fragment fragment, OnChangeListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    /**
     * 设置数据
     */
    public void setData(List<UserConfigBean.UserTtsSkinBean> data) {
        // A null list leaves the current rows and display unchanged rather than clearing them.
        if (data == null) {
            return;
        }
        mTtsSkinBeans.clear();
        mTtsSkinBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the last position returns TYPE_TAIL, so exactly one footer is inflated per list.
        if (TYPE_TAIL == viewType) {
            return new TailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_tts_skin_item_foot, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_tts_skin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Excludes the footer index: with 3 beans the count is 4, positions 0 to 2 bind beans
            // and 3 is the tail. A null bean leaves the holder showing its previous content.
            if (position >= 0 && position < getItemCount() - 1) {
                final UserConfigBean.UserTtsSkinBean bean = mTtsSkinBeans.get(position);
                if (bean == null) {
                    return;
                }
                showItemView((ItemHolder) holder, bean, position);
            }
        }
    }

    /**
     * The divider is shown on every bean except the last, at position getItemCount() - 2; with 3
     * beans it is hidden only on position 2.
     */
    private void showItemView(ItemHolder holder, final UserConfigBean.UserTtsSkinBean bean, int position) {
        // The activity is needed for getString, so without it the row is left unbound.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        Glide.with(mFragment).load(bean.coverUrl).into(holder.mTtsCoverIv);
        holder.mTtsTitleTv.setText(bean.title);
        //当前使用状态：【当前使用 | 切换】
        if (TextUtils.equals(mIdInUse, bean.id)) {
            // The matching row gets the in-use label, translucent white text and the in-use
            // background; every other row gets the change label.
            holder.mTtsIcTv.setText(mFragment.getActivity().getString(R.string.user_tts_in_use));
            holder.mTtsIcTv.setTextColor(Color.parseColor("#80FFFFFF"));
            holder.mTtsIcTv.setBackgroundResource(R.drawable.user_tts_inuse_ic_bg);
        } else {
            holder.mTtsIcTv.setText(mFragment.getActivity().getString(R.string.user_tts_change));
            holder.mTtsIcTv.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.mTtsIcTv.setBackgroundResource(R.drawable.user_tts_change_ic_bg);
        }
        //divider
        holder.mDividerLine.setVisibility(position < getItemCount() - 2 ? View.VISIBLE : View.GONE);
        //item - 封面
        holder.mTtsCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first means taps on different covers never play two auditions at once.
                LocalMediaPlayer.getInstance().stop();
                LocalMediaPlayer.getInstance().play(bean.audition);
            }
        });
        //item - icon
        holder.mTtsIcTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the button both lead here; the cover only previews audio.
                tryToChangeTts(bean.id);
            }
        });
        //item - title
        holder.mTtsTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToChangeTts(bean.id);
            }
        });
    }

    /**
     * 尝试进行声音切换
     *
     * @param curSkinId 当前声音皮肤
     */
    private void tryToChangeTts(String curSkinId) {
        // The checks run in this order: the in-use id returns silently, an empty id shows a toast,
        // and only otherwise is the listener called.
        if (TextUtils.equals(curSkinId, mIdInUse)) {
            // 已经在使用当前声音，不需要切换
            return;
        }
        if (TextUtils.isEmpty(curSkinId)) {
            // 不可以设置空皮肤
            SystemUtils.showToast(mFragment.getActivity(), "切换失败");
            return;
        }
        if (mListener != null) {
            mListener.onChange(curSkinId);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so an empty list still yields one footer-only row.
        return mTtsSkinBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_TAIL;
        }
        return TYPE_ITEM;
    }

    public interface OnChangeListener {
        void onChange(String skinId);
    }

    static class TailHolder extends BaseHolder {

        public TailHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemHolder extends BaseHolder {
        //item -  封面
        private ImageView mTtsCoverIv, mAuditionIv;
        //item - 名字
        private TextView mTtsTitleTv;
        //item - 当前使用状态、切换
        private TextView mTtsIcTv;
        //divider
        private View mDividerLine;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            mTtsCoverIv = itemView.findViewById(R.id.tts_img_iv);
            mAuditionIv = itemView.findViewById(R.id.tts_audition_iv);
            mTtsTitleTv = itemView.findViewById(R.id.tts_title_tv);
            mTtsIcTv = itemView.findViewById(R.id.tts_change_btn);
            mDividerLine = itemView.findViewById(R.id.tts_item_divider);
        }
    }

    /**
     * A shared base lets the adapter use one holder type for both the footer and the items.
     */
    static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
