/*
 * Checks the news tab and the channel editor. open launches the app, keeps the list and the
 * channel strip, and waits for the first 15 rows; close tears main down after each test. One test
 * pages the list, checks which screen each item kind opens and switches channel from the strip.
 * The other moves channels between the editor's chosen and other grids, and checks that the strip
 * is rebuilt when the editor closes and that a new launch shows the saved choice.
 */
package com.belvaren.main;

import static com.belvaren.TestUtil.waitFor;
import static com.belvaren.main.AppDriver.launch;
import static com.belvaren.main.AppDriver.pull;
import static com.belvaren.main.AppDriver.rows;
import static com.belvaren.main.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity;
import com.belvaren.ui.activity.XF_VideoActivity;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.NewsServer;

/** The news tab's channels and list, and the channel editor. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private ActivityController<MainActivity> main;
    private PullToRefreshListView list;
    private LinearLayout strip;

    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    private void open() {
        main = launch();
        list = main.get().findViewById(R.id.news_listview);
        strip = main.get().findViewById(R.id.news_channel_ll);
        waitFor(() -> rows(list).size() == 15);
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /**
     * Reads the strip's labels in child order; each child is cast to TextView.
     */
    private List<String> strip() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * Names come from the adapter's items, not from the views, so the order is the grid's data
     * order.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((NewsChannelBean) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void channelsPagesAndEachKindOpensItsPage() throws Exception {
        open();
        assertEquals(Arrays.asList("首页", "要闻", "科技", "政务"), strip());
        // One pull-up grows the list from 15 to 26 rows, and after it only a pull from the start
        // is allowed.
        pull(list, true);
        waitFor(() -> rows(list).size() == 26);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // nid 1 to 8 are of rtype 1 to 7, and 8 is a video.
        Class<?>[] pages = {XF_NewsHtmlDetailActivity.class, NewsAlbumActivity.class, HtmlActivity.class,
                ZhuanTiActivity.class, XF_NewsHtmlDetailActivity.class, XF_NewsHtmlDetailActivity.class,
                HtmlActivity.class, XF_VideoActivity.class};
        for (int i = 0; i < pages.length; i++) {
            // Data index i holds nid i + 1, since nids start at 1.
            tap(list, i);
            Intent page = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), ((NewsBean) page.getSerializableExtra("newbean")).getNid());
            assertEquals("newsitem", page.getStringExtra("from"));
        }

        // The second strip entry, "要闻", lists only tid "1", which has 3 items.
        strip.getChildAt(1).performClick();
        waitFor(() -> rows(list).size() == 3);
        for (Object nb : rows(list)) {
            assertEquals("1", ((NewsBean) nb).getTid());
        }
    }

    @Test
    public void editedChannelsAreSavedAndRebuildTheStrip() {
        open();
        main.get().findViewById(R.id.news_edit_column).performClick();
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<MyEditColumnActivity> editor = Robolectric.buildActivity(MyEditColumnActivity.class, edit).setup();
        GridView chosen = editor.get().findViewById(R.id.choise_sv);
        GridView others = editor.get().findViewById(R.id.nochoise_sv_1);
        // Before any edit, "财经" is the only channel outside the chosen grid.
        assertEquals(Arrays.asList("财经"), names(others));

        // Of these two clicks only the second moves a channel: "首页" at position 0 stays, and "要闻"
        // at position 1 goes to the other grid. Clicking position 1 there then appends "财经" to the
        // chosen grid.
        chosen.performItemClick(null, 0, 0);
        chosen.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("首页", "科技", "政务"), names(chosen));
        assertEquals(Arrays.asList("要闻", "财经"), names(others));
        others.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("首页", "科技", "政务", "财经"), names(chosen));

        // The strip is checked right after the editor is destroyed, with no restart, so main must
        // rebuild it from the editor's result.
        editor.get().findViewById(R.id.stitle_lv_content).performClick();
        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();
        assertEquals(Arrays.asList("首页", "科技", "政务", "财经"), strip());

        // The next start reads the saved choice.
        main.pause().stop().destroy();
        // open assigns new main and list fields; the strip still shows the edited order, so the
        // choice was saved.
        open();
        assertEquals(Arrays.asList("首页", "科技", "政务", "财经"), strip());
    }
}
