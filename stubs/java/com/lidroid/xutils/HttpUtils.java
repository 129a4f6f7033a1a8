// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request on a background thread over HttpURLConnection and hands the answer to the
 * callback on the main thread: a 2xx body to onSuccess, anything else to onFailure.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;

    public HttpUtils() {
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a caller cannot cancel the request, unlike xUtils, where send returns an
     * HttpHandler that can.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         RequestParams params, final RequestCallBack<T> callBack) {
        final String form = params == null ? "" : params.toString();
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, whereas xUtils runs requests on a shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    answer = request(method, url, form, callBack);
                } catch (final IOException e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.toString()), e.toString());
                        }
                    };
                }
                main.post(answer);
            }
        }, "HttpUtils").start();
    }

    private static <T> Runnable request(HttpRequest.HttpMethod method, String url, String form,
                                        final RequestCallBack<T> callBack) throws IOException {
        boolean post = method == HttpRequest.HttpMethod.POST;
        if (!post && form.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            final int code = conn.getResponseCode();
            if (code / 100 != 2) {
                final String msg = conn.getResponseMessage();
                return new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(code + " " + msg), msg);
                    }
                };
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            final ResponseInfo<T> info = new ResponseInfo<T>();
            @SuppressWarnings("unchecked")
            T result = (T) body.toString("UTF-8");
            info.result = result;
            return new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            };
        } finally {
            conn.disconnect();
        }
    }
}
