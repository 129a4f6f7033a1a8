/*
 * Robolectric tests for the subject screen: its header, its column lists, and the comment,
 * favourite, share and font-size effects. open starts the subject item 4 and waits for nine list
 * rows, made of three column headers and six news rows. Comments, favourites and the share link
 * act on nid 5, not on the item's own nid 4. Tests that change the stub server's behaviour undo it
 * in finally.
 */
package com.belvaren.pages;

import static com.belvaren.TestUtil.login;
import static com.belvaren.TestUtil.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.NewsServer;

/** The subject page, ZhuanTiActivity. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPageTest extends Pages {
    /**
     * Set by open. rows and the tests read it after that call.
     */
    private ListView columns;

    private ZhuanTiActivity open() throws IOException {
        ZhuanTiActivity s = start(ZhuanTiActivity.class, item("4"));
        columns = (ListView) s.findViewById(R.id.zhuanti_item_listview);
        // Nine rows: headers 开幕动态, 专家观点 and 现场图集, followed by 3, 2 and 1 news rows.
        until(() -> columns.getCount() == 9);
        return s;
    }

    /** The rows: "#" and the name for a column header, else the news title. */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.getCount(); i++) {
            // Header rows have a null item, and their view is a TextView holding the column name.
            NewsBean nb = (NewsBean) columns.getItemAtPosition(i);
            sb.append(nb == null ? "#" + ((TextView) columns.getAdapter().getView(i, null, columns)).getText() : nb.getTitle()).append('|');
        }
        return sb.toString();
    }

    private void assertColumns() {
        // rows() is passed as the message, so a failure shows the whole listing.
        assertTrue(rows(), rows().contains("#开幕动态|科技创新周开幕|本地新闻快讯 1|财经新闻早报 3|"));
        assertTrue(rows(), rows().contains("#专家观点|本报声明|本地新闻快讯 5|"));
        assertTrue(rows(), rows().contains("#现场图集|图集：春日花展|"));
    }

    @Test
    public void subjectShowsItsHeaderColumnsAndTakesACommentFavouriteAndShare() throws IOException {
        login();
        ZhuanTiActivity s = open();
        assertEquals(View.VISIBLE, s.findViewById(R.id.zhuanti_head_iv).getVisibility());
        assertEquals("一周的展览、论坛与发布会，带你看懂新技术。", ((TextView) s.findViewById(R.id.zhuanti_tv_content)).getText().toString());
        assertColumns();
        s.findViewById(R.id.et_pinglun_id).performClick();
        // Sends through the same input pop helper the article tests use. The comment must reach
        // nid 5's comment list.
        ArticlePageTest.send("期待");
        assertEquals("期待", post("Comment/getCommentList", "nid", "5").getJSONArray("data").getJSONObject(0).getString("content"));
        favouriteTwice(s, "1", "5");
        s.findViewById(R.id.newdetail_share).performClick();
        assertEquals("示例新闻 http://news.example/zl//index.php?s=/Public/sznewsview/nid/5", ((Intent) shadowOf(s)
                .getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewsRowOpensItsArticleWhoseFontSizeRestylesTheRows() throws IOException {
        ZhuanTiActivity s = open();
        int header = 0;
        // Walks to the header row that comes just before "本报声明", which is the 专家观点 column header.
        while (columns.getItemAtPosition(header) != null || !"本报声明".equals(((NewsBean) columns.getItemAtPosition(header + 1)).getTitle())) {
            header++;
        }
        tapRow(columns, header);
        // Tapping a header starts no activity.
        assertNull(shadowOf(s).getNextStartedActivity());
        tapRow(columns, header + 1);
        Intent article = shadowOf(s).getNextStartedActivity();
        assertEquals("本报声明", ((NewsBean) article.getSerializableExtra("newbean")).getTitle());
        XF_NewsHtmlDetailActivity a = start(XF_NewsHtmlDetailActivity.class, article);
        // Choosing the big font on the article page changes how the subject list draws its rows: a
        // newly rendered title is 22 px.
        ArticlePageTest.pick(a, R.id.newdetail_fontsize, R.id.fontsize_big);
        TextView title = (TextView) columns.getAdapter().getView(header + 1, null, columns).findViewById(R.id.newsitem_title);
        assertEquals(22f, title.getTextSize(), 0.1f);
    }

    @Test
    public void commentsComeFifteenAPage() throws IOException {
        // Sixteen comments on nid 5 give one full page of 15 plus one left for the pull-up.
        for (int i = 0; i < 16; i++) {
            post("Comment/setComment", "uid", "1", "nid", "5", "content", "评论" + i);
        }
        ListView comments = (ListView) open().findViewById(R.id.newdetail_comm_listview);
        until(() -> comments.getCount() == 15);
        pullUp((PullToRefreshScrollView) comments.getRootView().findViewById(R.id.zhuanti_item_sv));
        until(() -> comments.getCount() > 15);
    }

    @Test
    public void aCommentListThatIsNotJsonLeavesThePageUp() throws IOException {
        // The test passes if opening the page and handling the bad reply finish without an error.
        NewsServer.replies.put("Comment/getCommentList", "not json");
        try {
            open();
            answered();
        } finally {
            NewsServer.replies.clear();
        }
    }

    @Test
    public void aColumnWhoseRequestFailsIsShownFromItsCache() throws IOException {
        // The first open fills the column cache. The second open, with column requests failing,
        // must show the same columns.
        open();
        NewsServer.failing.add("Subject/getColumnNews");
        try {
            open();
            assertColumns();
        } finally {
            NewsServer.failing.clear();
        }
    }
}
