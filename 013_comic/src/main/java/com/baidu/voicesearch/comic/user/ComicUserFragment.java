/*
 * Comic user menu with four entries: favorites, instructions, feedback and uninstall. initView
 * binds every entry to onClick, which first ignores rapid repeat taps. Three entries open another
 * fragment by class name through ComicStart. Uninstall shows ComicBanFragment as a dialog over the
 * current activity.
 */
package com.baidu.voicesearch.comic.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.main.ComicMainFragment;
import com.baidu.voicesearch.utils.SystemUtils;

public class ComicUserFragment extends ComicBaseFragment implements View.OnClickListener {
    public ComicUserFragment() {
    }

    /**
     * Opens this screen through ComicStart by class name, so callers need no instance of the
     * fragment.
     */
    public static void start(Context context) {
        ComicStart.startWithFragment(context, ComicUserFragment.class.getName());
    }

    AlertDialog alertDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.comic_user_layout;
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.user_favorite).setOnClickListener(this);
        rootView.findViewById(R.id.user_instructions).setOnClickListener(this);
        rootView.findViewById(R.id.user_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.user_uninstall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click that follows another too quickly is dropped, so one double tap cannot open a
        // screen twice.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_favorite:
                // Favorites open ComicMainFragment rather than a screen of their own, with
                // from_favorite set to true in its arguments.
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_favorite", true);
                ComicStart.startWithFragment(getContext(), ComicMainFragment.class.getName(), bundle);
                break;
            case R.id.user_instructions:
                ComicStart.startWithFragment(getContext(), InstructionsFragment.class.getName());
                break;
            case R.id.user_feedback:
                ComicStart.startWithFragment(getContext(), FeedbackFragment.class.getName());
                break;
            case R.id.user_uninstall:
                try {
                    // Any exception from creating or showing the dialog is caught and ignored, and
                    // the tap then has no effect.
                    ComicBanFragment comicBanDialog = new ComicBanFragment();
                    comicBanDialog.show(getActivity().getSupportFragmentManager(), "comic");
                } catch (Exception exception) {
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so its window does not outlive the fragment.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
