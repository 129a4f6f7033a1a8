package com.belvaren.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: the launcher, a pull on a list. */
class AppDriver {

    /** Starts the launcher from the launch intent and follows it to the main screen. */
    static ActivityController<MainActivity> launch() {
        Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage("com.belvaren.zhonglv");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Runs what is due on the main looper after the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The rows of a pull-to-refresh list. */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(PullToRefreshListView ptr) {
        ListAdapter a = ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < a.getCount(); i++) {
            list.add((T) a.getItem(i));
        }
        return list;
    }

    /** Taps row i, which the list shows one below its header. */
    static void tap(PullToRefreshListView ptr, int i) {
        ListView lv = ptr.getRefreshableView();
        lv.performItemClick(lv.getAdapter().getView(i + 1, null, lv), i + 1, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull from the end of the list (up) or its start, handed to the list's own listener. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView ptr, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
        if (up) {
            assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
            l.onPullUpToRefresh(ptr);
        } else {
            l.onPullDownToRefresh(ptr);
        }
    }
}
