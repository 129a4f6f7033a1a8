/*
 * Exercises the favourites screen in two modes. Logged in, the first test empties the server's
 * list and adds three favourites by pressing the favourite button on the article, video and
 * subject pages. It then checks the rows' order and targets, multi-select deletion, the empty
 * state once the last one is dropped, paging over sixteen favourites and a delete that fails.
 * Logged out, the second test writes four records straight into the local collection table, then
 * checks where each row leads and that a picked row leaves the table. Both rely on Robolectric's
 * records of toasts and started activities to see what the screen did.
 */
package com.belvaren.main;

import static com.belvaren.TestUtil.login;
import static com.belvaren.TestUtil.post;
import static com.belvaren.TestUtil.waitFor;
import static com.belvaren.main.AppDriver.idle;
import static com.belvaren.main.AppDriver.pull;
import static com.belvaren.main.AppDriver.rows;
import static com.belvaren.main.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.CollectionJsonBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsItemBeanForCollection;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.CollotionActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity;
import com.belvaren.ui.activity.XF_VideoActivity;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.utils.db.DbHelper;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.NewsServer;

/** The favourites, from the server when logged in, from the local table otherwise. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void server() {
        NewsServer.start();
    }

    /**
     * Idles 500 ms after setup so the screen's delayed loading runs before callers wait on the
     * rows.
     */
    private static ActivityController<CollotionActivity> open() {
        ActivityController<CollotionActivity> c = Robolectric.buildActivity(CollotionActivity.class).setup();
        idle(500);
        return c;
    }

    /**
     * Taps data row row (tap adds one for the header) and returns the class name of the activity
     * that tap started.
     */
    private static String opened(Activity a, PullToRefreshListView list, int row) {
        tap(list, row);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the page's favourite button, as the user does on an item the list gave; the toast. */
    private static String favourite(Class<? extends Activity> page, NewsBean nb) {
        // Gives the page the same extras a news list item sends, newbean and from set to newsitem,
        // so it acts as if opened from the list.
        Intent in = new Intent(App.getInstance(), page).putExtra("newbean", nb).putExtra("from", "newsitem");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(page, in).setup();
        // On the subject page the button is clicked only after its content text is non-empty.
        if (page == ZhuanTiActivity.class) {
            waitFor(() -> ((TextView) c.get().findViewById(R.id.zhuanti_tv_content)).length() > 0);
        }
        // Cleared so the wait below ends on this click's toast, not one left from an earlier page;
        // the text returned is for example "收藏成功" for an add or "收藏取消" for a removal.
        ShadowToast.reset();
        c.get().findViewById(R.id.rl_newdetail_collection).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        c.pause().stop().destroy();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void favouritesFromThePagesAreListedOpenedPickedAndDeleted() throws Exception {
        String uid = login().getUid();
        // Deletes whatever the user already has on the server so the list below holds only this
        // test's three favourites; fid is a comma-joined id list with a trailing comma, such as
        // "5,9,". Skipped when the list call answers with a code other than 200.
        JSONObject old = post("Favorite/getFavoriteList", "uid", uid, "Page", "1", "PageSize", "99");
        if (old.getIntValue("code") == 200) {
            StringBuilder fid = new StringBuilder();
            for (Object f : old.getJSONObject("data").getJSONArray("list")) {
                fid.append(((JSONObject) f).getString("id")).append(',');
            }
            post("Favorite/setFavoriteDel", "uid", uid, "fid", fid.toString());
        }
        // First 15 items of channel 0; items 0, 7 and 3 are favourited on the article, video and
        // subject pages.
        JSONArray news = post("News/getNewsList", "tid", "0", "Page", "1", "PageSize", "15").getJSONArray("data");
        assertEquals("收藏成功", favourite(XF_NewsHtmlDetailActivity.class, news.getObject(0, NewsBean.class)));
        assertEquals("收藏成功", favourite(XF_VideoActivity.class, news.getObject(7, NewsBean.class)));
        assertEquals("收藏成功", favourite(ZhuanTiActivity.class, news.getObject(3, NewsBean.class)));

        ActivityController<CollotionActivity> c = open();
        CollotionActivity a = c.get();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.ptrlistview_activity_collotion);
        waitFor(() -> rows(list).size() == 3);
        // Newest first: the subject's main article, the video, the article.
        assertEquals(XF_NewsHtmlDetailActivity.class.getName(), opened(a, list, 0));
        // The video row's intent carries a NewsBean rebuilt from the favourite, with nid 8 and vid
        // 80.
        tap(list, 1);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(XF_VideoActivity.class.getName(), video.getComponent().getClassName());
        NewsBean nb = (NewsBean) video.getSerializableExtra("newbean");
        assertEquals(List.of("8", "80"), List.of(nb.getNid(), nb.getVid()));
        assertEquals(XF_NewsHtmlDetailActivity.class.getName(), opened(a, list, 2));

        // Enters edit mode, where taps toggle a pick instead of opening a page: rows 0 and 2 are
        // picked and row 1 is picked then unpicked, so the button reads "删除(2)" and row 1 is the
        // one that must survive.
        a.findViewById(R.id.edit_title_layout_my).performClick();
        tap(list, 0);
        tap(list, 2);
        tap(list, 1);
        tap(list, 1);
        Button delete = (Button) a.findViewById(R.id.delete_activity_collotion);
        assertEquals("删除(2)", delete.getText().toString());
        // Read before the delete, because the remaining row moves to index 0 once the list
        // reloads.
        String kept = ((CollectionJsonBean) rows(list).get(1)).getId();
        delete.performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idles after the success toast so the reload can run before waiting for the single row.
        idle(500);
        waitFor(() -> rows(list).size() == 1);
        assertEquals(kept, ((CollectionJsonBean) rows(list).get(0)).getId());
        // The remaining row opens its page again, so edit mode no longer applies after the delete.
        assertEquals(XF_VideoActivity.class.getName(), opened(a, list, 0));

        // The last one is dropped on the video page; the server then has none (209).
        assertEquals("收藏取消", favourite(XF_VideoActivity.class, news.getObject(7, NewsBean.class)));
        // A pull-down reloads the first page; with nothing left the rows clear and the "暂无收藏"
        // toast is shown.
        pull(list, false);
        waitFor(() -> rows(list).isEmpty());
        assertEquals("暂无收藏", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.edit_title_layout_my).performClick();
        c.pause().stop().destroy();

        // Sixteen favourites: after a pull-up, a pick on row 1 deletes the first of them.
        for (int i = 101; i <= 116; i++) {
            // Adds favourites with typeid 101 to 116 through the API, one more than the 15-row
            // first page holds.
            post("Favorite/setFavorite", "uid", uid, "type", "1", "typeid", String.valueOf(i));
        }
        ActivityController<CollotionActivity> all = open();
        PullToRefreshListView rows = (PullToRefreshListView) all.get().findViewById(R.id.ptrlistview_activity_collotion);
        waitFor(() -> rows(rows).size() == 15);
        pull(rows, true);
        waitFor(() -> rows(rows).size() == 16);
        // Row 0's id is kept to confirm it is gone from the server; PageSize 99 covers all 16.
        String first = ((CollectionJsonBean) rows(rows).get(0)).getId();
        all.get().findViewById(R.id.edit_title_layout_my).performClick();
        tap(rows, 0);
        all.get().findViewById(R.id.delete_activity_collotion).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(500);
        waitFor(() -> rows(rows).size() == 15);
        assertFalse(post("Favorite/getFavoriteList", "uid", uid, "Page", "1", "PageSize", "99").toJSONString().contains("\"id\":\"" + first + "\""));
        // Makes the stub server fail the delete call; entering edit mode and pressing delete must
        // then show the "无法连接到服务器" toast and leave no dialog showing.
        NewsServer.failing.add("Favorite/setFavoriteDel");
        try {
            all.get().findViewById(R.id.edit_title_layout_my).performClick();
            all.get().findViewById(R.id.delete_activity_collotion).performClick();
            waitFor(() -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removed in finally so a failed assertion does not leave the endpoint failing for
            // later tests, as the set is static.
            NewsServer.failing.remove("Favorite/setFavoriteDel");
        }
        all.pause().stop().destroy();
    }

    @Test
    public void loggedOutTheLocalTableIsListedEachTypeOpensItsPageAndPicksAreDeleted() throws Exception {
        // No login in this test, so the screen lists the local collection table; records are saved
        // straight into it through the helper's DbUtils.
        DbUtils db = new DbHelper(App.getInstance()).getCollectionDBUitls();
        for (String type : new String[]{"1", "2", "3", "4"}) {
            NewsItemBeanForCollection item = new NewsItemBeanForCollection();
            // Sets the fields by reflection: type, colldataid and contentid all equal the type
            // number, and each title is distinct.
            for (String[] kv : new String[][]{{"type", type}, {"colldataid", type}, {"contentid", type}, {"title", "本地收藏" + type}}) {
                Field f = NewsItemBeanForCollection.class.getDeclaredField(kv[0]);
                f.setAccessible(true);
                f.set(item, kv[1]);
            }
            db.save(item);
        }
        ActivityController<CollotionActivity> c = open();
        PullToRefreshListView list = (PullToRefreshListView) c.get().findViewById(R.id.ptrlistview_activity_collotion);
        waitFor(() -> rows(list).size() == 4);
        // Row i must open pages[i].
        Class<?>[] pages = {HtmlActivity.class, XF_VideoActivity.class, NewsAlbumActivity.class, XF_NewsHtmlDetailActivity.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i].getName(), opened(c.get(), list, i));
        }
        c.get().findViewById(R.id.edit_title_layout_my).performClick();
        // Row 1 holds the record of type 3, as the check below shows, so the list does not show
        // the records in the order they were saved.
        tap(list, 1);
        c.get().findViewById(R.id.delete_activity_collotion).performClick();
        idle(500);
        waitFor(() -> rows(list).size() == 3);
        assertNull(db.findFirst(Selector.from(NewsItemBeanForCollection.class).where("type", "=", "3")));
        c.pause().stop().destroy();
    }
}
