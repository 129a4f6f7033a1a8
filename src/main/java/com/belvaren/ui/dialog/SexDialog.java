/*
 * A Dialog that shows the pw_set_sex layout and nothing more; both constructors and onCreate set
 * that same content view, and it adds no listeners or state of its own.
 */
package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.belvaren.zhonglv.R;

/**
 * 设置性别的对话框
 *
 */
public class SexDialog extends Dialog {
    private Context context;

    public SexDialog(Context context) {
        super(context);
        setContentView(R.layout.pw_set_sex);


    }

    public SexDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.pw_set_sex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw_set_sex);
    }
}
