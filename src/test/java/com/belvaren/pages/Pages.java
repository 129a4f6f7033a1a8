package com.belvaren.pages;

import static com.belvaren.TestUtil.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.TestUtil;
import com.belvaren.modle.NewsBean;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.NewsServer;

/** What the page tests share: the server, starting screens, and a user's gestures. */
abstract class Pages {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : started) {
            c.destroy();
        }
    }

    <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The intent with which a list hands on the server's item nid. */
    static Intent item(String nid) throws IOException {
        return new Intent().putExtra("from", "newsitem")
                .putExtra("newbean", post("News/getNewsItem", "nid", nid).getObject("data", NewsBean.class));
    }

    /** Runs the main looper, its clock moving, until the condition holds. */
    static void until(BooleanSupplier condition) {
        TestUtil.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the app's requests have been answered and their callbacks have run. */
    static void answered() {
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the page's favourite button twice: the item's state on the server flips, then flips back. */
    static void favouriteTwice(Activity a, String type, String typeid) throws IOException {
        for (int i = 0; i < 2; i++) {
            JSONObject now = post("Favorite/isMyFavoritev3", "uid", "1", "type", type, "typeid", typeid);
            a.findViewById(R.id.rl_newdetail_collection).performClick();
            toast("1".equals(now.getJSONObject("data").getString("status")) ? "收藏取消" : "收藏成功");
        }
    }

    static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts the view shows, each followed by "|". */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static String url(View webView) {
        return String.valueOf(shadowOf((WebView) webView).getLastLoadedUrl());
    }

    /** What the WebView engine reports when the page has loaded; waits for the comments the page then lists. */
    static void pageLoaded(View webView) {
        WebView wv = (WebView) webView;
        shadowOf(wv).getWebViewClient().onPageFinished(wv, wv.getUrl());
        until(() -> wv.getRootView().findViewById(R.id.comments_news_ll).getVisibility() == View.VISIBLE);
    }

    /** With comments loaded, the bottom bar's four cells each have a width and lie within the bar. */
    static void barFits(Activity a) {
        View bar = a.findViewById(R.id.news_detail_ll_bottom1);
        for (int id : new int[]{R.id.et_pinglun_id, R.id.newdetail_comments, R.id.rl_newdetail_collection, R.id.newdetail_share}) {
            View cell = a.findViewById(id);
            until(() -> cell.getWidth() > 0 && cell.getRight() <= bar.getWidth());
        }
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Swipes up, as far as the end and past it, and waits for the load that starts. */
    static void pullUp(PullToRefreshBase<?> ptr) {
        refreshed(ptr, () -> {
            for (int swipe = 0; swipe < 10; swipe++) {
                long t = SystemClock.uptimeMillis();
                int y = ptr.getHeight() - 10;
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
                for (int i = 0; i < 20; i++) {
                    ptr.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y -= 60, 0));
                }
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
                if (ptr.isRefreshing()) {
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        });
    }

    /** Does the action and waits until the refresh it starts has ended. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void refreshed(PullToRefreshBase ptr, Runnable action) {
        boolean[] seen = {false, false};
        ptr.setOnPullEventListener((view, state, direction) -> {
            seen[0] |= state == PullToRefreshBase.State.REFRESHING || state == PullToRefreshBase.State.MANUAL_REFRESHING;
            seen[1] |= seen[0] && state == PullToRefreshBase.State.RESET;
        });
        action.run();
        until(() -> seen[1]);
    }
}
