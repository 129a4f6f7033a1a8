/*
 * Robolectric tests that drive the app's smaller screens and dialogs against NewsServer, which is
 * started once per class. Each test starts activities through start(), which records their
 * controllers so destroy() can tear them down, and the test instance is registered on EventBus so
 * font-size events land in the events list. tap() clicks a view and waits for an expected toast,
 * which lets screens that answer after a server request be checked in the same way as local
 * validation. logIn() registers a fresh account for each call, so tests never share a phone number
 * or password state.
 */
package com.belvaren.screens;

import static com.belvaren.TestUtil.post;
import static com.belvaren.TestUtil.storeUser;
import static com.belvaren.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.ui.activity.AboutUsActivity;
import com.belvaren.ui.activity.ChangePwActivity;
import com.belvaren.ui.activity.MyPMColAvtivity;
import com.belvaren.ui.activity.SystemSettingActivity;
import com.belvaren.ui.activity.UserBindActivity;
import com.belvaren.ui.activity.UserSuggestActivity;
import com.belvaren.ui.dialog.InputPop;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.NewsServer;

/** The smaller screens and dialogs, each against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Static, so the counter keeps growing across tests in the run and every logIn() registers a
     * new number.
     */
    private static int accounts;
    /**
     * Font sizes from FontSizeEvent posts, in the order they arrived.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Every controller made by start(); destroyed after each test so no activity outlives it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    @Before
    public void listen() {
        // EventBus 2 finds subscriber methods by name, so registering makes onEventMainThread
        // below receive every FontSizeEvent; it is unregistered in destroy() before the next
        // instance registers.
        EventBus.getDefault().register(this);
    }

    @After
    public void destroy() {
        EventBus.getDefault().unregister(this);
        started.forEach(ActivityController::destroy);
    }

    /**
     * Called by EventBus on the main thread; it has to stay public and keep this exact name to be
     * found.
     */
    public void onEventMainThread(FontSizeEvent e) {
        events.add(e.getFontSize());
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them; intent may be null.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A new account on the server (password 123456), stored as the app stores it after login. */
    private static UserBean logIn() throws Exception {
        // The counter is zero-padded to four digits: the first call registers 13900210001, the
        // second 13900210002.
        return storeUser("User/cmsRegister", "mobile", String.format("1390021%04d", ++accounts), "password", "123456");
    }

    private static int loginCode(UserBean user, String password) throws Exception {
        // The tests read 200 as an accepted login and 201 as a refused one.
        return post("User/cmsLogin", "username", user.getMobile(), "password", password).getIntValue("code");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id, String toast) {
        // Clearing earlier toasts first means a toast from a previous step cannot satisfy the
        // wait.
        ShadowToast.reset();
        // performClick() returns true only when a click listener ran, so a view without a handler
        // fails here.
        assertTrue(root.findViewById(id).performClick());
        // The wait covers clicks whose toast appears only after a server request.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void servedPage(String url) throws Exception {
        // getResponseCode() makes the request, so the test fails unless NewsServer answers the
        // page's URL with 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void newsSetDialogSavesFontSizesAndPostsThem() {
        Activity a = start(MyPMColAvtivity.class, null);
        NewsSetDialog dialog = new NewsSetDialog(a, R.style.Setdialog);
        dialog.show();
        // The three buttons save 16, 19 and 22; each click also posts its size, which is why three
        // clicks leave the three events in order.
        dialog.findViewById(R.id.news_set_little).performClick();
        assertEquals(16, SPUtil.getInstance().getTextSize());
        dialog.findViewById(R.id.news_set_normal).performClick();
        dialog.findViewById(R.id.news_set_big).performClick();
        assertEquals(22, SPUtil.getInstance().getTextSize());
        assertEquals(List.of(16, 19, 22), events);
        // Confirm only closes the dialog; the size was already saved by the last click.
        dialog.findViewById(R.id.news_set_confirm).performClick();
        assertFalse(dialog.isShowing());

        // opened again, it shows what was saved and posts nothing
        events.clear();
        NewsSetDialog again = new NewsSetDialog(a, R.style.Setdialog);
        again.show();
        // The new dialog reads the saved 22, so it marks big with white text and little in
        // set_blue_color, and it posts no event while doing so.
        int white = a.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) again.findViewById(R.id.news_set_big)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.set_blue_color), ((TextView) again.findViewById(R.id.news_set_little)).getCurrentTextColor());
        assertTrue(events.isEmpty());
        again.dismiss();
    }

    @Test
    public void inputPopRefusesEmptyTextAndHandsOnWhatIsTyped() {
        Activity a = start(MyPMColAvtivity.class, null);
        List<String> sent = new ArrayList<>();
        // Each text the pop sends is recorded through the callback.
        InputPop pop = new InputPop(a, sent::add);
        pop.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = pop.getContentView();
        // With an empty field the pop shows the toast and stays open.
        tap(v, R.id.zq_reply_tv_send, "输入内容不能为空");
        assertTrue(pop.isShowing());
        type(v, R.id.zq_reply_et_content, "好文章");
        // A non-empty send hands the text to the callback once, closes the pop and clears the
        // field.
        v.findViewById(R.id.zq_reply_tv_send).performClick();
        assertEquals(List.of("好文章"), sent);
        assertFalse(pop.isShowing());
        assertEquals("", text(v, R.id.zq_reply_et_content));

        // The same pop and content view are reused, so the check below also proves that cancel
        // clears the field.
        pop.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        type(v, R.id.zq_reply_et_content, "算了");
        // Cancel closes without calling back, so sent still holds the single earlier text.
        v.findViewById(R.id.zq_reply_tv_cancle).performClick();
        assertEquals(1, sent.size());
        assertFalse(pop.isShowing());
        assertEquals("", text(v, R.id.zq_reply_et_content));
    }

    @Test
    public void aboutShowsTheVersionAndLoadsTheAboutPage() throws Exception {
        Activity a = start(AboutUsActivity.class, null);
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertNotNull(version);
        assertEquals("关于我们", text(a.getWindow().getDecorView(), R.id.title_layout_my));
        assertEquals(version, text(a.getWindow().getDecorView(), R.id.vision_tx));
        String url = shadowOf((WebView) a.findViewById(R.id.webview_about_us)).getLastLoadedUrl();
        // The about page URL carries the app's versionName as its version parameter.
        assertEquals("http://about.example/aboutus.html?version=" + version, url);
        servedPage(url);
    }

    @Test
    public void settingsStoreTheChosenFontSizeAndOpenFeedback() {
        // Stored before the screen starts, so the screen opens with big marked.
        SPUtil.getInstance().setTextSize(22);
        Activity a = start(SystemSettingActivity.class, null);
        // The chosen option is drawn in cyol_bg and the others in title_color.
        int chosen = a.getResources().getColor(R.color.cyol_bg), other = a.getResources().getColor(R.color.title_color);
        TextView little = a.findViewById(R.id.tv_little_activity_systemsetting);
        TextView normal = a.findViewById(R.id.tv_normal_activity_systemsetting);
        TextView big = a.findViewById(R.id.tv_big_activity_systemsetting);
        assertEquals(List.of(other, chosen), List.of(normal.getCurrentTextColor(), big.getCurrentTextColor()));
        assertEquals(22, SPUtil.getInstance().getTextSize());
        little.performClick();
        assertEquals(16, SPUtil.getInstance().getTextSize());
        assertEquals(List.of(chosen, other), List.of(little.getCurrentTextColor(), normal.getCurrentTextColor()));
        big.performClick();
        assertEquals(22, SPUtil.getInstance().getTextSize());
        assertEquals(List.of(other, chosen), List.of(little.getCurrentTextColor(), big.getCurrentTextColor()));
        // Only the two clicks post; opening the screen with the stored 22 posts nothing.
        assertEquals(List.of(16, 22), events);

        a.findViewById(R.id.ll_suggest_activity_systemsetting).performClick();
        // getNextStartedActivity() returns the intent started by the feedback row.
        assertEquals(UserSuggestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsEmailAndContentThenShowsTheServersMessage() {
        View v = start(UserSuggestActivity.class, null).getWindow().getDecorView();
        tap(v, R.id.btn_commit_user_suggest, "请输入邮箱");
        type(v, R.id.email_user_suggest, "reader@example.cn");
        // Content that is only spaces is refused as empty.
        type(v, R.id.content_user_suggest, "   ");
        tap(v, R.id.btn_commit_user_suggest, "请输入内容");
        type(v, R.id.content_user_suggest, "字号再大一点");
        tap(v, R.id.btn_commit_user_suggest, "提交成功，感谢您的反馈");
    }

    @Test
    public void changePasswordRefusesBadInputThenChangesItOnTheServer() throws Exception {
        UserBean user = logIn();
        // Cleared so that the check after the password change sees only requests made from this
        // point on.
        NewsServer.cleartext.clear();
        View v = start(ChangePwActivity.class, null).getWindow().getDecorView();
        // Each row is old password, new password, repeat, expected toast. "abc12" (5 characters)
        // is too short and "abc1234567890" (13) too long, while "abc123" (6) passes; the wrong old
        // password is the only row that gets past local checks and is refused by the server.
        String[][] refused = {{"", "abc123", "abc123", "请输入旧密码"}, {"123456", "", "abc123", "请输入新密码"},
                {"123456", "abc123", "", "请再次输入新密码"}, {"123456", "abc123", "abc124", "两次输入的结果不一致"},
                {"123456", "abc12", "abc12", "密码不能太短"}, {"123456", "abc1234567890", "abc1234567890", "密码不能太长"},
                {"654321", "abc123", "abc123", "修改密码失败"}};
        for (String[] r : refused) {
            type(v, R.id.oldpw_activity_pw, r[0]);
            type(v, R.id.new1_pw_activity_change, r[1]);
            type(v, R.id.new2_pw_activity_change, r[2]);
            tap(v, R.id.change, r[3]);
        }
        // The refused attempts must have left the server password unchanged.
        assertEquals(200, loginCode(user, "123456"));
        type(v, R.id.oldpw_activity_pw, "123456");
        type(v, R.id.new1_pw_activity_change, "abc123");
        type(v, R.id.new2_pw_activity_change, "abc123");
        tap(v, R.id.change, "修改密码成功");
        assertFalse("passwords go over TLS", NewsServer.cleartext.contains("User/cmsChangePwd"));
        // After the change the new password logs in (200) and the old one is refused (201).
        assertEquals(200, loginCode(user, "abc123"));
        assertEquals(201, loginCode(user, "123456"));
    }

    @Test
    public void forumBindingTakesNameAndPasswordOrANameAloneAndReturns100() throws Exception {
        UserBean user = logIn();
        // "have" binds an existing forum account by name and password; "Nohave" takes a nickname
        // only and hides the password field.
        Activity have = start(UserBindActivity.class, new Intent().putExtra("type", "have"));
        View v = have.getWindow().getDecorView();
        assertEquals("绑定深圳新闻网帐号", text(v, R.id.stitle_tv_content));
        tap(v, R.id.lgr_bt_register, "用户名不能为空");
        type(v, R.id.lgr_et_phone_id, "论坛用户");
        tap(v, R.id.lgr_bt_register, "密码不能为空");
        type(v, R.id.lgr_et_pwd_id, "654321");
        // A wrong forum password keeps the screen open; only success finishes it with result code
        // 100.
        tap(v, R.id.lgr_bt_register, "论坛帐号或密码错误");
        assertFalse(have.isFinishing());
        type(v, R.id.lgr_et_pwd_id, "123456");
        tap(v, R.id.lgr_bt_register, "登录成功");
        assertTrue(have.isFinishing());
        assertEquals(100, shadowOf(have).getResultCode());

        Activity nohave = start(UserBindActivity.class, new Intent().putExtra("type", "Nohave"));
        View n = nohave.getWindow().getDecorView();
        assertEquals("填写昵称", text(n, R.id.stitle_tv_content));
        assertEquals(View.GONE, n.findViewById(R.id.lgr_et_pwd_id).getVisibility());
        tap(n, R.id.lgr_bt_register, "用户名不能为空");
        // The nickname is built from the account's phone number, so it differs for every account.
        type(n, R.id.lgr_et_phone_id, "网友" + user.getMobile());
        tap(n, R.id.lgr_bt_register, "登录成功");
        assertEquals(100, shadowOf(nohave).getResultCode());
        // After binding, the user stored on the device keeps the uid of the account that logged
        // in.
        assertEquals(user.getUid(), SPUtil.getInstance().getUser().getUid());
    }

    @Test
    public void pushMessagesOpenWithTheirTitleAndAnEmptyList() {
        Activity a = start(MyPMColAvtivity.class, null);
        assertEquals("推送消息", text(a.getWindow().getDecorView(), R.id.title_layout_my));
        // getRefreshableView() gives the ListView inside the pull-to-refresh wrapper, where the
        // rows are counted.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pushmsg_lv)).getRefreshableView();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pushmsg_tv_empty).getVisibility());
    }
}
