/*
 * Drives the login screen and the flows reached from it under Robolectric against the server
 * replacement: password login, third-party login with phone binding, registration and password
 * recovery. Input checks are asserted right after the click, while results that need a server
 * answer are polled with waitFor. Where a password is sent, NewsServer.cleartext is cleared just
 * before the submit and checked after it, so only that request can put its route there.
 * verifyPhone holds the SMS and password steps shared by registration and recovery.
 */
package com.belvaren.account;

import static com.belvaren.TestUtil.waitFor;
import static com.belvaren.account.Accounts.broadcast;
import static com.belvaren.account.Accounts.click;
import static com.belvaren.account.Accounts.freshPhone;
import static com.belvaren.account.Accounts.logIn;
import static com.belvaren.account.Accounts.loggedInUser;
import static com.belvaren.account.Accounts.smsCode;
import static com.belvaren.account.Accounts.toasted;
import static com.belvaren.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.AgreementActivity;
import com.belvaren.ui.activity.BindMobileActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.fragments.FindbackpwdFragment;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.NewsServer;

/** Login, third-party login and phone binding, register, find-back password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, before any test reaches the server.
        NewsServer.start();
    }

    private static ActivityController<LoginActivity> loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void loginWithSeededPhoneAccount() {
        ActivityController<LoginActivity> c = loginScreen();
        type(root(c.get()), R.id.login_uname_id, "13800000000");
        type(root(c.get()), R.id.login_passwd_id, "123456");
        click(root(c.get()), R.id.login_login_bt);
        // A successful login finishes the screen; the stored user and the user broadcast are
        // checked after that.
        waitFor(() -> c.get().isFinishing());
        assertEquals("13800000000", SPUtil.getInstance().getUser().getMobile());
        assertTrue(broadcast("com.belvaren.cms.user"));
        c.destroy();
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        ActivityController<LoginActivity> c = loginScreen();
        View v = root(c.get());
        click(v, R.id.login_login_bt);
        // The checks run in order, phone then password, and are asserted without waiting; only the
        // wrong password needs waitFor.
        assertTrue(toasted("请填写手机号"));
        type(v, R.id.login_uname_id, "13800000000");
        click(v, R.id.login_login_bt);
        assertTrue(toasted("请填写密码"));
        type(v, R.id.login_passwd_id, "654321");
        click(v, R.id.login_login_bt);
        waitFor(() -> toasted("手机号或密码错误"));
        // A refused login must store no user.
        assertNull(SPUtil.getInstance().getUser());
        c.destroy();
    }

    @Test
    public void thirdPartyLoginBindsMobileThenLogsInStraight() {
        ActivityController<LoginActivity> c = loginScreen();
        click(root(c.get()), R.id.login_weibo_iv);
        // The first weibo login leads to phone binding: the login screen closes, starts
        // BindMobileActivity and stores no user yet.
        waitFor(() -> c.get().isFinishing());
        Intent bind = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertNull(SPUtil.getInstance().getUser());
        c.destroy();

        ActivityController<BindMobileActivity> b = Robolectric.buildActivity(BindMobileActivity.class, bind).setup();
        View v = root(b.get());
        String phone = freshPhone();
        type(v, R.id.et_phone_bind_mobile, phone);
        click(v, R.id.send_msg_bind_mobile);
        // The code is read from the log only after the send click has produced it.
        type(v, R.id.et_yzm_bind_mobile, smsCode(phone));
        type(v, R.id.et_pw_bind_mobile, "abc123");
        click(v, R.id.check_user_agreement_bind_mobile);
        NewsServer.cleartext.clear();
        click(v, R.id.btn_yz_bind_mobile);
        waitFor(() -> b.get().isFinishing());
        // The bind request, which carries the new password, must not be among the routes the
        // server recorded as cleartext.
        assertFalse("passwords go over TLS", NewsServer.cleartext.contains("User/thirdBindMobile"));
        UserBean user = SPUtil.getInstance().getUser();
        assertEquals(phone, user.getMobile());
        b.destroy();

        SPUtil.getInstance().setUser(null);
        ActivityController<LoginActivity> again = loginScreen();
        click(root(again.get()), R.id.login_weibo_iv);
        waitFor(() -> again.get().isFinishing());
        // On the second weibo login the account is already bound, so no bind screen starts and the
        // same uid is stored.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertEquals(user.getUid(), SPUtil.getInstance().getUser().getUid());
        again.destroy();
    }

    @Test
    public void bindMobileNeedsAgreementAndPasswordOf6To12AndShowsAgreement() {
        ActivityController<BindMobileActivity> b = Robolectric.buildActivity(BindMobileActivity.class).setup();
        View v = root(b.get());
        type(v, R.id.et_yzm_bind_mobile, "1234");
        type(v, R.id.et_pw_bind_mobile, "12345");
        // A missing agreement is reported before the password length, so the first click gets the
        // agreement toast despite a five-character password.
        click(v, R.id.btn_yz_bind_mobile);
        assertTrue(toasted("请同意用户协议"));
        click(v, R.id.check_user_agreement_bind_mobile);
        click(v, R.id.btn_yz_bind_mobile);
        assertTrue(toasted("密码太短"));
        // Thirteen characters are refused as too long and five as too short, leaving 6 to 12.
        type(v, R.id.et_pw_bind_mobile, "1234567890123");
        click(v, R.id.btn_yz_bind_mobile);
        assertTrue(toasted("密码太长"));

        click(v, R.id.tv_user_agreement);
        Intent intent = shadowOf(b.get()).getNextStartedActivity();
        ActivityController<AgreementActivity> a = Robolectric.buildActivity(AgreementActivity.class, intent).setup();
        WebView page = (WebView) a.get().findViewById(R.id.webview_about_us);
        // The agreement screen is checked only through the address its WebView last loaded.
        assertEquals("http://about.example/agreement.html", shadowOf(page).getLastLoadedUrl());
        a.destroy();
        b.destroy();
    }

    /** Phone and SMS code (a wrong one refused), then the password twice (differing ones refused); the screen closes. */
    private static void verifyPhone(ActivityController<LoginActivity> c, String phone) {
        View v = root(c.get());
        type(v, R.id.findback_phone, phone);
        click(v, R.id.fpb_bt_get);
        // A wrong code is refused, awaited since it needs an answer, before the logged code is
        // typed.
        type(v, R.id.fpb_et_sms_id, "0000");
        click(v, R.id.fpb_bt_verify);
        waitFor(() -> toasted("验证码错误"));
        type(v, R.id.fpb_et_sms_id, smsCode(phone));
        click(v, R.id.fpb_bt_verify);
        waitFor(() -> toasted("验证成功"));
        type(v, R.id.fpb_et_pwd_id, "abc123");
        type(v, R.id.fpb_et_pwd_id2, "abc124");
        click(v, R.id.fpb_bt_submmit);
        // Differing passwords are refused at once, since no wait precedes the assertion.
        assertTrue(toasted("俩次密码不一致！"));
        type(v, R.id.fpb_et_pwd_id, "abc123");
        type(v, R.id.fpb_et_pwd_id2, "abc123");
        NewsServer.cleartext.clear();
        click(v, R.id.fpb_bt_submmit);
        waitFor(() -> c.get().isFinishing());
        // Both routes are checked because this helper serves registration and password recovery
        // alike.
        assertFalse("passwords go over TLS", NewsServer.cleartext.contains("User/cmsRegister") || NewsServer.cleartext.contains("User/cmsResetPwd"));
    }

    @Test
    public void registerWithSmsCode() {
        ActivityController<LoginActivity> c = loginScreen();
        click(root(c.get()), R.id.login_register_bt);
        // Runs the screen switch that the register click queued, so the fields verifyPhone looks
        // up exist.
        shadowOf(Looper.getMainLooper()).idle();
        String phone = freshPhone();
        verifyPhone(c, phone);
        assertEquals(phone, SPUtil.getInstance().getUser().getMobile());
        assertTrue(broadcast("com.belvaren.cms.user"));
        c.destroy();
    }

    @Test
    public void findBackPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = loggedInUser().getMobile();
        // The account is registered on the server but not kept logged in, as for a user who has
        // forgotten the password.
        SPUtil.getInstance().setUser(null);
        ActivityController<LoginActivity> c = loginScreen();
        click(root(c.get()), R.id.login_forget_tv);
        shadowOf(Looper.getMainLooper()).idle();
        verifyPhone(c, phone);
        assertTrue(toasted("修改密码成功"));
        c.destroy();
        // Logging in with the new password proves the reset reached the server.
        logIn(phone, "abc123");
    }

    @Test
    public void changePasswordInFindbackFragmentNeedsTheOldOne() throws Exception {
        UserBean user = loggedInUser();
        ActivityController<LoginActivity> c = loginScreen();
        Bundle args = new Bundle();
        // In this mode the phone field comes prefilled from the stored user; the first password
        // field takes the old password and the second and third the new one.
        args.putInt("type", 2);
        FindbackpwdFragment f = new FindbackpwdFragment();
        f.setArguments(args);
        // The transaction commits asynchronously; the idle below runs it before the views are
        // read.
        c.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
        shadowOf(Looper.getMainLooper()).idle();
        View v = root(c.get());
        assertEquals(user.getMobile(), ((EditText) v.findViewById(R.id.findback_phone)).getText().toString());
        type(v, R.id.fpb_et_pwd_id, "000000");
        type(v, R.id.fpb_et_pwd_id2, "xyz789");
        type(v, R.id.fpb_et_pwd_id3, "xyz789");
        NewsServer.cleartext.clear();
        click(v, R.id.fpb_bt_submmit);
        // A wrong old password is refused after a server answer; only the old password is then
        // corrected, the new pair kept.
        waitFor(() -> toasted("原密码错误"));
        type(v, R.id.fpb_et_pwd_id, "123456");
        click(v, R.id.fpb_bt_submmit);
        waitFor(() -> c.get().isFinishing());
        assertFalse("passwords go over TLS", NewsServer.cleartext.contains("User/cmsChangePwd"));
        c.destroy();
        // Clears the stored user so logIn starts logged out and proves the new password works.
        SPUtil.getInstance().setUser(null);
        logIn(user.getMobile(), "xyz789");
    }
}
