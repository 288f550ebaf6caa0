// Stand-in for the watch vendor's auth SDK (the part the repo lacks).
package com.brirevan.authapi.communication;

import android.os.Bundle;

import com.brirevan.authapi.utils.IntentUtils;

/**
 * Stand-in for the watch vendor's auth SDK (the part the repo lacks): base of the responses the
 * host's auth centre sends back, carried in an Intent's extras.
 */
public abstract class BaseResponse {
    /** The result code; AuthUtil sends "-2" (no network) and "-3" (host too old). */
    public String errorCode;
    public String errorDesc;
    /** The transaction of the request this answers. */
    public String transaction;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("xtc_auth_base_response_type", getType());
        bundle.putString("xtc_auth_base_response_error_code", errorCode);
        bundle.putString("xtc_auth_base_response_error_desc", errorDesc);
        bundle.putString("xtc_auth_base_response_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errorCode = IntentUtils.getStringExtra(bundle, "xtc_auth_base_response_error_code");
        errorDesc = IntentUtils.getStringExtra(bundle, "xtc_auth_base_response_error_desc");
        transaction = IntentUtils.getStringExtra(bundle, "xtc_auth_base_response_transaction");
    }
}
