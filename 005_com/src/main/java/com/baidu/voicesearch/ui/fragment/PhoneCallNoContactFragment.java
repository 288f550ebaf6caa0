/*
 * Fragment that shows which spoken name matched no contact. The name travels in its arguments
 * Bundle: newArguments builds it, onCreate reads it back into speakName, and onViewCreated puts it
 * in the label.
 */
package com.baidu.voicesearch.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.R;

/**
 * Shown when the spoken callee matches no contact: tells which name was not found.
 */
public class PhoneCallNoContactFragment extends PhoneCallBaseFragment {
    private static final String ARG_SPEAK_NAME = "speak_name";

    private String speakName;

    /**
     * Callers must pass this Bundle to setArguments before the fragment is created, or onCreate
     * finds no name.
     */
    public static Bundle newArguments(String speakName) {
        Bundle args = new Bundle();
        args.putString(ARG_SPEAK_NAME, speakName);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, speakName stays null.
        if (getArguments() != null) {
            speakName = getArguments().getString(ARG_SPEAK_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout directly; onViewCreated then fills in its text view.
        return inflater.inflate(R.layout.fragment_phone_call_no_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.tv_contact);
        // The label is the no-contact string, a space, then the name, e.g. "<no_contact_found>
        // Tom".
        textView.setText(getString(R.string.no_contact_found) + " " + speakName);
    }
}
