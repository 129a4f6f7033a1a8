/*
 * Registers an account in three steps on the password-recovery layout: getVerifyCode asks the SMS
 * SDK to text a code to the entered 11-character number, Verify submits the code, and register
 * posts the number and a checked password to the registration API. The SDK reports back through
 * the event handler registered in onActivityCreated, which forwards codes to the Handler so the
 * panel swap and toasts run on the thread that created it. phoneNumber, set only by getVerifyCode,
 * is the number the later two steps send. On success the returned user is saved through spu, a
 * user broadcast is sent and the activity closes.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * description: 注册fragment（沿用找回密码的界面）：短信验证后设置密码 <br/>
 */
public class RegisterFragment extends BaseFragment {
    @ViewInject(R.id.findback_phone)
    private EditText findback_phone;

    @ViewInject(R.id.fpb_et_sms_id)
    private EditText fpb_et_sms_id;

    @ViewInject(R.id.fpb_et_pwd_id)
    private EditText fpb_et_pwd_id;

    @ViewInject(R.id.fpb_et_pwd_id2)
    private EditText fpb_et_pwd_id2;

    @ViewInject(R.id.fpb_ll_veify)
    private LinearLayout fpb_ll_vertify;

    @ViewInject(R.id.fpb_ll_reset)
    private LinearLayout fpb_ll_reset;

    @ViewInject(R.id.title_layout_my)
    private TextView stitle_tv_content;

    private String phoneNumber;

    /**
     * Codes from afterEvent are 445 or 446 for a code request that completed or not, and 444 or
     * 555 for a submitted code accepted or rejected; any other value is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444:
                    fpb_ll_vertify.setVisibility(View.GONE);
                    fpb_ll_reset.setVisibility(View.VISIBLE);
                    TUtils.toast("验证成功");
                    break;
                case 555:
                    TUtils.toast("验证码错误");
                    fpb_et_sms_id.setText("");
                    break;
                case 445:
                    TUtils.toast("验证码获取成功");
                    // Locking the field means a further request can only resend to the same
                    // number, so phoneNumber stays the number the code went to.
                    findback_phone.setEnabled(false);
                    break;
                case 446:
                    TUtils.toast("验证码获取失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.findpwdback_layout, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stitle_tv_content.setText("注册");
        // The callback is registered once the activity exists and removed in onDestroy; events
        // other than requesting and submitting a code send nothing to the handler.
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    handler.sendEmptyMessage(result == SMSSDK.RESULT_COMPLETE ? 445 : 446);
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    handler.sendEmptyMessage(result == SMSSDK.RESULT_COMPLETE ? 444 : 555);
                }
            }
        });
    }

    /**
     * (F) 获取验证码
     */
    @OnClick({R.id.fpb_bt_get})
    private void getVerifyCode(View v) {
        phoneNumber = findback_phone.getText().toString();
        // Only the length is tested, so '1380013800' (10 characters) is refused; the country code
        // is fixed at 86.
        if (phoneNumber.length() != 11) {
            TUtils.toast("手机号位数不对!");
        } else {
            SMSSDK.getVerificationCode("86", phoneNumber);
        }
    }

    /**
     * (F) 进行验证
     */
    @OnClick({R.id.fpb_bt_verify})
    private void Verify(View v) {
        String smscode = fpb_et_sms_id.getText().toString().trim();
        // The code is trimmed first, so blank input is refused here without reaching the SDK.
        if (!"".equals(smscode)) {
            SMSSDK.submitVerificationCode("86", phoneNumber, smscode);
        } else {
            TUtils.toast("请输入验证码！");
        }
    }

    /**
     * (F) 设置密码并注册
     */
    @OnClick(R.id.fpb_bt_submmit)
    private void register(View v) {
        String pwd1 = fpb_et_pwd_id.getText().toString().trim();
        String pwd2 = fpb_et_pwd_id2.getText().toString().trim();
        // Both passwords are trimmed, so 6 to 12 characters pass: 'abc123' (6) is sent, 'abc12'
        // (5) is refused, and outer spaces never count.
        if (pwd1.length() < 6) {
            TUtils.toast("密码不能太短");
        } else if (pwd1.length() > 12) {
            TUtils.toast("密码不能太长");
        } else if (!pwd1.equals(pwd2)) {
            TUtils.toast("俩次密码不一致！");
            fpb_et_pwd_id2.setText("");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", phoneNumber);
            params.addBodyParameter("password", pwd1);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/zl_jhxt/api.php?s=/User/cmsRegister", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            TUtils.toast("网络连接中断");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            LogUtils.e("register-->" + arg0.result);
                            JSONObject obj = FjsonUtil.parseObject(arg0.result);
                            // FjsonUtil returns null for an unparseable body, and then neither
                            // branch runs and no message is shown.
                            if (obj != null && 200 == obj.getIntValue("code")) {
                                // The user is stored before the broadcast so receivers such as the
                                // mine page read the new one from SPUtil.
                                spu.setUser(FjsonUtil.parseObject(obj.getString("data"), UserBean.class));
                                TUtils.toast("注册成功");
                                activity.sendBroadcast(new Intent("com.belvaren.cms.user"));
                                activity.finish();
                            } else if (obj != null) {
                                TUtils.toast(obj.getString("msg"));
                            }
                        }
                    });
        }
    }

    /**
     * (F) 返回
     */
    @OnClick({R.id.title_back_iv})
    private void goback(View view) {
        activity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // This clears every handler registered with the SDK, not just the one added here.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }
}
