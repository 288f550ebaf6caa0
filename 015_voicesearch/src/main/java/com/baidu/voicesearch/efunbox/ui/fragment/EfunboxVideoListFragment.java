/*
 * Shows the video lessons for the grade and subject held in a view model shared with the host
 * activity. onAttach subscribes to its loading flag and lesson payload. onResume re-reads the
 * selected IDs, drops the cached payload and queries again when either ID changed or nothing is
 * cached. Both observers and onResume end in updateUI, which chooses the no-data, loading or list
 * view. The inner adapter binds each lesson, and a click either opens the player or starts the VIP
 * purchase flow.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsBean;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.bean.EVideoLessonPayload;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxDataViewModel;
import com.baidu.voicesearch.efunbox.ui.activity.EPlayerActivity;
import com.baidu.voicesearch.efunbox.ui.activity.EfunSubActivity;
import com.baidu.voicesearch.efunbox.utils.AtraceLog;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程列表
 */

public class EfunboxVideoListFragment extends EBaseFragment {
    /**
     * Prefix for every trace section name opened in this fragment and its adapter.
     */
    private static String TAG = EfunboxVideoListFragment.class.getSimpleName();

    private TextView mTitle;
    private EfunboxDataViewModel mViewModel;
    private RecyclerView mRecyclerView;
    private EfunboxVideoListAdapter mAdapter;

    /**
     * Last payload delivered by the view model; null means nothing has arrived for the current
     * grade and subject, which makes onResume query again.
     */
    private EVideoLessonPayload mCacheData;
    /**
     * Mirrors the view model's loading flag, so an empty list shows the loading view instead of
     * the no-data view while a query runs.
     */
    private boolean isQring = false;
    /**
     * IDs read in the last onResume; a value of 0 or below counts as no selection, so no query is
     * made and the no-data view is shown.
     */
    private int mSubjectId;
    private int mGradeId;


    @Override
    public void onAttach(Context context) {
        AtraceLog.beginSection(TAG + "_onAttach");
        super.onAttach(context);
        // Scoped to the activity, so fragments of the same activity share one instance and see the
        // same selection and lessons.
        mViewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.d(EfunboxVideoListFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + mViewModel.toString());
        // Both observers are bound to this fragment's lifecycle and end in updateUI, so the view
        // follows every loading change and every new payload.
        mViewModel.mLoadingData.observe(this, aBoolean -> onUpdateLoading(aBoolean));
        mViewModel.mLessons.observe(this, (EVideoLessonPayload resp) -> onLessonsUpdate(resp));
        AtraceLog.endSection();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach; the view model is used only between onAttach and onDetach.
        mViewModel = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_choose_video_layout;
    }

    @Override
    protected void initView(View view) {
        AtraceLog.beginSection(TAG + "_initView");
        super.initView(view);
        mTitle = (TextView) view.findViewById(R.id.efunbox_setting_title);
        View mSetting = view.findViewById(R.id.efunbox_setting_icon);
        // Opens the grade list screen in EfunSubActivity, where the selection can change; the fast
        // double-click check drops repeated taps.
        mSetting.setOnClickListener(v -> {
            if (!SystemUtils.isFastDoubleClick()) {
                AtraceLog.beginSection(TAG + "_EfunboxGradeListFragment");
                EfunboxGradeListFragment fragment = new EfunboxGradeListFragment();
                StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class, EfunboxGradeListFragment.class.getName(), null);
                AtraceLog.endSection();
            }
        });
        // Sets the title from the current selection before the first resume fills the list.
        setTitleName();
        mRecyclerView = view.findViewById(R.id.efun_hasdata_root);
        //防止自动尺寸调整
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Keeps a small view cache and recycled pool of 4 for view type 0, the only type the
        // adapter returns.
        mRecyclerView.setItemViewCacheSize(4);
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 4);
        CommonLinearLayoutManager variableLayoutManager = new CommonLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(variableLayoutManager);

        mAdapter = new EfunboxVideoListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        AtraceLog.endSection();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        AtraceLog.beginSection(TAG + "_onResume");
        super.onResume();
        // The old IDs are kept so a change made on another screen is noticed. Example: the grade
        // changes from 3 to 4 while away, so on return the cached lessons for grade 3 are dropped
        // and grade 4 is queried.
        int sId = mSubjectId;
        int gId = mGradeId;
        mSubjectId = mViewModel.getCurrentSubjectId();
        mGradeId = mViewModel.getCurrentGradeId();
        if (mSubjectId != sId || gId != mGradeId) { // subjectId或者 gradeId发生变化的需要清空
            mCacheData = null;
            toQuery();
        } else {
            // Same selection: the cached lessons are reused and a query is made only if nothing
            // has been received yet.
            if (mCacheData == null) {
                toQuery();
            }
        }
        // Runs right after the query is sent, so with the cache cleared the screen shows the
        // loading or no-data view until the observer delivers lessons.
        updateUI();
        AtraceLog.endSection();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        setTitleName();
        // With both IDs set, an empty or null payload shows the loading view while isQring is true
        // and the no-data view otherwise, and a non-empty payload fills the adapter. Without a
        // full selection, loading is hidden and no-data is shown.
        if (mGradeId > 0 && mSubjectId > 0) {
            if (mCacheData == null || mCacheData.resources == null || mCacheData.resources.size() == 0) {
                updateLoadingView(isQring);
                if (!isQring) {
                    toShowNoData();
                }
            } else {
                // Sent each time updateUI reaches this branch, so a loading change can send it
                // again for the same payload.
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72727");
                toShowHasData();
                if (mAdapter != null) {
                    mAdapter.setData(mCacheData.resources);
                }
            }
        } else {
            updateLoadingView(false);
            toShowNoData();
        }
    }

    /**
     * Called by the loading observer; stores the flag so updateUI can tell "still loading" from
     * "no lessons".
     */
    private void onUpdateLoading(boolean isLoading) {
        isQring = isLoading;
        updateUI();
    }

    /**
     * Sends no request unless both IDs are positive; the result comes back through the lessons
     * observer, not as a return value.
     */
    private void toQuery() {
        if (mGradeId > 0 && mSubjectId > 0) {
            AtraceLog.beginSection(TAG + "_toQuery");
            mViewModel.queryLessonData(mGradeId, mSubjectId);
            AtraceLog.endSection();
        }
    }

    /**
     * Stores whatever the view model emits, null included, and redraws; a null or empty payload
     * leads to the loading or no-data view.
     */
    public void onLessonsUpdate(EVideoLessonPayload data) {
        mCacheData = data;
        updateUI();
    }

    /**
     * Builds the title as subject name followed by grade name with no separator, skipping missing
     * parts. For example, "数学" and "三年级" give "数学三年级", and with neither name present the title is
     * empty.
     */
    private void setTitleName() {
        if ((mTitle == null) || (mTitle == null)) {
            return;
        }

        EGradesBean mCurrent = mViewModel.getCurrentGrade();
        ESubjectsBean mSubjects = mViewModel.getCurrentSubject();
        String title = "";

        if (mSubjects != null && mSubjects.subjectName != null) {
            title += mSubjects.subjectName;
        }

        if (mCurrent != null && mCurrent.gradeName != null) {
            title += mCurrent.gradeName;
        }
        mTitle.setText(title.trim());

    }

    /**
     * Finds the item's child views once per inflated item; the shadow and duration views are made
     * visible here and stay visible.
     */
    static class VideoItemHolder extends RecyclerView.ViewHolder {
        // image
        private AutoLoadImageView mBgImageView;
        public View rootView;
        public ImageView vipIcon;
        public View mShadowRoot;
        public TextView mPlaybackVolume;
        public TextView mDuration;


        public VideoItemHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            vipIcon = itemView.findViewById(R.id.iv_video_vip);
            mBgImageView = itemView.findViewById(R.id.iv_video_thumb);
            mShadowRoot = itemView.findViewById(R.id.start_shadow);
            mShadowRoot.setVisibility(View.VISIBLE);
            mPlaybackVolume = itemView.findViewById(R.id.tv_shadow_playback);
            mDuration = itemView.findViewById(R.id.tv_shadow_duration);
            mDuration.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner class, so click handling can reach the fragment's view model, activity and event
     * posting.
     */
    public class EfunboxVideoListAdapter extends RecyclerView.Adapter<VideoItemHolder> {
        /**
         * Starts empty and is never null after setData, so binding and counting need no null
         * checks.
         */
        private List<EVideoInputBean> mData = new ArrayList<>();

        @NonNull
        @Override
        public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            AtraceLog.beginSection(TAG + "onCreateViewHolder");
            VideoItemHolder itemHolder = new VideoItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.efunbox_video_item, viewGroup, false));
            AtraceLog.endSection();
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoItemHolder itemHolder, int i) {
            // An out-of-range position or a null bean skips binding, leaving whatever the recycled
            // holder showed before.
            if (i < mData.size()) {
                EVideoInputBean bean = mData.get(i);
                if (bean != null) {
                    AtraceLog.beginSection(TAG + "onBindViewHolder");
                    // A charge of 0 marks a free lesson; any other value shows the VIP icon.
                    if (bean.charge == 0) {
                        itemHolder.vipIcon.setImageResource(R.drawable.efunbox_video_free_icon);
                    } else {
                        itemHolder.vipIcon.setImageResource(R.drawable.efunbox_video_vip_icon);
                    }

                    // Duration is in seconds and shown as mm:ss: 125 gives "02:05". Minutes are
                    // not carried into hours, so 3725 gives "62:05".
                    String playtime = String.format("%02d:%02d", bean.duration / 60, bean.duration % 60);
                    itemHolder.mDuration.setText(playtime);

                    // INVISIBLE rather than GONE keeps the play count's space in the layout when
                    // it is empty.
                    String playCount = bean.getPlayCount();
                    if (TextUtils.isEmpty(playCount)) {
                        itemHolder.mPlaybackVolume.setVisibility(View.INVISIBLE);
                    } else {
                        itemHolder.mPlaybackVolume.setVisibility(View.VISIBLE);
                        itemHolder.mPlaybackVolume.setText(playCount);
                    }

                    // With an empty image URL no image is set, so a recycled holder keeps its
                    // previous picture.
                    if (!TextUtils.isEmpty(bean.image)) {
                        itemHolder.mBgImageView.setImageUrl(bean.image);
                    }
                    // The listener is replaced on every bind and captures this position's bean.
                    itemHolder.rootView.setOnClickListener(v -> {
                        if (!SystemUtils.isFastDoubleClick()) {
                            MtjSdk.sendEvent(getContext(), "72718");
                            // Free lessons, or any lesson while the view model reports VIP, open
                            // the player with the bean as a parcelable. Otherwise the code sends
                            // analytics, posts the page and skill events for opening membership,
                            // and starts VIP renewal.
                            if (bean.charge == 0 || (mViewModel.mIsVip != null && (Boolean) mViewModel.mIsVip.getValue())) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable(EfunboxConst.VIDEO_INPUT_BEAN, bean);
                                StartupUtil.startWithActivity(getActivity(), EPlayerActivity.class, EfunboxPlayerFragment.class.getName(), bundle);
                            } else {
                                MtjSdk.sendEvent(getContext(), "72720");
                                postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                                VipManager.getInstance().openRenewVip(EfunboxConst.OPEN_VIP_SOURCE_EFUNBOX);
                            }
                        }
                    });
                    AtraceLog.endSection();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; setData keeps mData non-null anyway.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Keeps the caller's list reference without copying it, turns null into an empty list, and
         * refreshes every row.
         */
        public void setData(List<EVideoInputBean> dataList) {
            mData = dataList;
            if (mData == null) {
                mData = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }
}
