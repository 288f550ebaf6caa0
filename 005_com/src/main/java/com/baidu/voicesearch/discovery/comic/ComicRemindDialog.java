/*
 * A frameless reminder dialog whose whole content view closes it when tapped.
 */
package com.baidu.voicesearch.discovery.comic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.baidu.voicesearch.discovery.DiscoveryResources;

public class ComicRemindDialog extends DialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener {

    public ComicRemindDialog() {
        // Set in the constructor so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, DiscoveryResources.StyleRes.DiscoveryComicRemindDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(DiscoveryResources.LayoutRes.comic_remind_dialog, null);

        // The listener is on the root view, so a tap anywhere on the content dismisses the dialog.
        rootView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
