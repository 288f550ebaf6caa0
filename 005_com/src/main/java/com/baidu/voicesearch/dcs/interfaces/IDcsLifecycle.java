/*
 * Receives DcsLifeEvent notifications through one callback for dialog events and one for directive
 * events.
 */
package com.baidu.voicesearch.dcs.interfaces;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;

public interface IDcsLifecycle {
    void onDialogEvent(DcsLifeEvent.DialogEvent event);
    void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event);
}
