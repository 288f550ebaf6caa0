/*
 * Pairs a numeric status code with a readable message for connection, network, profile and
 * permission outcomes. Shared static instances cover the known cases, and the public constructor
 * allows other pairs.
 */
package com.baidu.voicesearch.common.ui;

public class DuerCode {

    public static final int CONNECT_FAIL_CODE = 2003;
    public static final int CONNECT_SUCCESS_CODE = 2002;
    public static final int NETWORK_ERROR_CODE = 2001;
    public static final int PERMISSION_CODE = 2004;
    public static final int PROFILE_FAIL_CODE = 2000;

    /**
     * These instances are not final, so any code can replace them for every caller.
     */
    public static DuerCode NETWORK_ERROR = new DuerCode(NETWORK_ERROR_CODE, "No Network");

    public static DuerCode PROFILE_ERROR = new DuerCode(PROFILE_FAIL_CODE, "Profile is null or error");

    public static DuerCode CONNECT_ERROR = new DuerCode(CONNECT_FAIL_CODE, "Server disconnect");

    public static DuerCode CONNECT_SUCCESS = new DuerCode(CONNECT_SUCCESS_CODE, "Server disconnect");

    public static DuerCode PERMISSION_ERROR = new DuerCode(PERMISSION_CODE, "No audio record permission");

    /**
     * Code and message are set only in the constructor and read through getters.
     */
    private int code;

    private String message;

    public DuerCode(int errorCode, String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

}
