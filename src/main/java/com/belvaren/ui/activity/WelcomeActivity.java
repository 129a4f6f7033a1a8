package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the main screen and closes itself. The XF_* pages opened from a link
 * return here.
 */
public class WelcomeActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
