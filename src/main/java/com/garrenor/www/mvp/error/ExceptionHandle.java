package com.garrenor.www.mvp.error;

import retrofit2.HttpException;

/**
 * Turns a request failure into a ResponeThrowable: the HTTP status for an HTTP error, else -1.
 */
public class ExceptionHandle {

    public static ResponeThrowable handleException(Throwable e) {
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        return new ResponeThrowable(e, code);
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            this.message = throwable.getMessage();
        }
    }
}
