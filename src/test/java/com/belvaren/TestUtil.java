package com.belvaren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** What every test shares: waiting for the app's background HTTP calls, the server's routes, a login. */
public class TestUtil {
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A route of the server replacement, posted as the app posts it (name, value, ...); its JSON answer. */
    public static JSONObject post(String route, String... nameValues) throws IOException {
        RequestParams p = new RequestParams();
        for (int i = 0; i < nameValues.length; i += 2) {
            p.addBodyParameter(nameValues[i], nameValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/zl_jhxt/api.php?s=/" + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(p.toString().getBytes(UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** Stores the user that the route answers with, as the app does after a login or a registration. */
    public static UserBean storeUser(String route, String... nameValues) throws IOException {
        UserBean user = post(route, nameValues).getObject("data", UserBean.class);
        SPUtil.getInstance().setUser(user);
        return user;
    }

    /** Logs in the server's own account (uid 1, 测试用户). */
    public static UserBean login() throws IOException {
        return storeUser("User/cmsLogin", "username", "13800000000", "password", "123456");
    }
}
