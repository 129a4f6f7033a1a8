// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status, or 0 when no answer came. */
public class HttpException extends BaseException {
    public HttpException(int exceptionCode, String msg) {
        super(exceptionCode, msg, null);
    }
}
