// Stand-in for SMSSDK (a third-party SMS service, not rebuilt): "sends" a code by logging it and checks the one submitted. Only the members the app calls.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each requested code is a random 4-digit number kept per phone and written to the log
 * (tag "SMSSDK"). Handlers are called on the calling thread.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final Random RANDOM = new Random();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        synchronized (SMSSDK.class) {
            CODES.put(phone, code);
        }
        Log.i("SMSSDK", "verification code for " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = CODES.get(phone);
        }
        if (sent != null && sent.equals(code)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("phone", phone);
            data.put("country", country);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    private static void afterEvent(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<EventHandler>(HANDLERS);
        }
        for (EventHandler h : handlers) {
            h.afterEvent(event, result, data);
        }
    }
}
