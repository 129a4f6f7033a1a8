// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.exception;

/** A failed request: no answer, or one that is not 2xx. */
public class HttpException extends BaseException {
    public HttpException(String msg) {
        super(msg, null);
    }
}
