/*
 * Feedback form that collects an email address and the suggestion text, then posts them to the
 * feedback endpoint with a fixed siteid of "1". commit trims both inputs and checks the email
 * first, then the content. It shows a toast for the first one that is empty; otherwise it shows
 * the progress dialog and calls suggest. suggest builds on the params returned by
 * RequestParamsUtils.getParams and dismisses the dialog in both callbacks.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserSuggestActivity extends MBaseActivity {
    @ViewInject(R.id.email_user_suggest)
    private EditText email_user_suggest;

    @ViewInject(R.id.title_user_suggest)
    private EditText title_user_suggest;

    @ViewInject(R.id.content_user_suggest)
    private EditText content_user_suggest;

    @ViewInject(R.id.title_layout_my)
    private TextView title_layout_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_suggest);

        ViewUtils.inject(this);

        // The title and the content hint are set in code rather than taken from the layout.
        title_layout_my.setText("建议反馈");

        content_user_suggest.setHint("请输入您的建议（200字以内）");
    }

    /**
     * 返回的点击方法
     */
    @OnClick(R.id.btn_title_back)
    private void goback(View v) {
        try {
            // Exceptions from onBackPressed are caught and printed instead of crashing the screen.
            activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交建议
     *
     * @param v
     */
    @OnClick(R.id.btn_commit_user_suggest)
    private void commit(View v) {

        // Trimming makes input made only of spaces count as empty, so it fails the checks below.
        String s_email = email_user_suggest.getText().toString().trim();
        String s_content = content_user_suggest.getText().toString().trim();

        // The email is checked before the content, so when both are empty only "请输入邮箱" appears.
        if (s_email== null || "".equals(s_email)){

            TUtils.toast("请输入邮箱");
        }else if (s_content== null || "".equals(s_content)){

            TUtils.toast("请输入内容");
        }else {

            // The dialog is shown before the request; the callbacks in suggest dismiss it on
            // failure and on success.
            showDialog();

            suggest(s_email,s_content);
        }
    }




    private void suggest(String email,String content) {
        // Starts from the params returned by RequestParamsUtils and adds siteid, Email and content
        // to them.
        RequestParams params = RequestParamsUtils.getParams();

        params.addBodyParameter("siteid", "1");

        params.addBodyParameter("Email", email);
        params.addBodyParameter("content", content);
        String url = "http://api.example/app/api.php?s=/Configs/setFeedback";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog and shows no message.
                        disMissDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        disMissDialog();

                        JSONObject obj = FjsonUtil
                                .parseObject(responseInfo.result);
                        if (obj != null) {
                            // Both branches show the server's msg, so the user sees the server's
                            // text whatever the code; the form is neither cleared nor closed.
                            if (200 == obj.getIntValue("code")) {
                                TUtils.toast(obj
                                        .getString("msg"));

                            } else {
                                TUtils.toast(obj
                                        .getString("msg"));
                            }
                        }


                    }
                });
    }
}
