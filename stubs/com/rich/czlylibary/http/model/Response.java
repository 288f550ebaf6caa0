// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.http.model;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): the outcome of one request, its body
 * or the exception that ended it.
 */
public class Response<T> {
    private final T body;
    private final Throwable exception;
    /** The HTTP status, or -1 when no answer came. */
    private final int code;

    private Response(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public static <T> Response<T> success(T body, int code) {
        return new Response<>(body, null, code);
    }

    public static <T> Response<T> error(Throwable exception, int code) {
        return new Response<>(null, exception, code);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
