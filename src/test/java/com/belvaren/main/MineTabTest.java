/*
 * Drives the mine tab through a session. Logged out, the nickname shows the login prompt, each
 * account-bound row opens the login screen with a "请登录" toast, and favourites opens directly.
 * After a login and the user broadcast, the nickname shows the user, each row opens its own
 * screen, and the forum row offers a two-item dialog that starts the binding screen for a result
 * with the chosen type. Clearing the user and sending the quit broadcast brings the prompt back.
 * tap and broadcast act on main, which the test sets and close tears down.
 */
package com.belvaren.main;

import static com.belvaren.TestUtil.login;
import static com.belvaren.main.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.belvaren.ui.activity.AboutUsActivity;
import com.belvaren.ui.activity.AccountSetActivity;
import com.belvaren.ui.activity.ActivitisActivity;
import com.belvaren.ui.activity.BindAccountActivity;
import com.belvaren.ui.activity.CollotionActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyPMColAvtivity;
import com.belvaren.ui.activity.SystemSettingActivity;
import com.belvaren.ui.activity.UserBindActivity;
import com.belvaren.ui.activity.UserSuggestActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.NewsServer;

/** The mine tab, logged out, logged in and logged out again. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /**
     * Clicks the view with that id and returns the intent it started; Robolectric returns null
     * when the click started nothing.
     */
    private Intent tap(int row) {
        main.get().findViewById(row).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Idles the main looper after sending, since the tab's receivers run there and the name check
     * would otherwise see the old text.
     */
    private void broadcast(String action) {
        main.get().sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsOpenTheirScreensOrTheLoginFollowingTheUser() throws Exception {
        main = launch();
        // The tab registers its receivers without an export flag, which a target of 34 or more refuses.
        assertTrue(main.get().getApplicationInfo().targetSdkVersion < 34);
        main.get().findViewById(R.id.wo_ll_id).performClick();
        ShadowLooper.idleMainLooper();
        TextView name = main.get().findViewById(R.id.mine_nickname_tv);
        assertEquals("点击登录", name.getText().toString());
        for (int row : new int[]{R.id.mine_user_ll, R.id.mine_account_tv, R.id.mine_activity_tv, R.id.mine_bind_tv, R.id.mine_forum_tv}) {
            // Reset for each row so the assertion sees that row's own toast.
            ShadowToast.reset();
            assertEquals(LoginActivity.class.getName(), tap(row).getComponent().getClassName());
            assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        }
        // Favourites opens without a login.
        assertEquals(CollotionActivity.class.getName(), tap(R.id.mine_collection_tv).getComponent().getClassName());

        login();
        // The tab hears of the login through this broadcast, and only then is the name checked.
        broadcast("com.belvaren.cms.user");
        assertEquals("测试用户", name.getText().toString());
        // rows and screens line up by index; both the user row and the account row open
        // AccountSetActivity.
        int[] rows = {R.id.mine_user_ll, R.id.mine_account_tv, R.id.mine_collection_tv, R.id.mine_activity_tv, R.id.mine_bind_tv,
                R.id.mine_pushmsg_tv, R.id.mine_setting_tv, R.id.mine_suggest_tv, R.id.mine_about_tv};
        Class<?>[] screens = {AccountSetActivity.class, AccountSetActivity.class, CollotionActivity.class, ActivitisActivity.class,
                BindAccountActivity.class, MyPMColAvtivity.class, SystemSettingActivity.class, UserSuggestActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tap(rows[i]).getComponent().getClassName());
        }
        // Forum binding asks whether the user has a forum account and waits for its result.
        String[] types = {"have", "Nohave"};
        for (int i = 0; i < 2; i++) {
            main.get().findViewById(R.id.mine_forum_tv).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            Intent forum = shadowOf(main.get()).getNextStartedActivityForResult().intent;
            assertEquals(UserBindActivity.class.getName(), forum.getComponent().getClassName());
            assertEquals(types[i], forum.getStringExtra("type"));
        }

        // The stored user is cleared before the quit broadcast, so the tab finds no user when it
        // refreshes.
        SPUtil.getInstance().setUser(null);
        broadcast("com.belvaren.cms.quit");
        assertEquals("点击登录", name.getText().toString());
    }
}
