/*
 * Robolectric tests for the video screen and ReplyActivity. open checks that the WebView loads the
 * item's newsurl with http: turned into https:, then waits for the comments. The tests cover a
 * keyboard comment, a reply through ReplyActivity, favourite, share, font sizes, opening from a
 * link and the full-screen video switch. Replies typed in ReplyActivity must show up in the video
 * page's own comment list.
 */
package com.belvaren.pages;

import static com.belvaren.TestUtil.login;
import static com.belvaren.TestUtil.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.ui.activity.ReplyActivity;
import com.belvaren.ui.activity.XF_VideoActivity;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The video page, XF_VideoActivity, and ReplyActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest extends Pages {

    private XF_VideoActivity open() throws IOException {
        Intent item = item("8");
        XF_VideoActivity v = start(XF_VideoActivity.class, item);
        View wv = v.findViewById(R.id.xf_newshtmldetail_wv_detail);
        // The only change made to newsurl is the scheme: http: becomes https:.
        assertEquals(post("News/getNewsItem", "nid", "8").getJSONObject("data").getString("newsurl").replace("http:", "https:"), url(wv));
        pageLoaded(wv);
        return v;
    }

    @Test
    public void videoTakesACommentFromTheKeyboardAndARepliesThroughReplyActivity() throws IOException {
        login();
        for (int i = 0; i < 16; i++) {
            post("Comment/setComment", "uid", "1", "nid", "8", "content", "评论" + i);
        }
        XF_VideoActivity v = open();
        barFits(v);
        ListView comments = (ListView) v.findViewById(R.id.newdetail_comm_listview);
        pullUp((PullToRefreshScrollView) v.findViewById(R.id.news_detail_sv));
        EditText input = (EditText) v.findViewById(R.id.et_pinglun_id);
        input.setText("拍得真好");
        // The keyboard's send action submits the comment; there is no send button here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论成功");
        until(() -> text(comments).contains("|拍得真好|"));
        Intent[] reply = {null};
        // Repeats the tap on the first row's content, advancing the looper each time, until an
        // activity start is recorded. The one-element array lets the lambda hand that intent out.
        until(() -> {
            comments.getChildAt(0).findViewById(R.id.note_content_id).performClick();
            return (reply[0] = shadowOf(v).getNextStartedActivity()) != null;
        });
        // ReplyActivity is started by hand with the recorded intent.
        ReplyActivity r = start(ReplyActivity.class, reply[0]);
        ((EditText) r.findViewById(R.id.zq_reply_et_content)).setText("同感");
        r.findViewById(R.id.zq_reply_tv_send).performClick();
        toast("评论成功");
        // After sending, ReplyActivity finishes and the reply appears in the video page's list as
        // "user：text".
        until(() -> r.isFinishing() && text(comments).contains("测试用户：同感|"));
    }

    @Test
    public void favouriteShareAndFontSizesWorkOnTheVideo() throws IOException {
        login();
        XF_VideoActivity v = open();
        // Videos are favourited as type "3" with typeid "80".
        favouriteTwice(v, "3", "80");
        v.findViewById(R.id.newdetail_share).performClick();
        Intent chooser = shadowOf(v).getNextStartedActivity();
        // The video's share link is its newsInfo2Html address over http, not a sznewsview link.
        assertEquals("视频：城市夜景航拍 http://news.example/zl_jhxt/api.php?s=/News/newsInfo2Html/nid/8",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(115, ArticlePageTest.pick(v, R.id.newdetail_fontsize, R.id.fontsize_big));
        assertEquals(80, ArticlePageTest.pick(v, R.id.news_detail_more, R.id.news_set_little));
    }

    @Test
    public void aLinkOpensItsVideo() throws IOException {
        // A link to nid 8 loads the https newsInfo2Html address, with nothing after the nid.
        XF_VideoActivity v = start(XF_VideoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/8")));
        View wv = v.findViewById(R.id.xf_newshtmldetail_wv_detail);
        assertEquals("https://news.example/zl_jhxt/api.php?s=/News/newsInfo2Html/nid/8", url(wv));
        pageLoaded(wv);
        Intent[] chooser = {null};
        // Share does nothing until the details are in, so the tap is retried until a chooser
        // starts.
        until(() -> {
            v.findViewById(R.id.newdetail_share).performClick();
            return (chooser[0] = shadowOf(v).getNextStartedActivity()) != null;
        });
        assertTrue(((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("视频：城市夜景航拍"));
    }

    @Test
    public void aVideoGoesFullScreenAndBack() throws IOException {
        XF_VideoActivity v = open();
        WebChromeClient chrome = shadowOf((WebView) v.findViewById(R.id.xf_newshtmldetail_wv_detail)).getWebChromeClient();
        View video = new View(v);
        boolean[] hidden = {false};
        // Showing the custom view puts it in the video layout, hides the rest of the page and asks
        // for landscape.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(v.findViewById(R.id.xf_newshtmldetail_videoLayout), video.getParent());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.xf_newshtmldetail_nonVideoLayout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
        // Hiding it must call the callback, detach the view, show the page again and return to
        // portrait.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, v.findViewById(R.id.xf_newshtmldetail_nonVideoLayout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
    }
}
