// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
    public DbException(String msg) {
        super(msg, null);
    }

    public DbException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
