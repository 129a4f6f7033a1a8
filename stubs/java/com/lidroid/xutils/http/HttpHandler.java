// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.http;

/** What HttpUtils.send returns; the app ignores it. */
public class HttpHandler<T> {
}
