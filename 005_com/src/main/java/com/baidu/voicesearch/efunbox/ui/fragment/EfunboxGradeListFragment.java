/*
 * Grade picker showing a two-column grid of grades loaded through the shared data view model. On
 * attach it observes the loading and preview data and requests the preview; each update rebuilds
 * the grade list and calls refresh. refresh picks the loading, empty or data view and hands the
 * list to the adapter. The adapter marks the grade matching the view model's stored grade id, and
 * a click saves the new id in the view model and finishes the fragment.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * 选年级
 */
public class EfunboxGradeListFragment extends EBaseFragment {

    private RecyclerView gradeRecyclerView;

    private GradeAdapter2 gradeAdapter;

    private List<EGradesBean> grades;

    /**
     * Taken from the activity, so every fragment in the same activity shares this instance.
     */
    private EfunboxDataViewModel dataViewModel;

    /**
     * Latest loading flag; while it is true, an empty list shows the spinner instead of the
     * no-data view.
     */
    private boolean loading = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataViewModel = ViewModelProviders.of(getActivity()).get(EfunboxDataViewModel.class);
        EfunboxLog.log(EfunboxGradeListFragment.class.getCanonicalName() + "_EfunboxDataViewModel = " + dataViewModel.toString());
        dataViewModel.loadingLiveData.observe(this, val -> onLoadingChanged(val));
        dataViewModel.previewLiveData.observe(this, this::onPayloadUpdated);
        dataViewModel.queryPreview();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_choose_grade_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        gradeRecyclerView = (RecyclerView) view.findViewById(R.id.grade_recycler_view);
        gradeRecyclerView.setHasFixedSize(true);
        gradeRecyclerView.setNestedScrollingEnabled(false);
        // Two columns; setHasFixedSize tells the grid that changes to its items do not change its
        // own size.
        gradeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        gradeAdapter = new GradeAdapter2();
        gradeRecyclerView.setAdapter(gradeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected String getNoGradeText() {
        return getString(R.string.efunbox_no_launch);
    }

    public void onPayloadUpdated(EPreviewPayload preview) {
        // A fresh list each time, so a null or invalid preview leaves it empty instead of keeping
        // old grades, and invalid beans are dropped.
        grades = new ArrayList<>();
        if (preview != null && preview.isValidate()) {
            for (EGradesBean bean : preview.grades) {
                if (bean != null && bean.isValideBean()) {
                    grades.add(bean);
                }
            }
        }
        refresh();
    }

    private void onLoadingChanged(boolean val) {
        loading = val;
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Before initView the adapter and views do not exist, so updates that arrive early are
        // drawn by the refresh in onResume.
        if (null == gradeAdapter) {
            return;
        }
        // An empty list while not loading shows the no-data view, and an empty list while loading
        // shows the spinner; any grade shows the list and sends an event on every refresh.
        if (grades == null || grades.size() == 0) {
            if (!loading) {
                showNoData();
            } else {
                setLoadingVisible(true);
            }
        } else {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "Du61326");
            showHasData();
        }
        // The adapter gets the list even when it is empty, so old rows are cleared.
        if (null != gradeAdapter) {
            gradeAdapter.setGrades(grades);
        }
    }

    static class GradeViewHolder extends RecyclerView.ViewHolder {
        Button titleButton;
        View itemRoot;

        public GradeViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            titleButton = (Button) itemView.findViewById(R.id.grade_title);
        }
    }

    class GradeAdapter2 extends RecyclerView.Adapter<GradeViewHolder> {

        private List<EGradesBean> grades = new ArrayList<>();

        /**
         * Grade id to highlight, reloaded from the view model on each setGrades; selectedPosition
         * is the row last bound with that id, so it can be redrawn when another row is clicked.
         */
        private int selectedGradeId;

        private int selectedPosition;

        public void setGrades(List<EGradesBean> grades) {
            this.grades = grades;
            // A null list becomes an empty one, so getItemCount and binding never see null.
            if (this.grades == null) {
                this.grades = new ArrayList<>();
            }
            // getGradeCount supplies the saved grade id here, which onBindViewHolder compares
            // against each bean's gradeId.
            selectedGradeId = dataViewModel.getGradeCount();
            notifyDataSetChanged();
        }

        @Override
        public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.efunbox_grade_item, parent, false);
            return new GradeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final GradeViewHolder holder, final int position) {

            final EGradesBean bean = grades.get(position);

            holder.titleButton.setText(bean.gradeName);
            // For example, with saved id 3 the row whose bean has gradeId 3 is selected and its
            // position remembered.
            if (selectedGradeId == bean.gradeId) {
                selectedPosition = position;
                holder.titleButton.setSelected(true);
            } else {
                holder.titleButton.setSelected(false);
            }

            holder.titleButton.setOnClickListener(v -> onGradeClicked(bean, position, v));
        }

        private void onGradeClicked(EGradesBean bean, int position, View v) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            selectedGradeId = bean.gradeId;

            MtjSdk.sendEvent(getContext(), "Du61316", "gradeid", "" + selectedGradeId);

            // The view model keeps the choice for other screens; the home fragment reads it again
            // in onResume.
            dataViewModel.setGradeId(selectedGradeId);
            // Redraw the previously selected row and the clicked one before closing.
            notifyItemChanged(selectedPosition);
            notifyItemChanged(position);
            selectedPosition = position;
            EfunboxGradeListFragment.this.finish();
        }

        @Override
        public int getItemCount() {
            return grades == null ? 0 : grades.size();
        }
    }
}
