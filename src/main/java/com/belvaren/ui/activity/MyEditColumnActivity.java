/*
 * Edits the user's news channel subscriptions with a drag grid of selected channels and a grid of
 * unselected ones, all loaded from ChannelListDbTask. Tapping a selected channel other than the
 * first moves it to the unselected list of its category and cancels it in the database. Tapping an
 * unselected channel moves it into the selected grid and adds it as a choice. On destroy, sort
 * orders are rewritten, the selected channels are stored again, writeData filters the stored
 * choices into csl, and csl is posted on EventBus.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belvaren.adapter.editcolumn.DragAdapter;
import com.belvaren.adapter.editcolumn.DragGridView;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.utils.db.ChannelListDbTask;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyEditColumnActivity extends SBaseActivity {

    @ViewInject(R.id.choise_sv)
    private DragGridView choise_sv;

    @ViewInject(R.id.nochoise_sv_1)
    private GridView nochoise_sv_1;

    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;

    /**
     * selectList holds the chosen channels; unSelectList0, 1 and 2 hold the unchosen channels of
     * categories "tuijian", "xingzheng" and "zimeiti".
     */
    private List<NewsChannelBean> selectList, unSelectList0, unSelectList1, unSelectList2;
    private DragAdapter selectAdapter, unSelectAdapter0, unSelectAdapter1, unSelectAdapter2;
    private ChannelListDbTask channelTask;
    private HashMap<String, NewsChannelBean> saveTitleMap;

    /**
     * Created when the data is loaded, filled by writeData, and posted from onDestroy.
     */
    private ChannelSortedList csl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editcolumn_my_layout);

        ViewUtils.inject(this);

        stitle_tv_content.setText("\u680f\u76ee\u8ba2\u9605");

        // Must run before setUpView, because the adapters are built on these lists.
        getChannelDataFromDb();
        setUpView();
    }

    private void getChannelDataFromDb() {
        csl = new ChannelSortedList();
        unSelectList0 = new ArrayList<>();
        unSelectList1 = new ArrayList<>();
        unSelectList2 = new ArrayList<>();
        selectList = new ArrayList<>();

        channelTask = new ChannelListDbTask(activity);
        selectList = channelTask.findChoiceList();
        unSelectList0 = channelTask.findNOChoiceList("tuijian");
        unSelectList1 = channelTask.findNOChoiceList("xingzheng");
        unSelectList2 = channelTask.findNOChoiceList("zimeiti");
        // Moves channels whose tid is "0" to the front, so the click handler's position-0 guard
        // protects them. Example: [A, B, H] with H's tid "0": at i = 2 H is removed and inserted
        // at 0, giving [H, A, B].
        if (selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                NewsChannelBean nb = selectList.get(i);

                if ("0".equals(nb.getTid())) {
                    selectList.remove(i);
                    selectList.add(0, nb);
                }
            }
        }
    }

    private void setUpView() {

        unSelectAdapter0 = new DragAdapter(this, unSelectList0, 1);
        unSelectAdapter1 = new DragAdapter(this, unSelectList1, 1);
        unSelectAdapter2 = new DragAdapter(this, unSelectList2, 1);
        selectAdapter = new DragAdapter(this, selectList, 0);
        choise_sv.setAdapter(selectAdapter);
        nochoise_sv_1.setAdapter(unSelectAdapter0);
        choise_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                LogUtils.i("position-->" + position);
                //首页不可以删除
                if (position != 0) {
                    NewsChannelBean ncb = selectAdapter.getAdapterData().get(position);
                    LogUtils.i("category-->" + ncb.getCategory());
                    // The channel is taken from the adapter's own data, removed there, then filed
                    // by category; a category outside the three cases is still removed and
                    // cancelled but lands in no unselected list.
                    selectAdapter.deleteDataAtPosition(position);

                    switch (ncb.getCategory()) {
                        case "tuijian":
                            unSelectAdapter0.addDataAtPosition(ncb, 0);
                            break;
                        case "xingzheng":
                            unSelectAdapter1.addDataAtPosition(ncb, 0);
                            break;
                        case "zimeiti":
                            unSelectAdapter2.addDataAtPosition(ncb, 0);
                            break;
                    }
                    channelTask.cancelChoice(ncb);
                }
            }

        });

        nochoise_sv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogUtils.i("position-->" + position);
                // Only unSelectAdapter0 is attached to nochoise_sv_1, so only the "tuijian" list
                // can be tapped here.
                NewsChannelBean ncb = unSelectAdapter0.getAdapterData().get(position);
                unSelectAdapter0.deleteDataAtPosition(position);
                selectAdapter.addDataAtPosition(ncb, -1);
                channelTask.addChoice(ncb);
            }
        });

    }

    @OnClick(R.id.stitle_lv_content)
    private void goback(View v) {
        finish();

    }

    @Override
    protected void onDestroy() {

        // Sort orders are strings: selected channels get "0", "1", and so on, while unselected
        // ones get the prefix concatenated with the index, so list0 at i = 3 gives "10003" and
        // list1 at i = 12 gives "200012".
        try {
            List<NewsChannelBean> list = selectAdapter.getAdapterData();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSort_order(i + "");
            }
            List<NewsChannelBean> list0 = unSelectAdapter0.getAdapterData();
            for (int i = 0; i < list0.size(); i++) {
                list0.get(i).setSort_order("1000" + i);
            }
            List<NewsChannelBean> list1 = unSelectAdapter1.getAdapterData();
            for (int i = 0; i < list1.size(); i++) {
                list1.get(i).setSort_order("2000" + i);
            }

            List<NewsChannelBean> list2 = unSelectAdapter2.getAdapterData();
            for (int i = 0; i < list2.size(); i++) {
                list2.get(i).setSort_order("3000" + i);
            }

            // Each selected channel is passed to addChoice after its order is set.
            for (int i = 0; i < list.size(); i++) {

                list.get(i).setSort_order(i + "");
                channelTask.addChoice(list.get(i));
            }

            writeData();
            LogUtils.e("post event-->ChannelSortedList");
            EventBus.getDefault().post(csl);
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroy();
    }

    /**
     * Re-reads the stored choices and drops each one for which find returns null, cancelling it as
     * well. The i-- keeps the loop on the element that slid into the freed slot: with [A, B, C]
     * and B missing, B is removed at i = 1 and C is checked next at i = 1. The remaining list is
     * placed in csl.
     */
    private void writeData() {
        List<NewsChannelBean> newSaveList = new ArrayList<NewsChannelBean>();
        List<NewsChannelBean> list = channelTask.findChoiceList();
        for (int i = 0; i < list.size(); i++) {
            NewsChannelBean ncb = list.get(i);
            NewsChannelBean result = channelTask.find(ncb);
            if (result == null) {
                list.remove(i);
                i--;
                channelTask.cancelChoice(ncb);
            }
        }
        LogUtils.i(list.toString());
        csl.setSaveTitleList(list);
    }

}
