// Stand-in for the DCS SDK: thrown by a device module that cannot handle a directive.
package com.baidu.duer.dcs.util.message;

public class HandleDirectiveException extends RuntimeException {

    public enum ExceptionType {
        UNEXPECTED_INFORMATION_RECEIVED,
        UNSUPPORTED_OPERATION,
        INTERNAL_ERROR
    }

    private final ExceptionType exceptionType;

    public HandleDirectiveException(ExceptionType exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public ExceptionType getExceptionType() {
        return exceptionType;
    }
}
