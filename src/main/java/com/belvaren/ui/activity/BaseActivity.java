/*
 * Base for screens that host fragments. onCreate sets the support FragmentManager and the shared
 * SPUtil instance, so subclasses can use fm and spu only after calling super.onCreate.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belvaren.utils.SPUtil;

/**
 * Base of the screens that host fragments.
 */
public class BaseActivity extends FragmentActivity {

    protected FragmentManager fm;
    protected SPUtil spu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        spu = SPUtil.getInstance();
    }
}
