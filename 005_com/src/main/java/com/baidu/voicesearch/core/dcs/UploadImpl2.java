/*
 * Wraps a contacts JSON string in an UploadContacts event in the ApiConstants namespace and sends
 * it through the process-wide SDK, then maps the SDK's response callbacks onto the upload
 * listener. The client id given at construction is copied into every payload.
 */
package com.baidu.voicesearch.core.dcs;

import android.content.Context;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.framework.upload.contact.IUpload;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.ApiConstants;

/**
 * Uploads the phone contacts to the voice cloud, which resolves "call ..." requests against them.
 */
public class UploadImpl2 implements IUpload {
    public static final String UPLOAD_CONTACTS = "UploadContacts";

    private final String clientId;

    /**
     * The event payload: the contacts JSON, whether it adds to the earlier upload, and the client.
     */
    public static class ContactsPayload extends Payload {
        public String contacts;
        public boolean incremental;
        /**
         * Copied from the uploader's constructor; it is null when the uploader comes from
         * DuerSdkImpl.getUpload.
         */
        public String clientId;

        ContactsPayload(String contacts, boolean incremental, String clientId) {
            this.contacts = contacts;
            this.incremental = incremental;
            this.clientId = clientId;
        }
    }

    public UploadImpl2(Context context, String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void uploadPhoneContacts(String contactsJson, boolean isIncremental, final IUploadListener listener) {
        // A MessageIdHeader, so postEvent sends the event under that header's message id.
        MessageIdHeader header = new MessageIdHeader(ApiConstants.NAMESPACE, UPLOAD_CONTACTS);
        Event event = new Event(header, new ContactsPayload(contactsJson, isIncremental, clientId));
        // A null listener is allowed. Success passes the status code on, while a failure and a
        // cancel both end as onFailed with no detail.
        DuerSdkManager.getDuerSdk().postEvent(event, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                if (listener != null) {
                    listener.onSucceed(statusCode);
                }
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onCancel(String messageId) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }
}
