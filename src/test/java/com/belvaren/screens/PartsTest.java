/*
 * Robolectric tests that each list adapter writes its bean's fields into the TextViews of its own
 * row, and that SexDialog shows its two choices. Each test instance builds its own host Activity,
 * and row() pushes one bean through the adapter and binds position 0 into an unattached parent.
 * Tests that pass the previous row back in as convertView check that the adapter reuses that view
 * and rebinds it rather than inflating a new one.
 */
package com.belvaren.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvaren.adapter.LifeItemContentAdapter;
import com.belvaren.adapter.LifeItemListAdapter;
import com.belvaren.adapter.LiftGridAdapter;
import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.adapter.LiveListAdapter;
import com.belvaren.adapter.MycommentsAdapter;
import com.belvaren.adapter.NetspokenListViewAdapter;
import com.belvaren.adapter.NetspokenListViewAdapter2;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.LifeItemContentEntity;
import com.belvaren.modle.LifeItemEntity;
import com.belvaren.modle.LifeItemListEntity;
import com.belvaren.modle.LiveBean;
import com.belvaren.modle.NetTitleListBean;
import com.belvaren.modle.NetTitleListBean2;
import com.belvaren.ui.dialog.SexDialog;
import com.belvaren.zhonglv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The list adapters for callers: each binds its bean to its own row; SexDialog. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own Activity,
     * already taken through its lifecycle by setup(); destroy() tears it down after the test.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    /**
     * The parent getView inflates against, so rows get layout params of a real ViewGroup; it is
     * never attached to the activity's window.
     */
    private final ViewGroup parent = new FrameLayout(host.get());

    @After
    public void destroy() {
        host.destroy();
    }

    /**
     * Tests that call this twice on one adapter pass the same, mutated bean, so position 0 shows
     * that bean whatever the true flag of appendData does to earlier data.
     */
    private <T> View row(ListBaseAdapter<T> adapter, T bean, View convertView) {
        adapter.appendData(List.of(bean), true);
        return adapter.getView(0, convertView, parent);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the row
     * has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lifeContentRowShowsItsPostAndHidesAnEmptySubject() {
        LifeItemContentAdapter adapter = new LifeItemContentAdapter(host.get());
        LifeItemContentEntity bean = new LifeItemContentEntity();
        bean.setAuthor("张三");
        bean.setSubject("周末去哪儿");
        bean.setDbdateline("2024-06-01");
        bean.setMessage("公园的花开了");
        View row = row(adapter, bean, null);
        assertEquals("张三", text(row, R.id.lic_name));
        assertEquals("周末去哪儿", text(row, R.id.lic_content));
        assertEquals("2024-06-01", text(row, R.id.lic_time));
        assertEquals("公园的花开了", text(row, R.id.life_content_message));
        // The empty subject is bound into the reused row, so the adapter's rebinding, not a fresh
        // inflation, has to set the subject view to GONE.
        bean.setSubject("");
        assertSame(row, row(adapter, bean, row));
        assertEquals(View.GONE, row.findViewById(R.id.lic_content).getVisibility());
    }

    @Test
    public void lifeListRowShowsSubjectAuthorAndDate() {
        LifeItemListEntity bean = new LifeItemListEntity();
        bean.setSubject("停水通知");
        bean.setAuthor("物业");
        bean.setDateline("06-02");
        View row = row(new LifeItemListAdapter(host.get()), bean, null);
        assertEquals("停水通知", text(row, R.id.lil_title));
        assertEquals("物业", text(row, R.id.lil_author));
        assertEquals("06-02", text(row, R.id.lil_ltime));
    }

    @Test
    public void lifeGridCellShowsItsName() {
        LifeItemEntity bean = new LifeItemEntity();
        bean.setName("天气");
        assertEquals("天气", text(row(new LiftGridAdapter(host.get()), bean, null), R.id.life_item_name));
    }

    @Test
    public void liveRowShowsTitleAndTime() {
        LiveBean bean = new LiveBean();
        bean.setTitle("发布会直播");
        bean.setCreate_time("2024-06-03 10:00");
        View row = row(new LiveListAdapter(host.get()), bean, null);
        assertEquals("发布会直播", text(row, R.id.live_title));
        assertEquals("2024-06-03 10:00", text(row, R.id.live_time));
    }

    @Test
    public void commentRowShowsItsCommentAndIsReused() {
        MycommentsAdapter adapter = new MycommentsAdapter(host.get());
        CommentBean bean = new CommentBean();
        bean.setNickname("李四");
        bean.setDateline("06-04");
        bean.setContent("说得好");
        View row = row(adapter, bean, null);
        assertEquals("李四", text(row, R.id.note_title_id));
        assertEquals("06-04", text(row, R.id.note_data_id));
        // Only the content changes between the two bindings, so the check below fails if a
        // recycled row keeps its old text.
        bean.setContent("再顶一下");
        assertSame(row, row(adapter, bean, row));
        assertEquals("再顶一下", text(row, R.id.note_content_id));
    }

    @Test
    public void forumRowShowsSubjectAuthorAndReplies() {
        NetTitleListBean bean = new NetTitleListBean();
        bean.setSubject("路灯坏了");
        bean.setAuthor("王五");
        bean.setReplies("12");
        View row = row(new NetspokenListViewAdapter(host.get()), bean, null);
        assertEquals("路灯坏了", text(row, R.id.net_content_txt));
        assertEquals("王五", text(row, R.id.net_list_author));
        // The expected text carries the "回帖:" label and a tab that the adapter puts before the
        // reply count "12".
        assertEquals("回帖:\t12", text(row, R.id.net_list_com));
    }

    @Test
    public void forumRow2ShowsSubjectAuthorDateAndStatus() {
        NetTitleListBean2 bean = new NetTitleListBean2();
        bean.setSubject("噪音扰民");
        bean.setAuthor("赵六");
        bean.setDateline("06-05");
        bean.setStatus("已回复");
        View row = row(new NetspokenListViewAdapter2(host.get()), bean, null);
        assertEquals("噪音扰民", text(row, R.id.net_content_txt2));
        assertEquals("赵六", text(row, R.id.net_list_author2));
        assertEquals("06-05", text(row, R.id.net_list_com2));
        assertEquals("已回复", text(row, R.id.net_list_status));
    }

    @Test
    public void sexDialogShowsBothChoices() {
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, so show() has to
        // come first.
        new SexDialog(host.get()).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.content is the dialog's content frame; its first child is the dialog's own
        // layout, whose first two children are expected to be the two choices in order.
        ViewGroup choices = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("男", ((TextView) choices.getChildAt(0)).getText().toString());
        assertEquals("女", ((TextView) choices.getChildAt(1)).getText().toString());
    }
}
