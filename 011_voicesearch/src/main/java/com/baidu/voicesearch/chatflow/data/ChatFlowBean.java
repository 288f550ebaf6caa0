package com.baidu.voicesearch.chatflow.data;

import com.google.gson.annotations.SerializedName;

/**
 * When isSocialFunction is false, ReportDetailHttp skips its like-status, like-report and share-id
 * requests.
 */
public class ChatFlowBean {
    @SerializedName("socialFunction")
    private boolean socialFunction;

    public boolean isSocialFunction() {
        return socialFunction;
    }

    public void setSocialFunction(boolean socialFunction) {
        this.socialFunction = socialFunction;
    }
}
