/*
 * Grade picker that shows the grades from a shared data view model in a two-column grid and writes
 * the tapped grade back to it. onAttach binds to the activity-scoped EfunboxDataViewModel,
 * observes its loading flag and launch data, and requests the launch data. Each update rebuilds
 * mGradesList or isQring and runs updateUI, which picks the empty, loading or data state and hands
 * the list to the adapter. The adapter highlights the grade whose id matches the view model's
 * current grade id; a tap stores the new id, redraws the old and new rows and calls finish().
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.bean.EGradesBean;
import com.baidu.voicesearch.efunbox.bean.EPreviewPayload;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxDataViewModel;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

public class EfunboxGradeListFragment extends EBaseFragment {
    private RecyclerView mRecyclerView;

    private List<EGradesBean> mGradesList;

    private EfunGradeListAdapter mAdapter;

    private EfunboxDataViewModel mViewModel;

    public static final String KEY_FINISH = "grade_finish";

    /**
     * True while the view model reports loading, so an empty list shows the loading view instead
     * of the empty note.
     */
    private boolean isQring = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //只能与宿主在同一个Activity中使用
        mViewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.d(EfunboxGradeListFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + mViewModel.toString());

        /**
        注册监听值
         **/
        mViewModel.mLoadingData.observe(this, loadingData -> {
            onUpdateLoading(loadingData);
        });
        mViewModel.mLaunchData.observe(this, liveData -> {
            onLaunchUpdate(liveData);
        });

        // Requested on every attach, so the grades are asked for again each time this fragment is
        // added.
        mViewModel.queryLaunchData();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mViewModel = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected int getLayoutId() {
        return R.layout.efunbox_choose_grade_layout;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = rootView.findViewById(R.id.grade_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new EfunGradeListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected String getNoDataNote() {
        return getString(R.string.efunbox_no_launch);
    }

    public void onLaunchUpdate(EPreviewPayload data) {
        // A fresh list on each update so no grade from an earlier payload remains; an invalid
        // payload leaves it empty and invalid items are skipped. Example: three grades, one null,
        // gives a list of two.
        mGradesList = new ArrayList<>();
        if (data != null && data.isValidate()) {
            for (EGradesBean item : data.grades) {
                if (item != null && item.isValideBean()) {
                    mGradesList.add(item);
                }
            }
        }
        updateUI();
    }


    private void onUpdateLoading(boolean isLoading) {
        isQring = isLoading;
        updateUI();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        if (mAdapter != null) {
            // Empty and not loading shows the no-data view; empty and loading shows the loading
            // view; non-empty sends an event and shows the data, on every updateUI call including
            // each onResume.
            if (mGradesList == null || mGradesList.size() == 0) {
                if (!isQring) {
                    //无数据且未在加载，显示空白提示
                    toShowNoData();
                } else { //显示加载中效果
                    updateLoadingView(true);
                }
            } else {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72726");
                toShowHasData();
            }

            if (mAdapter != null) {
                // The adapter gets the same list instance, possibly empty, and reloads the current
                // grade id from the view model.
                mAdapter.setData(mGradesList);
            }
        }
    }

    static class GradeItemHolder extends RecyclerView.ViewHolder {
        View rootView;
        Button title;

        public GradeItemHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            title = itemView.findViewById(R.id.grade_title);
        }
    }

    class EfunGradeListAdapter extends RecyclerView.Adapter<GradeItemHolder> {

        /**
         * Replaced by the fragment's list in setData, with null turned into an empty list.
         */
        private List<EGradesBean> mGradeList = new ArrayList<>();

        /**
         * Id to highlight; reloaded from the view model on each setData and changed locally on a
         * tap.
         */
        private int mCurrentGradeId;

        /**
         * Position last bound or tapped with the selected id, redrawn when another grade is tapped
         * so it loses its highlight.
         */
        private int mLastIndex;

        public EfunGradeListAdapter() {

        }

        public void setData(List<EGradesBean> dataList) {
            mGradeList = dataList;
            if (mGradeList == null) {
                mGradeList = new ArrayList<>();
            }
            mCurrentGradeId = mViewModel.getCurrentGradeId();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GradeItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new GradeItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.efunbox_grade_item, viewGroup,
                    false));
        }

        @Override
        public void onBindViewHolder(@NonNull GradeItemHolder gradeItemHolder, int i) {
            final int finalPos = i;
            final EGradesBean data = mGradeList.get(finalPos);

            gradeItemHolder.title.setText(data.gradeName);

            // Example: current id 3 and this row's gradeId 3 selects the button and sets
            // mLastIndex to this position; other rows are deselected explicitly because holders
            // are reused.
            if (mCurrentGradeId == data.gradeId) {
                mLastIndex = finalPos;
                gradeItemHolder.title.setSelected(true);
            } else {
                gradeItemHolder.title.setSelected(false);
            }

            gradeItemHolder.title.setOnClickListener(v -> {
                // Rapid repeated taps are ignored, so one selection is recorded per deliberate
                // tap.
                if (!SystemUtils.isFastDoubleClick()) {
                    mCurrentGradeId = data.gradeId;
                    MtjSdk.sendEvent(getContext(), "72716", "年级ID", "" + mCurrentGradeId);
                    mViewModel.setCurrentGradeId(mCurrentGradeId);
                    // Both rows are rebound with the new id; moving from position 0 to 2 redraws
                    // rows 0 and 2, unhighlighting 0 and highlighting 2.
                    notifyItemChanged(mLastIndex);
                    notifyItemChanged(finalPos);
                    mLastIndex = finalPos;
                    // The chosen id is already stored in the view model when finish() is called.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGradeList == null ? 0 : mGradeList.size();
        }

    }
}
