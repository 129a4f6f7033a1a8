/*
 * Logs in on the stub news server and opens the activities list. It checks that the list first
 * fills with 15 rows and that one pull-up brings it to 20, after which the list only allows a pull
 * from the start. It then taps a row, checks that the started intent carries that row's id, and
 * builds the info screen from that same intent. Last, it checks that the screen's web view loaded
 * the info URL for that id and the logged-in uid.
 */
package com.belvaren.main;

import static com.belvaren.TestUtil.login;
import static com.belvaren.TestUtil.waitFor;
import static com.belvaren.main.AppDriver.idle;
import static com.belvaren.main.AppDriver.pull;
import static com.belvaren.main.AppDriver.rows;
import static com.belvaren.main.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belvaren.modle.ActivityBean;
import com.belvaren.ui.activity.ActivitisActivity;
import com.belvaren.ui.activity.ActivityInfoActivity;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.NewsServer;

/** The activities, paged, and one activity's page. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * Runs once before the class's tests, since the list loads its pages from the stub server.
     */
    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    @Test
    public void activitiesArePagedAndOneOpensItsPage() throws Exception {
        String uid = login().getUid();
        ActivityController<ActivitisActivity> c = Robolectric.buildActivity(ActivitisActivity.class).setup();
        // Advances the main looper by 500 ms, so work the screen posted with a delay during setup
        // runs before the rows are polled.
        idle(500);
        PullToRefreshListView list = (PullToRefreshListView) c.get().findViewById(R.id.ptrlistview_activity_activitis);
        waitFor(() -> rows(list).size() == 15);
        pull(list, true);
        waitFor(() -> rows(list).size() == 20);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // Index 16 lies in the second page (indices 15 to 19), so this also checks that appended
        // rows are clickable; the id is read before the tap to compare with the extra.
        String id = ((ActivityBean.DataEntity) rows(list).get(16)).getId();
        tap(list, 16);
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(id, info.getStringExtra("id"));
        // Built from the captured intent, so the loaded URL depends on the id extra the list
        // actually passed.
        ActivityController<ActivityInfoActivity> page = Robolectric.buildActivity(ActivityInfoActivity.class, info).setup();
        WebView web = (WebView) page.get().findViewById(R.id.webview_activity);
        assertEquals("http://portal.example/zl_jhxt/api.php?s=/Activity/info/id/" + id + "/uid/" + uid,
                shadowOf(web).getLastLoadedUrl());
        page.destroy();
        c.pause().stop().destroy();
    }
}
