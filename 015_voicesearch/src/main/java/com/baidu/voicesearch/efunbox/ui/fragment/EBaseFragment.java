/*
 * Base for the efunbox fragments, handling the loading, empty and has-data states. initView looks
 * up three view groups that a layout may or may not contain, and the state methods toggle their
 * visibility, with the empty-state text taken from getNoDataNote so subclasses can change it.
 * Subclasses override updateUI to choose a state after their data changes. onDestroy stops
 * text-to-speech when the DuerSdk is initialised, and jumpToFragment swaps the host's main_content
 * container at once.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.efunbox.R;

public abstract class EBaseFragment extends DuerBaseFragment {
    protected View mDataRoot;
    protected View mLoadingRoot;
    protected View mNoDataRoot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Overrides must call super first so the roots are bound before use; a root absent from the
     * layout stays null and its visibility changes are skipped.
     */
    @CallSuper
    protected void initView(View rootView) {
        mDataRoot = rootView.findViewById(R.id.efun_hasdata_root);
        mNoDataRoot = rootView.findViewById(R.id.efunbox_nodata_root);
        mLoadingRoot = rootView.findViewById(R.id.efunbox_loading_root);
        if (mNoDataRoot != null) {
            // A layout with the no-data root must hold efunbox_zero_note inside it, since the text
            // is set without a null check.
            TextView view = mNoDataRoot.findViewById(R.id.efunbox_zero_note);
            view.setText(getNoDataNote());
        }
    }

    /**
     * Empty hook that subclasses override to redraw from their current data.
     */
    protected void updateUI() {

    }

    public String getDidpVersion() {
        return "19";
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    protected String getNoDataNote() {
        return getString(R.string.efunbox_no_grade);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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
        // getDuerSdk is only reached once the SDK reports it is initialised; speech output stops
        // when the fragment is destroyed.
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
        super.onDestroy();
    }


    protected void updateLoadingView(boolean isShow) {
        if (mLoadingRoot != null) {
            mLoadingRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示无数据界面
     */
    protected void toShowNoData() {
        if (mDataRoot != null) {
            // INVISIBLE keeps the data area's space in the layout, while toShowHasData removes the
            // empty view with GONE.
            mDataRoot.setVisibility(View.INVISIBLE);
        }

        if (mNoDataRoot != null) {
            mNoDataRoot.setVisibility(View.VISIBLE);
            TextView view = mNoDataRoot.findViewById(R.id.efunbox_zero_note);
            // The note is read again on each call, so an override of getNoDataNote that depends on
            // current state shows its latest text.
            view.setText(getNoDataNote());
        }
    }

    protected void toShowHasData() {
        updateLoadingView(false);

        if (mNoDataRoot != null) {
            mNoDataRoot.setVisibility(View.GONE);
        }

        if (mDataRoot != null) {
            mDataRoot.setVisibility(View.VISIBLE);
        }
    }

    public void jumpToFragment(@NonNull Fragment fragment, Bundle bundle) {
        Activity temp = getActivity();
        // Does nothing when the fragment is detached (getActivity is null) or hosted by an
        // activity that is not a BaseActivity.
        if (temp instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) temp;
            FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
            if (bundle != null) {
                // With a null bundle the fragment keeps whatever arguments it already has.
                fragment.setArguments(bundle);
            }
            transaction.replace(R.id.main_content, fragment);
            // Runs synchronously and is allowed after the host has saved its state, so the change
            // may not survive a state restore.
            transaction.commitNowAllowingStateLoss();
        }
    }

}
