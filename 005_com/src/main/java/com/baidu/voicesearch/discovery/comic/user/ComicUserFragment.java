/*
 * Comic user menu page whose four entries (favorites, instructions, feedback, uninstall) all share
 * one click handler. The first three open pages through PageLauncher, with favorites reusing
 * ComicMainFragment plus a from_favorite flag. Uninstall shows ComicBanFragment as a dialog
 * instead of launching a page.
 */
package com.baidu.voicesearch.discovery.comic.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.discovery.PageLauncher;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;
import com.baidu.voicesearch.discovery.comic.main.ComicMainFragment;
import com.baidu.voicesearch.utils.SystemUtils;

public class ComicUserFragment extends ComicBaseFragment implements View.OnClickListener {
    AlertDialog alertDialog;

    /**
     * Opens this page by class name through PageLauncher.
     */
    public static void start(Context context) {
        PageLauncher.startPage(context, ComicUserFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_user_layout;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(DiscoveryResources.IdRes.user_favorite).setOnClickListener(this);
        view.findViewById(DiscoveryResources.IdRes.user_instructions).setOnClickListener(this);
        view.findViewById(DiscoveryResources.IdRes.user_feedback).setOnClickListener(this);
        view.findViewById(DiscoveryResources.IdRes.user_uninstall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When SystemUtils reports a fast repeat tap, the click is ignored, which keeps a double
        // tap from launching a page or dialog twice.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == DiscoveryResources.IdRes.user_favorite) {  // 收藏
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_favorite", true);
            PageLauncher.startPageWithArgs(getContext(), ComicMainFragment.class.getName(), bundle);
        } else if (id == DiscoveryResources.IdRes.user_instructions) {  // 说明
            PageLauncher.startPage(getContext(), InstructionsFragment.class.getName());
        } else if (id == DiscoveryResources.IdRes.user_feedback) {  // 意见反馈
            PageLauncher.startPage(getContext(), FeedbackFragment.class.getName());
        } else if (id == DiscoveryResources.IdRes.user_uninstall) {// 卸载
            // Showing the dialog needs a live activity and fragment manager. Any exception, such
            // as getActivity() returning null after detach, is swallowed, so the tap simply does
            // nothing.
            try {
                ComicBanFragment fragment = new ComicBanFragment();
                fragment.show(getActivity().getSupportFragmentManager(), "comic");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
