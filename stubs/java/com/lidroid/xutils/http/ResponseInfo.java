// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.http;

/** A successful answer: result is the body as a String. */
public class ResponseInfo<T> {
    public T result;
}
