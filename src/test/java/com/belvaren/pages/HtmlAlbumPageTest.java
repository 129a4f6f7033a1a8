/*
 * Robolectric tests for the plain HTML page and the photo album screen, each started with an
 * intent built from a stub-server item.
 */
package com.belvaren.pages;

import static com.belvaren.TestUtil.post;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** HtmlActivity and NewsAlbumActivity. */
@RunWith(RobolectricTestRunner.class)
public class HtmlAlbumPageTest extends Pages {

    @Test
    public void htmlPageShowsTheItemsTitleAndPage() throws IOException {
        HtmlActivity h = start(HtmlActivity.class, item("3"));
        assertEquals("市民服务指南", ((TextView) h.findViewById(R.id.title_layout_my)).getText().toString());
        // The WebView loads the item's newsurl exactly as the server gives it.
        assertEquals(post("News/getNewsItem", "nid", "3").getJSONObject("data").getString("newsurl"), url(h.findViewById(R.id.webview_about_us)));
    }

    @Test
    public void albumListsEachPhotoWithItsCaption() throws IOException {
        // Mimics an album opened from favourites: the "collection" source with a pid and the
        // item's json_url instead of a news bean.
        Intent fromFavourites = new Intent().putExtra("from", "collection").putExtra("pid", "1001")
                .putExtra("json_url", post("News/getNewsItem", "nid", "2").getJSONObject("data").getString("json_url"));
        for (Intent intent : new Intent[]{item("2"), fromFavourites}) {
            NewsAlbumActivity a = start(NewsAlbumActivity.class, intent);
            ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptrlistview_activity_activitis)).getRefreshableView();
            StringBuilder rows = new StringBuilder();
            // Waits until exactly three photo rows sit between the header and footer views.
            until(() -> list.getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount());
            for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 3; i++) {
                // Each row is rendered through the adapter. Both intents must yield the same three
                // captions in order.
                rows.append(text(list.getAdapter().getView(i, null, list)));
            }
            assertEquals("湖边花海|游客赏花|夜色灯光|", rows.toString());
        }
    }
}
