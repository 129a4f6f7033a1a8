/*
 * Screen for resetting a forgotten password or changing the current one; the "type" argument picks
 * the mode. In reset mode the user requests an SMS code for a phone number, and a 120-second
 * countdown locks the request button. Submitting a correct code swaps the verify panel for the
 * password panel. In change mode that step is skipped and the user's stored phone number is filled
 * in. The SMSSDK callbacks and a Timer post numbered messages to one Handler, which updates the
 * views, and changePassword then validates the fields and sends one of two POST requests.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 找回密码fragment <br/>
 */
public class FindbackpwdFragment extends BaseFragment {
    @ViewInject(R.id.findpwdback_root_ll)
    private LinearLayout findpwdback_root_ll;

    @ViewInject(R.id.findback_phone)
    private EditText findback_phone;

    @ViewInject(R.id.fpb_et_pwd_id)
    private EditText fpb_et_pwd_id;

    @ViewInject(R.id.fpb_et_sms_id)
    private EditText fpb_et_sms_id;

    @ViewInject(R.id.fpb_et_pwd_id2)
    private EditText fpb_et_pwd_id2;
    @ViewInject(R.id.fpb_et_pwd_id3)
    private EditText fpb_et_pwd_id3;
    @ViewInject(R.id.fpb_bt_verify)
    private Button fpb_bt_verify;

    @ViewInject(R.id.fpb_bt_submmit)
    private Button fpb_bt_submmit;

    @ViewInject(R.id.fpb_ll_veify)
    private LinearLayout fpb_ll_vertify;

    @ViewInject(R.id.fpb_ll_reset)
    private LinearLayout fpb_ll_reset;

    @ViewInject(R.id.fpb_bt_get)
    private TextView fpb_bt_get;

    @ViewInject(R.id.title_layout_my)
    private TextView stitle_tv_content;

    @ResInject(id = R.string.smsappkey, type = ResType.String)
    private String smsappkey;

    @ResInject(id = R.string.smsappsecret, type = ResType.String)
    private String smsappsecret;
    /**
     * Drives the countdown by posting message 333 once a second. startTime replaces it, and
     * resetTimer and onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Seconds left on the get-code button. A 333 tick decrements it and resetTimer restores it to
     * 120.
     */
    private int t = 120;
    /**
     * 2：修改密码，其他：找回密码
     */
    private int type;
    /**
     * Captured only when a code is requested, and reused by Verify and findPwd. Later edits to the
     * phone field have no effect until the next request.
     */
    private String phoneNumber;
    private boolean isverify;
    /**
     * Progress dialog, created on first use and reused by every request.
     */
    private CustomProgressDialog dialog;

    /**
     * Receives the SMSSDK results and the Timer ticks and applies them to the views, so every UI
     * change from those sources goes through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent when code submission completes, so the verify panel is replaced by the
                // password panel.
                case 444:
                    disMissDialog();
                    verifyCorrect();
                    TUtils.toast("验证成功");
                    break;
                // Sent when code submission fails. The code field is cleared and the countdown is
                // reset so a new code can be requested at once.
                case 555:
                    TUtils.toast("验证码错误");
                    fpb_et_sms_id.setText("");
                    disMissDialog();
                    resetTimer();
                    break;
                // Timer tick. The first tick shows "120秒" and leaves t at 119. After the tick that
                // shows "0秒", t becomes -1 and resetTimer runs, so 121 values are displayed.
                case 333:
                    disMissDialog();
                    fpb_bt_get.setText(t + "秒");
                    t--;
                    if (t < 0) {
                        resetTimer();
                    }
                    break;
                // Sent when the code request succeeds, which starts the countdown.
                case 445:
                    TUtils.toast("验证码获取成功");
                    disMissDialog();
                    startTime();
                    break;
                // Sent when the code request fails. The button is made clickable again because
                // getVerifyCode disabled it.
                case 446:
                    TUtils.toast("验证码获取失败");
                    disMissDialog();
                    resetTimer();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the get-code controls to their idle state: timer stopped, retry label, grey
     * background, button clickable, phone field editable and t back to 120.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
        fpb_bt_get.setText("重新获取");
        fpb_bt_get.setBackgroundResource(R.drawable.zq_special_greyborder_selector);
        fpb_bt_get.setClickable(true);
        findback_phone.setEnabled(true);
        t = 120;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.findpwdback_layout, container,
                false);
        // Binds the view fields, the click methods and the @ResInject strings before
        // onActivityCreated reads them.
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stitle_tv_content.setText("找回密码");
        // getArguments() is null when no Bundle was set, so the fragment must be created with
        // arguments. A missing "type" key falls back to 1, which is reset mode.
        type = getArguments().getInt("type", 1);
        if (2 == type) {
            // Change mode opens on the password panel and shows the third field for the repeated
            // new password.
            verifyCorrect();
            fpb_et_pwd_id3.setVisibility(View.VISIBLE);
            fpb_et_pwd_id3.setHint("再次输入新密码");
            fpb_et_pwd_id.setHint("旧密码");
            fpb_et_pwd_id2.setHint("新密码");
            stitle_tv_content.setText("修改密码");
            LogUtils.e("mobile-->" + spu.getUser().getMobile());
            findback_phone.setText(spu.getUser().getMobile());
        }
        // The app key and secret come from the @ResInject fields.
        SMSSDK.initSDK(activity, smsappkey, smsappsecret);
        // 注册一个事件回调，用于处理发送验证码和验证的结果
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        handler.sendEmptyMessage(445);
                    } else if (result == SMSSDK.RESULT_ERROR) {
                        handler.sendEmptyMessage(446);
                    }
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        handler.sendEmptyMessage(444);
                    } else if (result == SMSSDK.RESULT_ERROR) {
                        handler.sendEmptyMessage(555);
                    }
                }
            }
        });
    }

    /**
     * (F) 获取验证码
     *
     * @param v
     */
    @OnClick({R.id.fpb_bt_get})
    private void getVerifyCode(View v) {
        // Only emptiness and a length of exactly 11 characters are checked; the characters
        // themselves are not.
        phoneNumber = findback_phone.getText().toString();
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            if (phoneNumber.length() != 11) {
                TUtils.toast("手机号位数不对!");
            } else {
                // Disabled before the request so repeated taps send only one. resetTimer makes it
                // clickable again after a failure or when the countdown ends.
                fpb_bt_get.setClickable(false);
                showDialog();
                SMSSDK.getVerificationCode("86", phoneNumber);
            }
        } else {
            TUtils.toast("请输入手机号！");
        }
    }

    /**
     * (F) 进行验证
     *
     * @param v
     */
    @OnClick({R.id.fpb_bt_verify})
    private void Verify(View v) {
        // After trim, a code made only of spaces counts as empty.
        String smscode = fpb_et_sms_id.getText().toString().trim();
        if (smscode != null && !"".equals(smscode)) {
            showDialog();
            // Verifies against phoneNumber from the last code request, not the current contents of
            // the phone field.
            SMSSDK.submitVerificationCode("86", phoneNumber, smscode);
        } else {
            TUtils.toast("请输入验证码！");
        }


    }

    /**
     * (F) 验证正确
     */
    private void verifyCorrect() {
        // Also called directly in change mode to skip the SMS step.
        fpb_ll_vertify.setVisibility(View.GONE);
        fpb_ll_reset.setVisibility(View.VISIBLE);
    }

    /**
     * (F) 重置密码或修改密码
     *
     * @param v
     */
    @OnClick(R.id.fpb_bt_submmit)
    private void changePassword(View v) {
        // trim() makes passwords made only of spaces count as empty; the null checks below never
        // fail because toString() does not return null.
        String pwd1 = fpb_et_pwd_id.getText().toString().trim();
        String pwd2 = fpb_et_pwd_id2.getText().toString().trim();
        String pwd3 = fpb_et_pwd_id3.getText().toString().trim();
        // Change mode checks old, new and repeated passwords for emptiness in that order, then
        // that new equals repeat, then a length of 6 to 12 inclusive. For example, 5 characters
        // are rejected, 6 pass and 13 are rejected.
        if (type == 2) {
            if (pwd1 != null && !"".equals(pwd1)) {
                if (pwd2 != null && !"".equals(pwd2)) {
                    if (pwd3 != null && !"".equals(pwd3)) {
                        if (!pwd2.equals(pwd3)) {
                            TUtils.toast("两次输入结果不一致");
                        } else {
                            if (pwd2.length() < 6) {
                                TUtils.toast("密码不能太短");
                            } else {
                                if (pwd2.length() > 12) {
                                    TUtils.toast("密码不能太长");
                                } else {
                                    changePwd(pwd1, pwd2);
                                }
                            }
                        }
                    } else {
                        TUtils.toast("请再次输入新密码");
                    }
                } else {
                    TUtils.toast("请输入新密码");
                }
            } else {
                TUtils.toast("请输入旧密码");
            }
        } else {
            // Reset mode checks the length of the first password before the confirmation and
            // ignores the third field. A mismatch clears both fields.
            if (pwd1 != null && !"".equals(pwd1)) {
                if (pwd1.length() < 6) {
                    TUtils.toast("密码不能太短");
                    return;
                } else if (pwd1.length() > 12) {
                    TUtils.toast("密码不能太长");
                    return;
                } else {
                    if (pwd2 != null && !"".equals(pwd2)) {
                        if (!pwd1.equals(pwd2)) {
                            TUtils.toast("俩次密码不一致！");
                            fpb_et_pwd_id.setText("");
                            fpb_et_pwd_id2.setText("");
                            return;
                        }
                        // At this point pwd2 equals pwd1, so either value could be sent.
                        findPwd(pwd2);
                    } else {
                        TUtils.toast("请输入确认密码");
                    }
                }
            } else {
                TUtils.toast("请输入密码");
            }
        }
    }

    /**
     * (F) 开始计时器
     */
    private void startTime() {
        // Locks the phone field and the button so the number cannot change while a code is
        // pending.
        fpb_bt_get.setBackgroundResource(R.drawable.register_getsms_shape);
        findback_phone.setEnabled(false);
        fpb_bt_get.setClickable(false);
        // A cancelled Timer cannot schedule new tasks, so the old one is stopped and a new Timer
        // is created each time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(333);
            }
        };
        // A delay of 0 shows the first tick immediately, then one tick every 1000 ms.
        timer.schedule(tt, 0, 1000);
    }

    /**
     * (F) 返回
     *
     * @param view
     */
    @OnClick({R.id.title_back_iv})
    private void goback(View view) {
        activity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread and the SMS callbacks so no messages arrive for views that are
        // being destroyed.
        if (timer != null) {
            timer.cancel();
        }
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity, false);
        }
        dialog.show();
    }

    private void disMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the uid from the stored user together with the old and new passwords.
     */
    private void changePwd(String oldpwd, String newPwd) {
        showDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("old_pwd", oldpwd);
        params.addBodyParameter("new_pwd", newPwd);
        params.addBodyParameter("ignore_oldpw", "0");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/zl_jhxt/api.php?s=/User/cmsChangePwd", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        disMissDialog();
                        LogUtils.e("changePwd-->" + arg0.result);
                        JSONObject obj = FjsonUtil.parseObject(arg0.result);
                        // A null parse result or any code other than 200 falls into the failure
                        // branch. The server's "msg" is shown when the response parsed.
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            TUtils.toast("修改密码成功");
                            activity.finish();
                        } else {
                            TUtils.toast("修改密码失败");
                            if (obj != null) {
                                TUtils.toast(obj.getString("msg"));
                            }
                        }
                    }
                });
    }

    /**
     * Starts from the shared base params and adds the phone number captured when the code was
     * requested.
     */
    private void findPwd(String newPwd) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("mobile", phoneNumber);
        params.addBodyParameter("password", newPwd);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/zl_jhxt/api.php?s=/User/cmsResetPwd", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        disMissDialog();
                        LogUtils.e("findpwdback-getcode->" + arg0.result);
                        JSONObject obj = FjsonUtil.parseObject(arg0.result);
                        // Success closes the whole activity. Failure shows only a generic toast,
                        // without the server message that changePwd shows.
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            TUtils.toast("修改密码成功");
                            activity.finish();
                        } else {
                            TUtils.toast("修改密码失败");
                        }
                    }
                });
    }
}
