/*
 * Shows a reply box for an item passed in through the launching intent and posts the typed text as
 * a comment. onCreate reads a ReplayBean and a tid string from the intent, and the bean is also
 * written to and read back from the instance state so the request fields survive the activity
 * being recreated. Tapping send checks for a logged-in user and non-empty text, then sendComment
 * posts the bean's identifiers with the text. On a 200 code it posts a CommentRefreshEvent on the
 * default EventBus and closes, so subscribers to that event can reload. Tapping the background
 * closes without sending.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.utils.AAnim;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class ReplyActivity extends MBaseActivity {

    @ViewInject(R.id.rl_bg_id)
    private RelativeLayout rl_bg_id;
    @ViewInject(R.id.zq_reply_et_content)
    private EditText zq_reply_et_content;
    /**
     * Supplies every identifier sent with the comment (uid, nid, tid, type and an optional cid),
     * so it has to be non-null by the time send is tapped.
     */
    private ReplayBean bean;
    private String     tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_reply_layout);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the same "replay" key as onSaveInstanceState, so a value from the intent and a
            // restored value are read the same way.
            bean = (ReplayBean) intent.getSerializableExtra("replay");
            tid = intent.getStringExtra("tid");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("replay", bean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved bean is used only when onCreate got none from the intent; an intent value is
        // kept as it is.
        if (bean == null) {
            bean = (ReplayBean) savedInstanceState.getSerializable("replay");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @OnClick({R.id.zq_reply_tv_send, R.id.rl_bg_id})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.rl_bg_id:
                finish();
                break;
            case R.id.zq_reply_tv_send:
                // spu comes from the base class. With no user the visitor is sent to login
                // instead, and this screen stays open, so the typed text is still there on return.
                if (spu.getUser() == null) {
                    TUtils.toast("请登录");
                    Intent intent = new Intent(ReplyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    AAnim.ActivityStartAnimation(ReplyActivity.this);
                } else {
                    String comment = zq_reply_et_content.getText().toString();
                    // Only an exactly empty string is rejected; text made only of spaces is still
                    // sent.
                    if (comment == null || "".equals(comment)) {
                        TUtils.toast("输入的内容不能为空");
                    } else {
                        sendComment(comment);
                    }
                }
                break;
        }
    }


    //核心代码,发送评论
    private void sendComment(String content) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", bean.getUid());
        params.addBodyParameter("nid", bean.getNid());
        params.addBodyParameter("tid", bean.getTid());
        params.addBodyParameter("type", bean.getType());
        params.addBodyParameter("content", content);
        // cid is added only when the bean carries one; otherwise the parameter is left out of the
        // body entirely rather than sent empty.
        if (bean.getCid() != null) {
            params.addBodyParameter("cid", bean.getCid());
        }
        params.addBodyParameter("siteid", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks close the dialog opened at the start of sendComment before doing
                // anything else, so no response path leaves it showing.
                disMissDialog();
                LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                JSONObject object;
                try {
                    // An unparsable or empty body shows a toast and leaves the screen open; the
                    // dialog has already been dismissed above.
                    object = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    TUtils.toast("服务器错误");
                    return;
                }
                if (object == null) {
                    TUtils.toast("服务器错误");
                    return;
                }
                // getIntValue gives 0 when "code" is missing, which lands in the failure branch.
                // The refresh event is posted before finish, so subscribers hear of the new
                // comment even though this screen closes.
                if (200 == (object.getIntValue("code"))) {
                    TUtils.toast("评论成功");
                    CommentRefreshEvent mEvent = new CommentRefreshEvent();
                    mEvent.setRefresh(true);
                    EventBus.getDefault().post(mEvent);
                    finish();
                } else {
                    TUtils.toast("评论失败！");
                }
            }
        });
    }

}
