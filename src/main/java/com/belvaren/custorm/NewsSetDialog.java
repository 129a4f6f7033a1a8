/*
 * A bottom-anchored dialog, as wide as the display, lets the user pick one of three news text
 * sizes and switch night mode on or off. Both choices are saved through SPUtil and broadcast on
 * the default EventBus as FontSizeEvent or DayNightEvent. The xUtils view fields and click handler
 * are bound in init(), which runs from onCreate. Before that they are null, so no helper may be
 * called earlier. Size buttons are restyled in two steps: clearAllTextColor resets all three, then
 * setTextBackgroudColor highlights the one matching the stored size.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvaren.modle.event.DayNightEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.utils.SPUtil;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class NewsSetDialog extends Dialog {

    private View view;
    private SPUtil spu;
    private Activity activity;
    private boolean mFlagSelectNight;

    public NewsSetDialog(Context context) {
        super(context);
        // The context must be an Activity or this cast throws ClassCastException; the activity
        // supplies the window service, inflater, resources and brightness target.
        this.activity = (Activity) context;
        spu = SPUtil.getInstance();
    }

    public NewsSetDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        spu = SPUtil.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @ViewInject(R.id.news_set_little)
    private TextView news_set_little;

    @ViewInject(R.id.news_set_normal)
    private TextView news_set_normal;

    @ViewInject(R.id.news_set_big)
    private TextView news_set_big;

    @ViewInject(R.id.news_set_confirm)
    private Button news_set_confirm;

    @ViewInject(R.id.news_set_night)
    private ToggleButton news_set_night;

    /**
     * 初始化试图
     */
    private void init() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The display width in pixels becomes the dialog window width below.
        int width = windowManager.getDefaultDisplay().getWidth();
        LogUtils.i("width-->" + width);
        view = LayoutInflater.from(activity).inflate(R.layout.news_settingdialog_layout, null);
        // Injection must follow inflation and precede any use of the annotated fields; it binds
        // the fields and the click method to views in this layout.
        ViewUtils.inject(this, view);
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
        // Highlights the stored size on first show; nothing has been cleared yet, so all buttons
        // start with the layout's own styling.
        setTextBackgroudColor();
        //是否夜间模式
        mFlagSelectNight = spu.getIsNight();
        if (mFlagSelectNight) {
            // The checked state is restored before the listener is attached, so restoring it does
            // not persist, change brightness or post an event.
            news_set_night.setChecked(true);
        } else {
            news_set_night.setChecked(false);
        }
        news_set_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFlagSelectNight = true;
                    setIsNight();
                } else {
                    mFlagSelectNight = false;
                    setIsNight();
                }
            }
        });

    }

    /**
     * 点击夜间模式切换按钮
     */
    private void setIsNight() {
        // The value is saved before the event is posted, so a subscriber reading SPUtil during the
        // post already sees the new mode.
        spu.setIsNight(mFlagSelectNight);
        spu.changeAppBrightness(activity, mFlagSelectNight);
        //发送event到activity
        DayNightEvent dayNightEvent = new DayNightEvent();
        dayNightEvent.setmFlagSelectNight(mFlagSelectNight);
        EventBus.getDefault().post(dayNightEvent);
    }

    @OnClick({R.id.news_set_little, R.id.news_set_normal, R.id.news_set_big, R.id.news_set_confirm})
    private void click(View view) {
        // Every click resets all three buttons first, so after the call at the end only the stored
        // size is highlighted.
        clearAllTextColor();
        switch (view.getId()) {
            case R.id.news_set_little:
                // These sizes must match the case labels in setTextBackgroudColor. For example,
                // tapping big stores 22 and posts 22, and case 22 then highlights the big button.
                spu.setTextSize(16);
                postEvent(16);
                break;
            case R.id.news_set_normal:
                spu.setTextSize(19);
                postEvent(19);
                break;
            case R.id.news_set_big:
                spu.setTextSize(22);
                postEvent(22);
                break;
            case R.id.news_set_confirm:
                // Confirm only closes the dialog; size choices were already saved and posted on
                // each tap.
                dismiss();
                break;
        }
        setTextBackgroudColor();
    }

    //设置选中字体大小
    private void setTextBackgroudColor() {
        int textSize = spu.getTextSize();
        // Any stored value other than 16, 19 or 22 falls to the default branch and highlights the
        // normal button.
        switch (textSize) {
            case 16:
                news_set_little.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_little.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 19:
                news_set_normal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_normal.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 22:
                news_set_big.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_big.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            default:
                news_set_normal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_normal.setTextColor(activity.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * 初始化字体大小风格
     */
    private void clearAllTextColor() {
        // Restores the unselected shape and blue text on all three buttons.
        news_set_little.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape));
        news_set_little.setTextColor(activity.getResources().getColor(R.color.set_blue_color));
        news_set_normal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape));
        news_set_normal.setTextColor(activity.getResources().getColor(R.color.set_blue_color));
        news_set_big.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape));
        news_set_big.setTextColor(activity.getResources().getColor(R.color.set_blue_color));
    }

    /**
     * Subscribers receive only the numeric size; it was saved to SPUtil before this call.
     */
    private void postEvent(int fontSize) {
        FontSizeEvent event = new FontSizeEvent();
        event.setFontSize(fontSize);
        EventBus.getDefault().post(event);
    }

}
