package com.belvaren.ui.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;

/**
 * Base of the app's fragments: the host activity and the shared helpers, set when attached.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;
    protected SPUtil spu;
    protected HttpUtils httpUtils;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
    }
}
