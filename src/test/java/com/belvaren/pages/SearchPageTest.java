/*
 * Robolectric tests for the search screen: hot keywords, paging, empty input, the Enter key,
 * search history and which screen a result opens. open sets the shared fields a and results, so
 * every test calls it first. search and most taps run inside refreshed, so a check runs only after
 * the list refresh has gone through REFRESHING and back to RESET.
 */
package com.belvaren.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.SeachActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search page, SeachActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest extends Pages {
    /**
     * Set by open and read by every helper. Calling open again replaces both with a new activity.
     */
    private SeachActivity a;
    private PullToRefreshListView results;

    private void open() {
        a = start(SeachActivity.class, null);
        results = (PullToRefreshListView) a.findViewById(R.id.search_listview_id);
    }

    private void search(String keyword) {
        refreshed(results, () -> {
            ((EditText) a.findViewById(R.id.search_edittext_id)).setText(keyword);
            a.findViewById(R.id.search_btn_id).performClick();
        });
    }

    /**
     * Counts only result rows, leaving out the list's header and footer views.
     */
    private int rows() {
        ListView lv = results.getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private String row(int i) {
        // Position 0 is the list's header, so row(0) is the first result at position 1.
        return ((NewsBean) results.getRefreshableView().getItemAtPosition(i + 1)).getTitle();
    }

    private String history() {
        ListView lv = (ListView) a.findViewById(R.id.search_record_lv);
        StringBuilder sb = new StringBuilder();
        // Joins the history entries with "|". An empty history gives "".
        for (int i = 0; i < lv.getCount(); i++) {
            sb.append(lv.getItemAtPosition(i)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void hotKeywordsSearchWhenTapped() {
        open();
        GridView grid = (GridView) a.findViewById(R.id.search_grid_id);
        until(() -> grid.getCount() > 0);
        // The stub offers four hot keywords. Tapping position 1 searches it and finds one result.
        assertEquals(4, grid.getCount());
        refreshed(results, () -> grid.performItemClick(null, 1, 1));
        assertEquals(1, rows());
        assertEquals("地铁新线今日开通", row(0));
    }

    @Test
    public void resultsComeFifteenAPageUntilAShortPage() {
        open();
        search("新闻");
        // 36 results load as 15, then 30, then 36. The short last page of 6 switches the mode from
        // BOTH to PULL_FROM_START, so no further pull-up is offered.
        assertEquals(15, rows());
        pullUp(results);
        assertEquals(30, rows());
        assertEquals(PullToRefreshBase.Mode.BOTH, results.getMode());
        pullUp(results);
        assertEquals(36, rows());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, results.getMode());
    }

    @Test
    public void emptyInputIsRefusedNoResultsShowNoneAndEnterSearches() {
        open();
        // An empty box only shows a toast and starts no refresh, so this tap is not wrapped in
        // refreshed.
        a.findViewById(R.id.search_btn_id).performClick();
        toast("请输入内容");
        search("没有这条");
        assertEquals(0, rows());
        EditText box = (EditText) a.findViewById(R.id.search_edittext_id);
        box.setText("地铁");
        // Pressing Enter in the box searches just as the button does.
        refreshed(results, () -> box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(1, rows());
    }

    @Test
    public void historyKeepsEachKeywordNewestFirst() {
        open();
        search("地铁");
        search("专题");
        search("地铁");
        a.findViewById(R.id.search_clear_ll).performClick();
        // "地铁" was searched twice but appears once, and as the newest it comes first.
        assertEquals("地铁|专题|", history());
        // Tapping history row 1 searches "专题" again.
        refreshed(results, () -> tapRow((ListView) a.findViewById(R.id.search_record_lv), 1));
        assertEquals("专题：科技创新周", row(0));
        a.findViewById(R.id.search_clear_tv).performClick();
        assertEquals("", history());
        // A freshly started search screen still shows an empty history, so clearing outlasts the
        // activity.
        open();
        assertEquals("", history());
    }

    @Test
    public void aResultOpensTheScreenOfItsType() {
        open();
        // Each case gives the keyword, the activity its first result must open, and the nid it
        // must carry.
        Object[][] cases = {{"地铁", XF_NewsHtmlDetailActivity.class, "1"}, {"春日", NewsAlbumActivity.class, "2"},
                {"市民", HtmlActivity.class, "3"}, {"专题", ZhuanTiActivity.class, "4"}, {"开幕", XF_NewsHtmlDetailActivity.class, "5"},
                {"声明", XF_NewsHtmlDetailActivity.class, "6"}, {"天气", HtmlActivity.class, "7"}};
        for (Object[] c : cases) {
            search((String) c[0]);
            // Position 1 is the first result, after the header.
            tapRow(results.getRefreshableView(), 1);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            assertEquals(c[2], ((NewsBean) next.getSerializableExtra("newbean")).getNid());
            assertEquals("newsitem", next.getStringExtra("from"));
        }
    }
}
