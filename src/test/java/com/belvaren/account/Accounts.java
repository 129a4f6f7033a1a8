/*
 * Static steps that the account tests share: making a unique phone and registering it, typing and
 * clicking by view id, reading the SMS code from the log, and checking toasts and broadcasts.
 */
package com.belvaren.account;

import static com.belvaren.TestUtil.storeUser;
import static com.belvaren.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shared steps of the account tests: fresh accounts on the server, typing, the SMS code, toasts. */
class Accounts {
    /**
     * Counts up across calls so each freshPhone differs; the first call ends in 0001, and from
     * 10000 on the number gains a digit.
     */
    private static int next;

    static String freshPhone() {
        return String.format("1371234%04d", ++next);
    }

    /** Registers a fresh account (password 123456) on the server and logs it in. */
    static UserBean loggedInUser() throws Exception {
        // Registering stores the user the server answers with, just as a login would.
        return storeUser("User/cmsRegister", "mobile", freshPhone(), "password", "123456");
    }

    /** Logs in on the login screen, as a user does. */
    static void logIn(String phone, String password) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        View v = c.get().getWindow().getDecorView();
        type(v, R.id.login_uname_id, phone);
        type(v, R.id.login_passwd_id, password);
        click(v, R.id.login_login_bt);
        waitFor(() -> c.get().isFinishing());
        c.destroy();
        // A finished screen alone does not prove success, so the stored phone is checked too.
        assertEquals(phone, SPUtil.getInstance().getUser().getMobile());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The code that the SMS stand-in logged last for this phone. */
    static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Scans from the newest entry back, so after several sends the latest code for this phone
        // wins; the code is the text after the last space.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("verification code for " + phone + ": ")) {
                return logs.get(i).msg.substring(logs.get(i).msg.lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    static boolean broadcast(String action) {
        // Matches any broadcast the application has sent so far, not only the latest.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    static boolean toasted(String text) {
        // Only the most recent toast is compared, so a matching toast followed by another one does
        // not count.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
