// Stand-in for the watch vendor's share SDK.
package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

/**
 * Stand-in for the watch vendor's share SDK: the result of a share, which the watch's share app
 * sends back to the sharing app in an Intent's extras.
 */
public class BaseResponse {
    /** code of a share that went through; any other code is a failure. */
    public static final int CODE_SUCCESS = 1;

    static final String KEY_CODE = "xtc_share_response_code";
    static final String KEY_ERROR_DESC = "xtc_share_response_error_desc";
    static final String KEY_TRANSACTION = "xtc_share_response_transaction";
    static final String KEY_CONVERSATION_ID = "xtc_share_response_conversation_id";

    private int code;
    private String errorDesc;
    private String transaction;
    private String conversationId;

    public BaseResponse(int code, String errorDesc, String transaction, String conversationId) {
        this.code = code;
        this.errorDesc = errorDesc;
        this.transaction = transaction;
        this.conversationId = conversationId;
    }

    public static BaseResponse fromBundle(Bundle bundle) {
        return new BaseResponse(bundle.getInt(KEY_CODE), bundle.getString(KEY_ERROR_DESC),
                bundle.getString(KEY_TRANSACTION), bundle.getString(KEY_CONVERSATION_ID));
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_CODE, code);
        bundle.putString(KEY_ERROR_DESC, errorDesc);
        bundle.putString(KEY_TRANSACTION, transaction);
        bundle.putString(KEY_CONVERSATION_ID, conversationId);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getConversationId() {
        return conversationId;
    }
}
