/*
 * Hosts the login flow in the content view. The login fragment is shown first, and register and
 * password recovery replace it on the back stack.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvaren.ui.fragments.FindbackpwdFragment;
import com.belvaren.ui.fragments.LoginFragment;
import com.belvaren.ui.fragments.RegisterFragment;

/**
 * 登录：显示登录界面，注册和找回密码压入返回栈
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start. After recreation the FragmentManager
		// restores the fragments itself, so adding again would stack a second login screen.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(android.R.id.content, new LoginFragment()).commit();
		}
	}

	public void toRegisterFm() {
		showFm(new RegisterFragment());
	}

	public void toFindbackpwdFm() {
		Bundle args = new Bundle();
		// Passes type 1 in the arguments for FindbackpwdFragment to read.
		args.putInt("type", 1);
		Fragment fragment = new FindbackpwdFragment();
		fragment.setArguments(args);
		showFm(fragment);
	}

	private void showFm(Fragment fragment) {
		// Using replace together with addToBackStack means Back returns to the previous fragment
		// instead of closing the activity.
		fm.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
	}
}
