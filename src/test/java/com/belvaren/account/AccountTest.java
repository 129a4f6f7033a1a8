/*
 * Drives the account screens under Robolectric against the server replacement, each test starting
 * from a freshly registered, logged-in account. Tests act as a user would, through clicks, typed
 * text, dialogs and the intents of started activities, and use waitFor wherever the result needs a
 * server answer. Outcomes are read from the user stored in SPUtil, from toasts and from
 * broadcasts; the reply test also registers this object with EventBus so onEvent can set the
 * refreshed field.
 */
package com.belvaren.account;

import static com.belvaren.TestUtil.waitFor;
import static com.belvaren.account.Accounts.broadcast;
import static com.belvaren.account.Accounts.click;
import static com.belvaren.account.Accounts.loggedInUser;
import static com.belvaren.account.Accounts.smsCode;
import static com.belvaren.account.Accounts.toasted;
import static com.belvaren.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.ui.activity.AccountSetActivity;
import com.belvaren.ui.activity.BindAccountActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.ReplyActivity;
import com.belvaren.ui.activity.YanZhengActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import de.greenrobot.event.EventBus;
import stubserver.NewsServer;

/** Account settings, account binding, reply. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set by onEvent; the reply test polls it to learn that the refresh event was posted.
     */
    private boolean refreshed;

    @BeforeClass
    public static void server() {
        // Started once for the class, before any test builds an activity that calls the server.
        NewsServer.start();
    }

    private static String text(View root, int id) {
        // Reads a label's current text from the given view tree, which may be an activity's or a
        // dialog's.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void accountSettingsChangeNameSexBirthdayAvatarThenLogOut() throws Exception {
        UserBean user = loggedInUser();
        ActivityController<AccountSetActivity> c = Robolectric.buildActivity(AccountSetActivity.class).setup();
        AccountSetActivity a = c.get();
        View v = a.getWindow().getDecorView();
        assertEquals(user.getNickname(), text(v, R.id.tv_nickname_account_activity));

        click(v, R.id.nickname_activity_account_set);
        // The nickname dialog has its own window, so its fields are looked up in the dialog's view
        // tree, not the activity's.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(dialog, R.id.changname_edit, "");
        click(dialog, R.id.changename_confirm);
        // An empty nickname must be refused with a toast before the non-empty one is tried in the
        // same dialog.
        waitFor(() -> toasted("请输入新的昵称"));
        type(dialog, R.id.changname_edit, "新昵称");
        click(dialog, R.id.changename_confirm);
        waitFor(() -> "新昵称".equals(text(v, R.id.tv_nickname_account_activity)));

        // the wheel: dragged up by 0.7 of a row, it settles on the next item
        click(v, R.id.sex_activity_account_set);
        shadowOf(Looper.getMainLooper()).idle();
        View picker = v.findViewById(R.id.pickerScrolllView);
        // A row is taken as a third of the picker's height; for a picker 300 high, y is 150 and to
        // is 150 - 100 * 0.7 = 80, a drag of 70 upward.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, to = y - picker.getHeight() / 3f * 0.7f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
        click(v, R.id.ok_picker_layout);
        waitFor(() -> "女".equals(text(v, R.id.tv_sex_account_activity)));

        click(v, R.id.brith_activity_account_set);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March; the stored birthday is expected
        // unpadded as 1990-3-7.
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-3-7".equals(SPUtil.getInstance().getUser().getBirthday()));
        assertEquals("1990-3-7", text(v, R.id.tv_brith_account_activity));

        click(v, R.id.iv_user_account_activity);
        // Item 0 of the avatar menu must start an activity for result, answered here with a
        // content URI; a crop request must follow, answered with a 320 by 320 bitmap in the data
        // extra.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload counts as done once the stored avatar path differs from the one the account
        // was registered with.
        waitFor(() -> !user.getAvatar_path().equals(SPUtil.getInstance().getUser().getAvatar_path()));

        // Checked without waiting, so the click itself must clear the stored user, send the quit
        // broadcast and finish the screen.
        click(v, R.id.exit_accont_activity_layout);
        assertNull(SPUtil.getInstance().getUser());
        assertTrue(broadcast("com.belvaren.cms.quit"));
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void bindQQThroughYanZhengThenUnbindAndLogOut() throws Exception {
        UserBean user = loggedInUser();
        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        ToggleButton qq = (ToggleButton) c.get().findViewById(R.id.qq_bind_account);
        assertFalse(qq.isChecked());
        qq.performClick();
        // The next activity is started asynchronously; peek leaves the intent queued for
        // getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        ActivityController<YanZhengActivity> y = Robolectric.buildActivity(YanZhengActivity.class, intent).setup();
        View v = y.get().getWindow().getDecorView();
        type(v, R.id.et_phone_bind_mobile, user.getMobile());
        click(v, R.id.send_msg_bind_mobile);
        type(v, R.id.et_yzm_bind_mobile, smsCode(user.getMobile()));
        type(v, R.id.et_pw_bind_mobile, "123456");
        click(v, R.id.check_user_agreement_bind_mobile);
        click(v, R.id.btn_yz_bind_mobile);
        waitFor(() -> y.get().isFinishing());
        y.destroy();
        assertEquals("1", SPUtil.getInstance().getUser().getQq());

        // A second, newly created bind screen shows that the switches are set from the stored user
        // when the screen starts.
        ActivityController<BindAccountActivity> shown = Robolectric.buildActivity(BindAccountActivity.class).setup();
        assertTrue(((ToggleButton) shown.get().findViewById(R.id.qq_bind_account)).isChecked());
        assertFalse(((ToggleButton) shown.get().findViewById(R.id.weixin_bind_account)).isChecked());
        shown.destroy();

        // Clicking the still-checked QQ switch on the first screen unbinds; the stored flag goes
        // back to 0 once the server answers.
        qq.performClick();
        waitFor(() -> "0".equals(SPUtil.getInstance().getUser().getQq()));
        click(c.get().getWindow().getDecorView(), R.id.btn_unlogin);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SPUtil.getInstance().getUser());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void failedUnbindAndRefusedThirdLoginRestoreTheSwitchesAlone() throws Exception {
        UserBean user = loggedInUser();
        // The stored user is marked as bound to QQ, so the QQ switch starts checked and its click
        // means unbind.
        user.setQq("1");
        SPUtil.getInstance().setUser(user);
        Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
        // With the QQ account removed, isValid is false; the later assertion that it stays false
        // shows the restored switch started no sign-in.
        qqPlatform.removeAccount();
        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        ToggleButton qq = (ToggleButton) c.get().findViewById(R.id.qq_bind_account);
        ToggleButton weibo = (ToggleButton) c.get().findViewById(R.id.weibo_bind_account);
        // Static overrides on the server: the unbind route fails and the third-party login route
        // answers with a refusal. The finally block clears them so a failed assertion cannot leave
        // them in place for later tests.
        NewsServer.failing.add("User/thirdChangeBind");
        NewsServer.replies.put("User/thirdLogin", "{\"code\":201,\"msg\":\"授权失败\"}");
        try {
            qq.performClick();
            waitFor(() -> toasted("解绑失败"));
            assertTrue(qq.isChecked());
            assertFalse("the restore starts no sign-in", qqPlatform.isValid());
            weibo.performClick();
            waitFor(() -> toasted("授权失败"));
            assertFalse(weibo.isChecked());
            // Neither the failed unbind nor the refused login may leave a dialog showing or open
            // another screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        } finally {
            NewsServer.failing.clear();
            NewsServer.replies.clear();
        }
        c.destroy();
    }

    /**
     * EventBus calls this by its name for each posted CommentRefreshEvent while this object is
     * registered.
     */
    public void onEvent(CommentRefreshEvent event) {
        refreshed = event.isRefresh();
    }

    @Test
    public void replyNeedsLoginRefusesEmptyTextAndPostsRefreshEvent() throws Exception {
        UserBean user = loggedInUser();
        // The account exists on the server but no user is stored, so the first send finds nobody
        // logged in.
        SPUtil.getInstance().setUser(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("replay", new ReplayBean(user.getUid(), "1", "1", "1", ""));
        ActivityController<ReplyActivity> c = Robolectric.buildActivity(ReplyActivity.class, intent).setup();
        View v = c.get().getWindow().getDecorView();
        type(v, R.id.zq_reply_et_content, "说得好");
        click(v, R.id.zq_reply_tv_send);
        assertTrue(toasted("请登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        SPUtil.getInstance().setUser(user);
        type(v, R.id.zq_reply_et_content, "");
        click(v, R.id.zq_reply_tv_send);
        assertTrue(toasted("输入的内容不能为空"));
        // Registered only around the send that succeeds; the default EventBus outlives the test,
        // so the unregister below stops this object receiving events from later tests.
        EventBus.getDefault().register(this);
        type(v, R.id.zq_reply_et_content, "说得好");
        click(v, R.id.zq_reply_tv_send);
        waitFor(() -> refreshed);
        EventBus.getDefault().unregister(this);
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
