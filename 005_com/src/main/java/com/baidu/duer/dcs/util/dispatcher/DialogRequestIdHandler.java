/*
 * Holds the dialog request ids for one process-wide instance: the current active id, a separately
 * stored next id, and the id most recently marked as interrupted. New ids are random UUID strings.
 * Every accessor is synchronized on the one instance, so reads and replacements do not interleave.
 * An id counts as active only while it equals the active id and has not been marked interrupted.
 */
package com.baidu.duer.dcs.util.dispatcher;

import com.baidu.duer.dcs.util.util.LogUtil;

import java.util.UUID;

/**
 * dialogRequestId生成工具类
 */

public class DialogRequestIdHandler {
    private static final String TAG = "DialogRequestIdHandler";
    private String activeDialogRequestId;
    private String nextActiveDialogRequestId;
    private String interruptActiveDialogRequestId;

    /**
     * Holder class: the instance is built on the first getInstance call, and class loading makes
     * that thread-safe.
     */
    private static class SingleTonHolder {
        private static final DialogRequestIdHandler INSTANCE = new DialogRequestIdHandler();
    }

    public static DialogRequestIdHandler getInstance() {
        return DialogRequestIdHandler.SingleTonHolder.INSTANCE;
    }

    /**
     * Starts with a random active id, so an active id is already set before any caller sees the
     * instance.
     */
    private DialogRequestIdHandler() {
        activeDialogRequestId = UUID.randomUUID().toString();
        LogUtil.ic(TAG, "init activeDialogRequestId: " + activeDialogRequestId);
    }

    public synchronized String createActiveDialogRequestId() {
        activeDialogRequestId = UUID.randomUUID().toString();
        LogUtil.ic(TAG, "create activeDialogRequestId: " + activeDialogRequestId);
        return activeDialogRequestId;
    }

    public synchronized String createNextActiveDialogRequestId() {
        nextActiveDialogRequestId = UUID.randomUUID().toString();
        LogUtil.ic("nextActiveDialogRequestId: " + nextActiveDialogRequestId);
        return nextActiveDialogRequestId;
    }

    public synchronized String getActiveDialogRequestId() {
        LogUtil.dc(TAG, "getActiveDialogRequestId:" + activeDialogRequestId);
        return activeDialogRequestId;
    }

    public synchronized String getNextActiveDialogRequestId() {
        LogUtil.dc(TAG, "getNextActiveDialogRequestId:" + nextActiveDialogRequestId);
        return nextActiveDialogRequestId;
    }

    /**
     * Only records the current active id. A later create or set of a different id makes
     * isActiveDialogRequestId true again for that new id.
     */
    public synchronized void interruptCurrentActiveDialogRequestId() {
        interruptActiveDialogRequestId = activeDialogRequestId;
        LogUtil.ic(TAG, "interruptActiveDialogRequestId: " + interruptActiveDialogRequestId);
    }

    public synchronized boolean isActiveDialogRequestId(String dialogRequestId) {
        return activeDialogRequestId != null && activeDialogRequestId.equals(dialogRequestId)
                && !activeDialogRequestId.equals(interruptActiveDialogRequestId);
    }

    public synchronized void setActiveDialogRequestId(String dialogRequestId) {
        LogUtil.ic(TAG, "setActiveDialogRequestId: " + dialogRequestId);
        activeDialogRequestId = dialogRequestId;
    }


}
