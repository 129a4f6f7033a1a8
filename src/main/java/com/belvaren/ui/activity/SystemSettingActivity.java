/*
 * Settings screen where the user picks one of three text sizes and can open the feedback screen.
 * On creation it injects the views and highlights the option that matches the size read from spu.
 * Tapping a size option does four things in order: it clears every highlight, highlights the
 * tapped option, stores its size through spu, and posts a FontSizeEvent on the default EventBus.
 * The sizes are 16 for small, 19 for normal and 22 for big.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class SystemSettingActivity extends MBaseActivity {
    @ViewInject(R.id.tv_big_activity_systemsetting)
    private TextView setTextView_big;//大
    @ViewInject(R.id.tv_normal_activity_systemsetting)
    private TextView setTextView_normal;//正常
    @ViewInject(R.id.tv_little_activity_systemsetting)
    private TextView setTextView_litle;//小
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        ViewUtils.inject(this);
        // Highlights the option of the stored size (16 small, 22 big, else normal).
        int size = spu.getTextSize();
        (size == 16 ? setTextView_litle : size == 22 ? setTextView_big : setTextView_normal)
                .setTextColor(getResources().getColor(R.color.cyol_bg));
    }

    @OnClick(R.id.ll_suggest_activity_systemsetting)
    public void Suggest(View v) {
        // Opens the feedback form and then applies the shared start animation to this activity.
        Intent intent = new Intent(this, UserSuggestActivity.class);
        startActivity(intent);
        AAnim.ActivityStartAnimation(activity);
    }

    @OnClick({R.id.tv_little_activity_systemsetting, R.id.tv_normal_activity_systemsetting, R.id.tv_big_activity_systemsetting})
    public void fontChangClick(View v) {
        // Every option is reset first so that only the tapped one stays highlighted; without this,
        // earlier choices would keep the highlight color.
        clearAllTextColor();
        switch (v.getId()) {
            case R.id.tv_little_activity_systemsetting:
                setTextView_litle.setTextColor(getResources().getColor(R.color.cyol_bg));
                // The stored value must match what onCreate checks. 16 and 22 are tested there,
                // and 19 reaches the normal option through the else branch.
                spu.setTextSize(16);
                // The new size is saved before the event is posted, so the stored value and the
                // event carry the same number.
                postEvent(16);
                break;
            case R.id.tv_normal_activity_systemsetting:
                setTextView_normal.setTextColor(getResources().getColor(R.color.cyol_bg));
                spu.setTextSize(19);
                postEvent(19);
                break;
            case R.id.tv_big_activity_systemsetting:
                setTextView_big.setTextColor(getResources().getColor(R.color.cyol_bg));
                spu.setTextSize(22);
                postEvent(22);
                break;
        }
    }

    /**
     * Puts all three options back to title_color, the plain color.
     */
    private void clearAllTextColor() {
        setTextView_litle.setTextColor(getResources().getColor(R.color.title_color));
        setTextView_normal.setTextColor(getResources().getColor(R.color.title_color));
        setTextView_big.setTextColor(getResources().getColor(R.color.title_color));
    }

    /**
     * Wraps the size in a FontSizeEvent and posts it on the default EventBus; only subscribers
     * registered on that bus receive it.
     */
    private void postEvent(int textSize) {
        FontSizeEvent event = new FontSizeEvent();
        event.setFontSize(textSize);
        EventBus.getDefault().post(event);
    }

    /**
     * 返回的点击方法
     */
    @OnClick(R.id.btn_title_back)
    public void goback(View v){
        // Any exception from onBackPressed is caught and printed, so the tap cannot crash the
        // screen.
        try {
        	activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
