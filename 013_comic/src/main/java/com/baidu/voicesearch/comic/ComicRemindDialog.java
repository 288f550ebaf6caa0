/*
 * Frameless reminder dialog that shows the comic_remind_dialog layout and closes on any tap on its
 * root view.
 */
package com.baidu.voicesearch.comic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ValidFragment")
public class ComicRemindDialog extends DialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener {

    public ComicRemindDialog() {
        // The style is set in the constructor so that it applies before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.DiscoveryComicRemindDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the inflater does not apply layout params
        // from the XML root.
        View view = inflater.inflate(R.layout.comic_remind_dialog, null);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Cancelling adds no behaviour beyond the default.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
