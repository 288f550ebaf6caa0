/*
 * Confirmation dialog for uninstalling the comic feature. Its OK and cancel buttons both go to
 * onClick. OK stops the comic feature, posts an uninstall event on the EventBus, and logs the
 * STOP_BOOM analytics event. It then shows a toast, relaunches ComicMainActivity flagged as
 * uninstalled and finishes the host activity. Cancel only closes the dialog, and the dialog also
 * closes itself whenever its host pauses.
 */
package com.baidu.voicesearch.comic.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.comic.ComicHelper;
import com.baidu.voicesearch.comic.ComicMainActivity;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.mtj.MtjUtils;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.EventBus;

public class ComicBanFragment extends DialogFragment implements DialogInterface.OnCancelListener,
        View.OnClickListener {
    private static final String TAG = "ComicBanFragment";

    public ComicBanFragment() {
        // onCreate runs after the constructor and calls setStyle again, so the no-title
        // full-screen theme set there replaces this no-frame style.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DiscoveryComicRemindDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root gets no layout parameters from a
        // container.
        View view = inflater.inflate(R.layout.comic_ban_dialog, null);
        view.findViewById(R.id.comic_dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.comic_dialog_cancel).setOnClickListener(this);
        return view;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state-loss variant is used so that dismissing during pause does not throw if the
        // fragment manager has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comic_dialog_ok) {
            ComicHelper.stopComic();
            EventBus.getDefault().post(new CommonEvent.UninstallComicEvent());
            MtjSdk.sendEvent(getContext(), MtjUtils.STOP_BOOM);
            SystemUtils.showToast(getContext(),"该功能已卸载，试试其他功能吧");

            // By this point the uninstall steps have already run; only the relaunch is skipped
            // when the fragment is not attached to an activity.
            if (getActivity() != null) {
                // A new ComicMainActivity is started with comic_is_uninstall set to true, and the
                // current activity is finished so it is left behind.
                Intent intent = new Intent(getContext(), ComicMainActivity.class);
                intent. putExtra("comic_is_uninstall", true);
                startActivity(intent);
                getActivity().finish();
            }
        }
        // Both buttons reach this line, so cancel just closes the dialog.
        dismiss();
    }

}
