// Stand-in for Connect SDK.
package com.connectsdk.service.command;

/**
 * Stand-in for Connect SDK: why a TV command failed.
 */
public class ServiceCommandError extends Exception {
    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
