/*
 * Lists the lessons for the grade and subject selected in the activity-scoped
 * EfunboxDataViewModel. On resume it reads the current grade and subject from the view model. It
 * queries lessons when they changed or when nothing is loaded. Results arrive through
 * lessonLiveData and the loading state through loadingLiveData, and each calls refresh. refresh
 * chooses between the empty, loading and list states and hands the resource list to the inner
 * adapter. Tapping a free video, or any video while the VIP LiveData is true, opens the player
 * activity with the item as a parcelable; other taps open the VIP page. The settings icon opens
 * the grade list screen.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.ESubjectsBean;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.bean.EVideoLessonPayload;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxDataViewModel;
import com.baidu.voicesearch.efunbox.ui.activity.EPlayerActivity;
import com.baidu.voicesearch.efunbox.ui.activity.EfunSubActivity;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.efunbox.utils.AtraceLog;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EfunboxVideoListFragment extends EBaseFragment {
    private static String TAG = "EfunboxVideoListFragment";
    private TextView titleView;
    private RecyclerView recyclerView;
    private EfunboxVideoListAdapter adapter;
    private EVideoLessonPayload lessonPayload;
    /**
     * Grade and subject from the last onResume; they stay 0 until then, which refresh treats as no
     * selection.
     */
    private int gradeId;
    private int subjectId;

    private EfunboxDataViewModel viewModel;
    /**
     * Set by loadingLiveData; decides between the spinner and the empty view when there is no
     * lesson data.
     */
    private boolean loading = false;

    @Override
    public void onAttach(Context context) {
        AtraceLog.beginSection(TAG + "_onAttach");
        super.onAttach(context);
        viewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.log(EfunboxVideoListFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + viewModel.toString());
        viewModel.loadingLiveData.observe(this, v -> setLoading(v));
        viewModel.lessonLiveData.observe(this, this::setLessonPayload);
        AtraceLog.endSection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_choose_video_layout;
    }

    @Override
    protected void initView(View contentView) {
        AtraceLog.beginSection(TAG + "_initView");
        super.initView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.efunbox_setting_title);
        contentView.findViewById(R.id.efunbox_setting_icon).setOnClickListener(v -> onSettingIconClick(v));
        // Also called from refresh; it does nothing before titleView has been found.
        updateTitle();
        recyclerView = (RecyclerView) contentView.findViewById(R.id.efun_hasdata_root);
        // Tuned for a single view type. Up to 4 off-screen items stay in the cache and up to 4
        // views of type 0 are pooled, matching getItemViewType, which always returns 0.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(4);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 4);
        recyclerView.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        adapter = new EfunboxVideoListAdapter();
        recyclerView.setAdapter(adapter);
        AtraceLog.endSection();
    }

    private void onSettingIconClick(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        AtraceLog.beginSection(TAG + "_EfunboxGradeListFragment");

        Bundle bundle = null;
        EfunboxGradeListFragment gradeListFragment = new EfunboxGradeListFragment();
        // Opens EfunSubActivity hosting EfunboxGradeListFragment with no arguments; this fragment
        // picks up the new selection when it resumes.
        StartupUtil.startWithActivity(getActivity(), EfunSubActivity.class, EfunboxGradeListFragment.class.getName(), bundle);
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
        // Example: the grade changes from 3 to 4 on the grade screen. On return, the mismatch
        // drops the old payload so stale lessons aren't shown, and queryLessonData(4, subject)
        // runs. With no change, a query runs only if nothing is loaded yet.
        int last4Subject = subjectId;
        int last4Grade = gradeId;
        subjectId = viewModel.getSubjectCount();
        gradeId = viewModel.getGradeCount();
        if (subjectId != last4Subject || last4Grade != gradeId) {
            lessonPayload = null;
            queryVideos();
        } else if (lessonPayload == null)
            queryVideos();

        // Runs right away, showing the spinner or empty view until lessonLiveData delivers.
        refresh();
        AtraceLog.endSection();
    }

    @Override
    protected void refresh() {
        super.refresh();
        updateTitle();

        // A missing grade or subject always shows empty. A null or empty resource list shows the
        // spinner only while loading. Otherwise the list is shown and reloaded.
        if (gradeId <= 0 || subjectId <= 0) {
            showNoData();
        } else if (lessonPayload == null || lessonPayload.resources == null || lessonPayload.resources.size() == 0) {
            if (!loading)
                showNoData();
            else
                setLoadingVisible(loading);
        } else {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61327");
            showHasData();
            if (adapter != null)
                adapter.setVideos(lessonPayload.resources);
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        refresh();
    }

    private void queryVideos() {
        // No query runs without both selections; the result is delivered through lessonLiveData,
        // not returned.
        if (gradeId <= 0 || subjectId <= 0) return;
        AtraceLog.beginSection(TAG + "_toQuery");
        viewModel.queryLessonData(gradeId, subjectId);
        AtraceLog.endSection();
    }

    public void setLessonPayload(EVideoLessonPayload payload) {
        this.lessonPayload = payload;
        refresh();
    }


    /**
     * Builds the title as the subject name followed by the grade name, skipping null parts; with
     * neither it sets an empty string.
     */
    private void updateTitle() {
        if (titleView == null) return;
        if (titleView != null) {
            EGradesBean gradesBean = viewModel.getGradesBean();
            ESubjectsBean subjectsBean = viewModel.getSubjectsBean();
            String result = "";
            if (subjectsBean != null && subjectsBean.subjectName != null) {
                result += subjectsBean.subjectName;
            }
            if (gradesBean != null && gradesBean.gradeName != null) {
                result += gradesBean.gradeName;
            }
            titleView.setText(result.trim());
        }
    }

    public class EfunboxVideoListAdapter extends RecyclerView.Adapter {
        /**
         * Never null after setVideos, which swaps in an empty list; the caller's list is held by
         * reference, not copied.
         */
        private List<EVideoInputBean> videos = new ArrayList<>();

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AtraceLog.beginSection(TAG + "onCreateViewHolder");
            VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.efunbox_video_item, parent, false));
            AtraceLog.endSection();
            return holder;
        }

        @Override
        public int getItemViewType(int viewType) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
            // Positions past the end of the list and null entries return before anything is bound.
            if (postion >= videos.size()) return;
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            EVideoInputBean video = videos.get(postion);
            if (video == null) return;
            AtraceLog.beginSection(TAG + "onBindViewHolder");
            // A charge of 0 shows the free badge; any other value shows the VIP badge.
            if (video.charge == 0) {
                viewHolder.vipIcon.setImageResource(R.drawable.efunbox_video_free_icon);
            } else {
                viewHolder.vipIcon.setImageResource(R.drawable.efunbox_video_vip_icon);
            }
            // Splits duration into minutes and seconds: 125 gives "02:05". Minutes are not capped,
            // so 6000 gives "100:00".
            String duration = String.format("%02d:%02d", video.duration / 60L, video.duration % 60L);
            viewHolder.durationView.setText(duration);

            String playbackCount = video.getPlayCount();
            // INVISIBLE rather than GONE keeps the count's space in the row layout.
            if (TextUtils.isEmpty(playbackCount)) {
                viewHolder.playbackView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.playbackView.setVisibility(View.VISIBLE);
                viewHolder.playbackView.setText(playbackCount);
            }
            if (!TextUtils.isEmpty(video.image))
                viewHolder.thumbView.setImageUrl(video.image);
            // The listener captures this row's bean and replaces the one set by the holder's
            // earlier binding.
            viewHolder.rootView.setOnClickListener(v -> onVideoClick(video, v));
            AtraceLog.endSection();
        }

        private void onVideoClick(EVideoInputBean bean, View view) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            MtjSdk.sendEvent(getContext(), "Du61318");
            // A free item, or a true VIP LiveData value, opens the player. The bean goes in as
            // VIDEO_INPUT_BEAN, which EfunboxPlayerFragment reads first in loadArguments.
            if (bean.charge == 0 ||
                    (viewModel.vipLiveData != null && viewModel.vipLiveData.getValue())) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(EfunboxConst.VIDEO_INPUT_BEAN, bean);
                StartupUtil.startWithActivity(getActivity(), EPlayerActivity.class, EfunboxPlayerFragment.class.getName(), bundle);
            } else {
                //到vip页面
                MtjSdk.sendEvent(getContext(), "Du61320");
                // Same VIP route as the player fragment: switch the pager, post the skill event on
                // the default EventBus, then open VIP renewal.
                postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.EFUNBOX);
            }
        }

        @Override
        public int getItemCount() {
            return videos == null ? 0 : videos.size();
        }

        /**
         * Replaces the list and rebinds every row through notifyDataSetChanged; null is stored as
         * an empty list.
         */
        public void setVideos(List<EVideoInputBean> videos) {
            this.videos = videos;
            if (this.videos == null)
                this.videos = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once. The start shadow and duration label are made visible here;
     * the other views are set on each bind.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView vipIcon;
        private AutoLoadImageView thumbView;
        public View startShadow;
        public TextView durationView;
        public TextView playbackView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_video_vip);
            thumbView = (AutoLoadImageView) itemView.findViewById(R.id.iv_video_thumb);
            startShadow = itemView.findViewById(R.id.start_shadow);
            startShadow.setVisibility(View.VISIBLE);
            playbackView = (TextView) itemView.findViewById(R.id.tv_shadow_playback);

            durationView = (TextView) itemView.findViewById(R.id.tv_shadow_duration);
            durationView.setVisibility(View.VISIBLE);
        }
    }
}
