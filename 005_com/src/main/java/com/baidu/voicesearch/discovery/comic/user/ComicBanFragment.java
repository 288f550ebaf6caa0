/*
 * Confirmation dialog for uninstalling the comic feature: the layout's ok and cancel buttons both
 * go to onClick, which dismisses the dialog in either case. On ok it stops the comic feature,
 * reloads the discovery configuration saved in preferences, records a statistics event and shows a
 * toast. It then restarts ComicMainActivity with an uninstall flag and finishes the hosting
 * activity. The dialog also closes itself whenever the host pauses.
 */
package com.baidu.voicesearch.discovery.comic.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.config.DiscoveryConfigManager;
import com.baidu.voicesearch.discovery.comic.ComicHelper;
import com.baidu.voicesearch.discovery.comic.ComicMainActivity;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

/**
 * 功能：卸载漫画功能弹窗
 */

public class ComicBanFragment extends DialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener {
    private static final String TAG = "ComicBanFragment";

    public ComicBanFragment() {
        setStyle(STYLE_NO_FRAME, DiscoveryResources.StyleRes.DiscoveryComicRemindDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This style and theme replace the ones set in the constructor, because both calls write
        // the same fields and the dialog is only built from them later.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(DiscoveryResources.LayoutRes.comic_ban_dialog, null);
        contentView.findViewById(DiscoveryResources.IdRes.comic_dialog_ok).setOnClickListener(this);
        contentView.findViewById(DiscoveryResources.IdRes.comic_dialog_cancel).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving the host's time in the foreground;
        // the state-loss variant avoids an exception if the host's state was already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DiscoveryResources.IdRes.comic_dialog_ok) {
            ComicHelper.stopComic();

            // An empty stored value means there is no saved configuration, so the reload is
            // skipped.
            String discoveryData = (String) SharePreferenceUtil.get("watch_config_discovery_data", "");
            if (!TextUtils.isEmpty(discoveryData)) {
                DiscoveryConfigManager.getInstance().loadDiscoveryData(discoveryData);
            }
            MtjSdk.sendEvent(getContext(), "Du68003"); //点击卸载并退出时的次数
            SystemUtils.showToast(getContext(), "该功能已卸载，试试其他功能吧");

            // A detached fragment has no activity; in that case the relaunch and finish are
            // skipped, but the dialog is still dismissed below.
            if(getActivity()!= null) {
                Intent intent = new Intent(getContext(), ComicMainActivity.class);
                intent.putExtra("comic_is_uninstall", true);
                startActivity(intent);
                getActivity().finish();
            }
        }
        dismiss();
    }
}
