/*
 * Groups the message holder types the composition screens pass around: a fragment switch with its
 * Bundle, a list of result beans, a dialog state change, and a raw directive. SelectEvent and
 * CommentEvent carry no fields, so their type alone is the signal.
 */
package com.baidu.voicesearch.composition;

import android.os.Bundle;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.composition.data.CompositionBean;

import java.util.List;

public class CompositionEvent {
    public static class SwitchEvent {
        public String fragment;
        public Bundle bundle;
    }

    public static class ContentEvent {
        public List<CompositionBean> dataList;
    }

    public static class DcsDialogEvent {
        public IDialogStateListener.DialogState dialogState;
    }

    public static class DcsDirectiveEvent {
        public Directive directive;
    }

    public static class SelectEvent {

    }

    public static class CommentEvent {

    }
}
