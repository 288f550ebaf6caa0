/*
 * Base for these screens' fragments that switches between three state views found by id: loading,
 * no data and has data. Subclasses call initView first, then showNoData, showHasData or
 * setLoadingVisible; each of these skips any view the layout lacks. refresh does nothing here and
 * is overridden by subclasses to redraw from their state.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.efunbox.R;

public abstract class EBaseFragment extends DuerBaseFragment {

    protected View loadingView;

    protected View noDataView;
    protected View hasDataView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Any of these may be null when the layout lacks the id, and subclasses may replace
        // loadingView with their own.
        hasDataView = view.findViewById(R.id.efun_hasdata_root);
        noDataView = view.findViewById(R.id.efunbox_nodata_root);
        loadingView = view.findViewById(R.id.efunbox_loading_root);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Message put in the no-data note; subclasses override it, as the grade list does.
     */
    protected String getNoGradeText() {
        return getString(R.string.efunbox_no_grade);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void setLoadingVisible(boolean val) {
        if (loadingView != null) {
            loadingView.setVisibility(val ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides loading and the data view, then fills the note from getNoGradeText; the no-data layout
     * must contain efunbox_zero_note, since that view is used without a null check.
     */
    protected void showNoData() {
        setLoadingVisible(false);
        if (hasDataView != null) {
            hasDataView.setVisibility(View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
            TextView zeroNote = noDataView.findViewById(R.id.efunbox_zero_note);
            zeroNote.setText(getNoGradeText());
        }
    }

    /**
     * The mirror of showNoData: loading and no-data views hidden, data view shown.
     */
    protected void showHasData() {
        setLoadingVisible(false);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (hasDataView != null) {
            hasDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses to redraw from their current fields; empty by default.
     */
    protected void refresh() {

    }
}
