// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
    public BaseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
