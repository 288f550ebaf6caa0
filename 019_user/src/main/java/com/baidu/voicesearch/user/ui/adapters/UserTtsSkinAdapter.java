/*
 * Lists the selectable TTS voice skins followed by one footer row. The adapter therefore reports
 * one more row than it has beans, and the last position is always the footer. Each skin row loads
 * its cover through Glide, shows its title, and labels its button as in use or changeable by
 * comparing the bean's id with mIdInUse. Tapping the cover stops LocalMediaPlayer and plays the
 * skin's audition. Tapping the title or the button goes through tryToChangeTts, which hands a
 * different, non-empty id to the OnChangeListener. Callers update the in-use id through setIdInUse
 * and must refresh the list themselves for the labels to change.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.res.Resources;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UserTtsSkinAdapter extends RecyclerView.Adapter<UserTtsSkinAdapter.BaseHolder> {
    private static final int TYPE_TAIL = 2;
    private static final int TYPE_ITEM = 1;

    /**
     * Serves two purposes: Glide requests are tied to this fragment's lifecycle, and its activity
     * supplies the resources and the context for toasts.
     */
    private Fragment mFragment;
    private List<UserConfigBean.UserTtsSkinBean> mTtsSkinBeans = new ArrayList<>();
    /**
     * Id of the skin currently in use. It is compared against each bean's id to choose the button
     * label and to ignore taps on the active skin.
     */
    private String mIdInUse = "";
    private OnChangeListener mListener;

    public UserTtsSkinAdapter(Fragment fragment, OnChangeListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    public void setIdInUse(String idInUse) {
        this.mIdInUse = idInUse;
    }

    /**
     * A null list is ignored and leaves the current rows in place. Any other list, even an empty
     * one, replaces the rows and redraws them; an empty list leaves only the footer.
     */
    public void setData(List<UserConfigBean.UserTtsSkinBean> beans) {
        if (beans != null) {
            mTtsSkinBeans.clear();
            mTtsSkinBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer uses its own layout and binds no data.
        if (TYPE_TAIL == viewType) {
            return new TailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_tts_skin_item_foot, parent,
                    false));
        } else {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_tts_skin_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull UserTtsSkinAdapter.BaseHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // The last position is the footer, so bean positions run from 0 to getItemCount() - 2,
            // which equals mTtsSkinBeans.size() - 1.
            if (position >= 0 && position < getItemCount() - 1) {
                final UserConfigBean.UserTtsSkinBean bean = mTtsSkinBeans.get(position);
                if (bean != null) {
                    showItemView((ItemHolder) holder, bean, position);
                }
            }
        }
    }

    private void showItemView(ItemHolder holder, final UserConfigBean.UserTtsSkinBean bean, int pos) {
        // Nothing is bound while the fragment has no activity, because the resource lookups below
        // go through that activity.
        if (mFragment != null && mFragment.getActivity() != null) {
            Glide.with(mFragment).load(bean.coverUrl).into(holder.mTtsCoverIv);
            holder.mTtsTitleTv.setText(bean.title);
            if (TextUtils.equals(mIdInUse, bean.id)) {
                Resources resources = mFragment.getActivity().getResources();
                holder.mTtsIcTv.setText(resources.getString(R.string.user_tts_in_use));
                holder.mTtsIcTv.setTextColor(Color.parseColor("#80FFFFFF"));
                holder.mTtsIcTv.setBackgroundResource(R.drawable.user_tts_inuse_ic_bg);
            } else {
                Resources resources = mFragment.getActivity().getResources();
                holder.mTtsIcTv.setText(resources.getString(R.string.user_tts_change));
                holder.mTtsIcTv.setTextColor(Color.parseColor("#FFFFFFFF"));
                holder.mTtsIcTv.setBackgroundResource(R.drawable.user_tts_change_ic_bg);
            }

            // The divider is drawn under every skin except the last one. With 3 beans,
            // getItemCount() is 4, so positions 0 and 1 show it and position 2 hides it.
            if (pos < (getItemCount() - 2)) {
                holder.mDividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.mDividerLine.setVisibility(View.GONE);
            }

            // The listeners capture this bind's bean, so a recycled row always acts on the skin it
            // currently shows.
            holder.mTtsCoverIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalMediaPlayer.getInstance().stop();
                    LocalMediaPlayer.getInstance().play(bean.audition);
                }
            });
            holder.mTtsIcTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryToChangeTts(bean.id);
                }
            });

            // A tap on the title behaves exactly like a tap on the button.
            holder.mTtsTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryToChangeTts(bean.id);
                }
            });
        }
    }

    /**
     * A tap on the skin already in use does nothing. A null or empty id shows a failure toast
     * instead of notifying the listener.
     */
    private void tryToChangeTts(String id) {
        if (!TextUtils.equals(id, mIdInUse)) {
            if (TextUtils.isEmpty(id)) {
                SystemUtils.showToast(mFragment.getActivity(), "切换失败");
            } else {
                if (mListener != null) {
                    mListener.onChange(id);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer.
        return mTtsSkinBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position has the footer type; every earlier position is a skin row.
        if (position == getItemCount() - 1) {
            return TYPE_TAIL;
        }
        return TYPE_ITEM;
    }


    /**
     * Holds the child views for one skin row, looked up once when the row is inflated.
     */
    static class ItemHolder extends BaseHolder {
        private ImageView mTtsCoverIv;
        private ImageView mAuditionIv;
        private TextView mTtsTitleTv;
        private TextView mTtsIcTv;
        private View mDividerLine;

        public ItemHolder(View itemView) {
            super(itemView);
            mTtsCoverIv = itemView.findViewById(R.id.tts_img_iv);
            mAuditionIv = itemView.findViewById(R.id.tts_audition_iv);
            mTtsTitleTv = itemView.findViewById(R.id.tts_title_tv);
            mTtsIcTv = itemView.findViewById(R.id.tts_change_btn);
            mDividerLine = itemView.findViewById(R.id.tts_item_divider);
        }
    }

    static class TailHolder extends BaseHolder {
        public TailHolder(View itemView) {
            super(itemView);
        }
    }

    static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the id of the skin the user asked to switch to. The adapter does not update
     * mIdInUse itself, so the owner calls setIdInUse once the switch is done.
     */
    public interface OnChangeListener {
        void onChange(String id);
    }
}
