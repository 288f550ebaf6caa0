// Stand-in for the DCS SDK: told when the dialog state changes.
package com.baidu.duer.dcs.api;

public interface IDialogStateListener {
    enum DialogState {
        IDLE,
        LISTENING,
        THINKING,
        SPEAKING
    }

    void onDialogStateChanged(DialogState dialogState);
}
