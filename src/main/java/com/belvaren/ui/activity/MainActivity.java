/*
 * Runs the main screen: one container whose content is swapped among four tab fragments by clicks
 * on the bottom bar, plus buttons that open the search and settings activities. onCreate injects
 * the views, registers with EventBus, and adds a NewsFragment tagged with the name of menu entry
 * 10000 as currentFrag. changeFm then hides currentFrag, finds or creates the fragment for a menu
 * key, and records it as the new currentFrag, so onCreate must run before any tab click. Tab
 * highlighting is cleared by initBotomColor and then set for the chosen tab. The EventBus
 * registration made in onCreate is dropped in onDestroy, and DayNightEvent posts are handled
 * between those two calls.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.modle.event.DayNightEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.QuotationFragment;
import com.belvaren.ui.fragments.RecruitFragment;
import com.belvaren.ui.fragments.ZY_RightFragment;
import com.belvaren.ui.interfaces.I_ChangeFm;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.ExitApplication;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements I_ChangeFm {
    @ViewInject(R.id.title_content)
    private TextView mTextView;
    private ArrayList<String> mSelectPath;
    /**
     * Request code tested first in onActivityResult, ahead of the request code 2 branch.
     */
    public static final int FILECHOOSER_RESULTCODE = 1900;

    @ViewInject(R.id.setting_id)
    private TextView setting_id;

    /**
     * Each tab has an image and a text: a selected image plus the chinalco_red text color marks
     * the active tab, and black_font_color marks the rest.
     */
    @ViewInject(R.id.xinwen_img_id)
    private ImageView xinwen_img_id;
    @ViewInject(R.id.xinwen_text_id)
    private TextView xinwen_text_id;

    @ViewInject(R.id.shipin_img_id)
    private ImageView shipin_img_id;
    @ViewInject(R.id.shipin_text_id)
    private TextView shipin_text_id;

    @ViewInject(R.id.shuzibao_img_id)
    private ImageView shuzibao_img_id;
    @ViewInject(R.id.shuzibao_text_id)
    private TextView shuzibao_text_id;

    @ViewInject(R.id.wo_img_id)
    private ImageView wo_img_id;
    @ViewInject(R.id.wo_text_id)
    private TextView wo_text_id;

    /**
     * Hidden for three of the tabs and made visible again at the start of every click in onclick.
     */
    @ViewInject(R.id.title_layout)
    private RelativeLayout title_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_main);
        LogUtils.e("MainActivity onCreate");

        // Injection must come before the xinwen_img_id and xinwen_text_id calls below, which would
        // otherwise hit null fields.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        FragmentTransaction ft = fm.beginTransaction();
        currentFrag = new NewsFragment();
        // The tag must be the same name that changeFm(10000) looks up, so a later click on the
        // news tab shows this fragment instead of creating a second one.
        ft.add(R.id.root, currentFrag, App.menuList.get(10000).getName());
        ft.commit();
        // Highlights the news tab to match the fragment that was just added.
        xinwen_img_id.setSelected(true);
        xinwen_text_id.setTextColor(getResources().getColor(R.color.chinalco_red));
        App.isStartApp = true;
        EventUtils.sendStart(this);
    }


    @OnClick({R.id.setting_id, R.id.xinwen_ll_id, R.id.search_id, R.id.wo_ll_id, R.id.shuzibao_ll_id, R.id.shipin_ll_id})
    private void onclick(View view) {

        // Resetting to visible here means only the news tab, search and settings leave the title
        // bar showing; the other three tabs hide it again below.
        title_layout.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.search_id:
                //搜索
                Intent intent = new Intent(MainActivity.this, SeachActivity.class);
                startActivity(intent);

                break;
            case R.id.xinwen_ll_id:
                /*****
                 * 新闻
                 * **/
                changeFm(10000);
                // Clearing must come after changeFm and before the new selection is set; in the
                // other order the tab just chosen would lose its highlight.
                initBotomColor();
                xinwen_img_id.setSelected(true);
                xinwen_text_id.setTextColor(getResources().getColor(R.color.chinalco_red));
                break;
            case R.id.shuzibao_ll_id:
                /*****
                 * 数字报
                 * **/
                title_layout.setVisibility(View.GONE);
                // Key 10024 maps to QuotationFragment in changeFm.
                changeFm(10024);
                initBotomColor();
                shuzibao_img_id.setSelected(true);
                shuzibao_text_id.setTextColor(getResources().getColor(R.color.chinalco_red));
                break;
            case R.id.shipin_ll_id:
                /*****
                 * 招聘
                 * **/
                title_layout.setVisibility(View.GONE);
                // Key 10025 maps to RecruitFragment in changeFm.
                changeFm(10025);
                initBotomColor();
                shipin_img_id.setSelected(true);
                shipin_text_id.setTextColor(getResources().getColor(R.color.chinalco_red));
                break;
            case R.id.wo_ll_id:
                /*****
                 * 我的
                 * **/
                title_layout.setVisibility(View.GONE);
                // Key 10023 maps to ZY_RightFragment in changeFm.
                changeFm(10023);
                initBotomColor();
                wo_img_id.setSelected(true);
                wo_text_id.setTextColor(getResources().getColor(R.color.chinalco_red));
                break;
            case R.id.setting_id:
                Intent intent1 = new Intent(MainActivity.this, SystemSettingActivity.class);
                startActivity(intent1);
                break;
        }
    }


    private void initBotomColor() {
        xinwen_img_id.setSelected(false);
        shipin_img_id.setSelected(false);
        shuzibao_img_id.setSelected(false);
        wo_img_id.setSelected(false);

        xinwen_text_id.setTextColor(getResources().getColor(R.color.black_font_color));
        shipin_text_id.setTextColor(getResources().getColor(R.color.black_font_color));
        shuzibao_text_id.setTextColor(getResources().getColor(R.color.black_font_color));
        wo_text_id.setTextColor(getResources().getColor(R.color.black_font_color));
    }


    /**
     * The fragment now on screen; changeFm hides it in the next transaction, so it must not be
     * null when a tab is clicked.
     */
    private Fragment currentFrag;
    /**
     * Holds the last menu key passed to changeFm (such as 10024), not a list index; it is 0 until
     * the first call.
     */
    private int itemSelectPositon = 0;

    /**
     * EventBus delivers this on the main thread because of the method name; the brightness is
     * taken from spu.getIsNight(), so the event only triggers the update.
     */
    public void onEventMainThread(DayNightEvent event) {
        event.ismFlagSelectNight();
        spu.changeAppBrightness(this, spu.getIsNight());
    }


    @Override
    public void onBackPressed() {
        // Back presses are routed to ExitApplication.exit instead of the default finish of this
        // activity.
        ExitApplication.exit(this);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void changeFm(int id) {
        // Hides the current fragment and shows the one for id in a single transaction; fragments
        // are found by tag, so each tab's fragment is built once and then kept hidden. For
        // example, news to quotation to news creates QuotationFragment once, and the second news
        // visit finds the existing tag and shows it.
        LogUtils.i("id-->" + id);
        itemSelectPositon = id;
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(currentFrag);
        // App.menuList must have an entry for id, because its name is read before the switch runs.
        Fragment fragment = fm.findFragmentByTag(App.menuList.get(id).getName());
        if (fragment == null) {
            switch (id) {
                case 10000:
                    fragment = new NewsFragment();
                    break;
                case 10024:
                    fragment = new QuotationFragment();
                    break;
                case 10025:
                    fragment = new RecruitFragment();
                    break;
                case 10023:
                    fragment = new ZY_RightFragment();
                    break;
            }
            ft.add(R.id.root, fragment, App.menuList.get(id).getName());
        } else {
            ft.show(fragment);
        }
        ft.commit();
        // Updated after commit so that the next call hides the fragment that is now on screen.
        currentFrag = fragment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is acted on; the "result" string is read from the
        // returned extras.
        if (requestCode == FILECHOOSER_RESULTCODE) {

        } else if (2 == requestCode) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                LogUtils.i("result--->" + scanResult);
                // Shows a fixed prefix followed by the returned text.
                TUtils.toast("\u626b\u63cf\u5230\u7684\u5185\u5bb9\uff1a" + scanResult);
                //将扫描出的信息显示出来
            }
        }
    }
}
