/*
 * Robolectric tests that drive the article screen against the stub news server, then check the
 * result on screen and, where it matters, on the server by posting to the same API. Each test
 * starts the activity with an intent built from a server item and advances the main looper until
 * the WebView URL, a toast or a list reaches the expected state. SubjectPageTest and VideoPageTest
 * reuse the static helpers send and pick. Tests that change NewsServer.replies or
 * NewsServer.failing reset them in finally, so later tests see a normal server.
 */
package com.belvaren.pages;

import static com.belvaren.TestUtil.login;
import static com.belvaren.TestUtil.post;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity;
import com.belvaren.utils.MyJavascriptInterface;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import stubserver.NewsServer;

/** The article page, XF_NewsHtmlDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest extends Pages {

    /**
     * Waits for the WebView to load the newsInfo2Html address for this nid followed by "?". The
     * "?" stops a short nid matching a longer one: "nid/1?" does not match "nid/10?". It then
     * reports the page as finished and waits for the comments block, so callers get a page with
     * comments already listed.
     */
    private XF_NewsHtmlDetailActivity open(String nid) throws IOException {
        XF_NewsHtmlDetailActivity a = start(XF_NewsHtmlDetailActivity.class, item(nid));
        View wv = a.findViewById(R.id.xf_newshtmldetail_wv_detail);
        until(() -> url(wv).startsWith("https://news.example/zl_jhxt/api.php?s=/News/newsInfo2Html/nid/" + nid + "?"));
        pageLoaded(wv);
        return a;
    }

    /**
     * Reads the item's current v_num from the setView reply. Tests take it before and after
     * opening a page and expect exactly one more. The IOException is rethrown unchecked so the
     * call can sit inside the BooleanSupplier lambdas passed to until.
     */
    static int views(String nid) {
        try {
            return post("Stat/setView", "nid", nid, "num", "0").getJSONObject("data").getIntValue("v_num");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Types into the InputPop the page opened and sends it. */
    static void send(String text) {
        // popup() takes the most recent popup window, so the tap that opens the input pop must
        // come before this call.
        View pop = popup();
        ((EditText) pop.findViewById(R.id.zq_reply_et_content)).setText(text);
        pop.findViewById(R.id.zq_reply_tv_send).performClick();
        // Blocks until the success toast appears, so any later check runs only after the server
        // took the comment.
        toast("评论成功");
    }

    @Test
    public void articleLoadsCountsAViewAndTakesACommentAndReplies() throws IOException {
        login();
        // Article 9 is shown through the Vote page address, which carries the logged-in user's uid
        // 1.
        View vote = start(XF_NewsHtmlDetailActivity.class, item("9")).findViewById(R.id.xf_newshtmldetail_wv_detail);
        until(() -> url(vote).startsWith("https://news.example/zl_jhxt/api.php?s=/Vote/shenzhen_info/nid/9/uid/1/device/"));
        int views = views("1");
        XF_NewsHtmlDetailActivity a = open("1");
        until(() -> views("1") == views + 1);
        barFits(a);
        // The page hands an image's tap to the interface, which opens the image.
        WebView wv = (WebView) a.findViewById(R.id.xf_newshtmldetail_wv_detail);
        assertTrue(new String(new URL(post("News/getNewsItem", "nid", "1").getJSONObject("data").getString("newsurl")).openStream().readAllBytes(), UTF_8).contains("imagelistner.openImage(this.src)"));
        ((MyJavascriptInterface) shadowOf(wv).getJavascriptInterface("imagelistner")).openImage("http://news.example/img/n1_0.png");
        // The tapped image URL travels as the data of the started intent.
        assertEquals("http://news.example/img/n1_0.png", shadowOf(a).getNextStartedActivity().getDataString());
        ListView comments = (ListView) a.findViewById(R.id.newdetail_comm_listview);
        // Tapping the comment field opens the input pop that send fills in.
        a.findViewById(R.id.et_pinglun_id).performClick();
        send("好文章");
        // text() ends each view's text with "|", so "|好文章|" matches a text view holding exactly
        // the comment, not a longer text that contains it.
        until(() -> text(comments).contains("测试用户|") && text(comments).contains("|好文章|"));
        // Tapping the first row answers the first comment. The answer is listed as "user：text".
        tapRow(comments, 0);
        send("同意");
        until(() -> text(comments).contains("测试用户：同意|"));
        ((ViewGroup) ((ViewGroup) comments.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        // This answers the first reply, reached through the first row's second child.
        send("我也同意");
        until(() -> text(comments).contains("测试用户：我也同意|"));
        // The server must file the second reply under the first: its pcid equals the first reply's
        // cid.
        JSONArray replies = post("Comment/getCommentList", "nid", "1").getJSONArray("data").getJSONObject(0).getJSONArray("child");
        assertEquals(replies.getJSONObject(0).getString("cid"), replies.getJSONObject(1).getString("pcid"));
    }

    @Test
    public void commentsComeFifteenAPage() throws IOException {
        // Sixteen comments is one more than a page of 15, so only the pull-up can bring in the
        // sixteenth.
        for (int i = 0; i < 16; i++) {
            post("Comment/setComment", "uid", "1", "nid", "102", "content", "评论" + i);
        }
        XF_NewsHtmlDetailActivity a = open("102");
        ListView comments = (ListView) a.findViewById(R.id.newdetail_comm_listview);
        until(() -> comments.getCount() == 15);
        pullUp((PullToRefreshScrollView) a.findViewById(R.id.news_detail_sv));
        until(() -> comments.getCount() > 15);
    }

    @Test
    public void aCommentListThatIsNotJsonLeavesThePageUp() throws IOException {
        // The stub answers the comment list with text that is not JSON.
        NewsServer.replies.put("Comment/getCommentList", "not json");
        try {
            XF_NewsHtmlDetailActivity a = start(XF_NewsHtmlDetailActivity.class, item("1"));
            View wv = a.findViewById(R.id.xf_newshtmldetail_wv_detail);
            until(() -> url(wv).contains("newsInfo2Html"));
            // onPageFinished is fired by hand rather than through pageLoaded, because pageLoaded
            // waits for the comments block to show, and here it must stay GONE.
            shadowOf((WebView) wv).getWebViewClient().onPageFinished((WebView) wv, url(wv));
            // Waits for every HttpUtils thread to end, so the bad reply has been handled before
            // the visibility check.
            answered();
            assertEquals(View.GONE, a.findViewById(R.id.comments_news_ll).getVisibility());
        } finally {
            NewsServer.replies.clear();
        }
    }

    @Test
    public void shareWaitsForTheArticlesDetails() throws IOException {
        // With the details request failing, a tap on share starts no activity.
        NewsServer.failing.add("News/newsinfo");
        try {
            XF_NewsHtmlDetailActivity a = start(XF_NewsHtmlDetailActivity.class, item("1"));
            a.findViewById(R.id.newdetail_share).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            NewsServer.failing.clear();
        }
    }

    @Test
    public void commentingNeedsALoginAndAnOpenArticle() throws IOException {
        // Article 6 cannot be commented on. Logged out, the tap leads to LoginActivity; logged in,
        // it shows the not-commentable toast.
        XF_NewsHtmlDetailActivity a = open("6");
        a.findViewById(R.id.et_pinglun_id).performClick();
        toast("请登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        a.findViewById(R.id.et_pinglun_id).performClick();
        toast("该条新闻不可评论");
    }

    @Test
    public void favouriteTogglesAndShareOffersTheLink() throws IOException {
        login();
        XF_NewsHtmlDetailActivity a = open("1");
        favouriteTwice(a, "1", "1");
        a.findViewById(R.id.newdetail_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the title, a space, then the sznewsview link with the nid.
        assertEquals("地铁新线今日开通 http://news.example/zl//index.php?s=/Public/sznewsview/nid/1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the page's pop-up or NewsSetDialog, taps a size there and returns the page's text zoom. */
    static int pick(Activity a, int opener, int size) {
        // The current zoom is recorded before the tap, so the wait below can detect the change.
        WebSettings settings = ((WebView) a.findViewById(R.id.xf_newshtmldetail_wv_detail)).getSettings();
        int zoom = settings.getTextZoom();
        a.findViewById(opener).performClick();
        (opener == R.id.newdetail_fontsize ? popup() : ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .findViewById(size).performClick();
        // Waits for the zoom to change, so each call must pick a size different from the one in
        // effect. The test alternates sizes for that reason.
        until(() -> settings.getTextZoom() != zoom);
        return settings.getTextZoom();
    }

    @Test
    public void eachFontSizeIsAppliedToThePage() throws IOException {
        XF_NewsHtmlDetailActivity a = open("1");
        // Big, small and middle give zooms of 115, 80 and 100. The "more" dialog's sizes must map
        // to the same values.
        assertEquals(115, pick(a, R.id.newdetail_fontsize, R.id.fontsize_big));
        assertEquals(80, pick(a, R.id.newdetail_fontsize, R.id.fontsize_small));
        assertEquals(100, pick(a, R.id.newdetail_fontsize, R.id.fontsize_middle));
        assertEquals(115, pick(a, R.id.news_detail_more, R.id.news_set_big));
        assertEquals(80, pick(a, R.id.news_detail_more, R.id.news_set_little));
        assertEquals(100, pick(a, R.id.news_detail_more, R.id.news_set_normal));
    }

    @Test
    public void aLinkOpensItsArticleAndClosingReturnsToTheApp() throws IOException {
        int views = views("5");
        // A browsable VIEW intent for the site's article address, as a browser would send it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/5")).addCategory(Intent.CATEGORY_BROWSABLE);
        XF_NewsHtmlDetailActivity a = start(XF_NewsHtmlDetailActivity.class, link);
        // The manifest must resolve that link to this activity first.
        assertEquals(XF_NewsHtmlDetailActivity.class.getName(),
                a.getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name);
        until(() -> url(a.findViewById(R.id.xf_newshtmldetail_wv_detail)).contains("newsInfo2Html/nid/5?"));
        until(() -> views("5") == views + 1);
        // Closing a page that was opened from a link starts WelcomeActivity.
        a.finish();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
