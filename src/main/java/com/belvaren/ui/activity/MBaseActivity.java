package com.belvaren.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.db.DbHelper;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: the shared helpers, set before the subclass's onCreate code, and one
 * progress dialog that is reused.
 */
public class MBaseActivity extends Activity {

    protected Activity activity;
    protected SPUtil spu;
    protected HttpUtils httpUtils;
    protected ImageLoader mImageLoader;
    protected DbHelper dbHelper;

    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        mImageLoader = ImageLoader.getInstance();
        dbHelper = new DbHelper(this);
    }

    /**
     * Not generic, so that showAtLocation(findViewById(...), ...) picks the View overload.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity, false);
        }
        dialog.show();
    }

    /**
     * Safe to call when no dialog was shown.
     */
    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        disMissDialog();
        super.onDestroy();
    }
}
