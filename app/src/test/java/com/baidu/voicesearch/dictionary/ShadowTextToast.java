package com.baidu.voicesearch.dictionary;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A toast made with no text and given its text afterwards, as the program's toasts are: Android
 * takes that, Robolectric's own toast shadow does not.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        if (text != null) {
            toast.setText(text);
        }
        return toast;
    }
}
