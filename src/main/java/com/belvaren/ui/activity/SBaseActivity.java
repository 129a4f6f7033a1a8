package com.belvaren.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Simple base of the screens with a plain title bar.
 */
public class SBaseActivity extends Activity {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
