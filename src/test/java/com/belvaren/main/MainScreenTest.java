/*
 * Starts the app from its launch intent and checks the main screen. The first test sees the news
 * tab selected with channel 0's first 15 items and a scan result shown as a toast. The second
 * walks the bottom tabs, checking that one fragment is shown at a time, that only its icon is
 * selected, that the title bar appears only on the news tab and that revisited tabs keep their
 * fragments. It then needs two back presses to leave. The third switches night mode from the
 * settings dialog and checks the brightness of the main window. Each test sets main, and close
 * tears it down.
 */
package com.belvaren.main;

import static com.belvaren.TestUtil.waitFor;
import static com.belvaren.main.AppDriver.launch;
import static com.belvaren.main.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.AboutUsActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.QuotationFragment;
import com.belvaren.ui.fragments.RecruitFragment;
import com.belvaren.ui.fragments.ZY_RightFragment;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.NewsServer;

/** The launch, the bottom tabs and night mode. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    /**
     * Runs after every test, so each test must assign main before anything can fail, or this
     * throws.
     */
    @After
    public void close() {
        main.pause().stop().destroy();
    }

    @Test
    public void launchShowsMainWithTheFirstChannelsNews() {
        main = launch();
        MainActivity a = main.get();
        assertTrue(a.findViewById(R.id.xinwen_img_id).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_layout).getVisibility());
        PullToRefreshListView list = a.findViewById(R.id.news_listview);
        waitFor(() -> rows(list).size() == 15);
        // Every row must belong to the channel with tid "0".
        for (Object nb : rows(list)) {
            assertEquals("0", ((NewsBean) nb).getTid());
        }
        // A scan returns with request code 2: what it read is shown.
        a.startActivityForResult(new Intent("scan"), 2);
        // receiveResult matches the started intent to its request code 2 and delivers RESULT_OK
        // with "4711"; the toast text must end with that value.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "4711"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("4711"));
    }

    @Test
    public void eachTabShowsItsFragmentAloneAndBackTwiceLeaves() {
        main = launch();
        MainActivity a = main.get();
        // Captured before any tab switch so the assertSame below proves the news fragment is kept,
        // not rebuilt.
        Fragment news = a.getSupportFragmentManager().findFragmentByTag(App.menuList.get(10000).getName());
        // tabs, ids, icons and types line up by index; the fifth entry repeats the first tab, and
        // i % 4 maps it back to index 0, so the loop also revisits a tab.
        int[] tabs = {R.id.shuzibao_ll_id, R.id.shipin_ll_id, R.id.wo_ll_id, R.id.xinwen_ll_id, R.id.shuzibao_ll_id};
        int[] ids = {10024, 10025, 10023, 10000, 10024};
        int[] icons = {R.id.shuzibao_img_id, R.id.shipin_img_id, R.id.wo_img_id, R.id.xinwen_img_id};
        Class<?>[] types = {QuotationFragment.class, RecruitFragment.class, ZY_RightFragment.class, NewsFragment.class};
        Fragment paper = null;
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(App.menuList.get(ids[i]).getName());
            assertTrue(types[i % 4].isInstance(f) && f.isVisible());
            for (int j = 0; j < icons.length; j++) {
                assertEquals(j == i % 4, a.findViewById(icons[j]).isSelected());
            }
            // Only the news tab, index 3, shows the title bar; every other tab hides it with GONE.
            assertEquals(i % 4 == 3 ? View.VISIBLE : View.GONE, a.findViewById(R.id.title_layout).getVisibility());
            if (i == 0) {
                paper = f;
            }
        }
        assertSame(news, a.getSupportFragmentManager().findFragmentByTag(App.menuList.get(10000).getName()));
        // paper is the fragment from the first visit, so the fifth click must have shown the same
        // instance again.
        assertSame(paper, a.getSupportFragmentManager().findFragmentByTag(App.menuList.get(10024).getName()));
        WebView page = paper.getView().findViewById(R.id.webview_about_us);
        assertEquals("http://news.example/paper.html", shadowOf(page).getLastLoadedUrl());

        // The first back press only shows the warning toast and leaves the activity running; the
        // second finishes it.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nightModeFromTheSettingDialogDimsTheMainScreen() {
        main = launch();
        // The dialog is shown on a separate screen, while the brightness is read from main's
        // window, so the test checks that the toggle reaches the main activity.
        ActivityController<AboutUsActivity> page = Robolectric.buildActivity(AboutUsActivity.class).setup();
        NewsSetDialog dialog = new NewsSetDialog(page.get());
        dialog.show();
        ToggleButton night = dialog.findViewById(R.id.news_set_night);
        night.performClick();
        assertTrue(SPUtil.getInstance().getIsNight());
        // With night on, the window's brightness must differ from BRIGHTNESS_OVERRIDE_NONE; the 0f
        // delta makes both checks exact.
        assertNotEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                main.get().getWindow().getAttributes().screenBrightness, 0f);
        night.performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                main.get().getWindow().getAttributes().screenBrightness, 0f);
        dialog.dismiss();
        page.destroy();
        // After recreate, the old instance must no longer be registered on the default EventBus.
        MainActivity old = main.get();
        main.recreate();
        assertFalse(EventBus.getDefault().isRegistered(old));
    }
}
