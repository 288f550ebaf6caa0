// Stand-in for the DCS SDK: why a request to the cloud failed.
package com.baidu.duer.dcs.util;

public class DcsErrorCode {
    public static final int NETWORK_UNAVAILABLE = -1;

    public int errorCode;
    public String errorMsg;

    public DcsErrorCode(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "DcsErrorCode{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
