/*
 * A RelativeLayout that inflates a switch and a text label from dictionary_switch_layout and
 * forwards each checked change to an optional CheckedChangeListener. On every change it also
 * restyles the label: white text with 5dp left padding when checked, and the prepare color with
 * 19dp when unchecked.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.ScreenUtil;

public class TextSwitchView extends RelativeLayout {

    private Switch switchButton;
    private TextView switchText;
    private CheckedChangeListener listener;

    public TextSwitchView(Context context) {
        this(context, null, 0);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = inflate(getContext(),
                R.layout.dictionary_switch_layout, this);

        switchButton = (Switch) view.findViewById(R.id.switch_button);
        // The callback uses switchText, which is assigned only after this line. It still works
        // because the callback runs on later checked changes, after the constructor has finished.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The external listener hears the change before the label is restyled. Changes
                // made while no listener is set still restyle the label.
                if (listener != null) {
                    listener.onChecked(isChecked);
                }

                int color = isChecked ? getResources().getColor(R.color.white) :
                        getResources().getColor(R.color.dictionary_dictation_prepare_color);
                int padding = isChecked ? 5 : 19;
                switchText.setPadding(ScreenUtil.dp2px(getContext(), padding), 0, 0, 0);
                switchText.setTextColor(color);
            }
        });
        switchText = (TextView) view.findViewById(R.id.switch_text);
    }

    /**
     * Only one listener is held. A new call replaces the old one, and null stops forwarding.
     */
    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }


    public interface CheckedChangeListener {
        void onChecked(boolean isChecked);
    }
}
