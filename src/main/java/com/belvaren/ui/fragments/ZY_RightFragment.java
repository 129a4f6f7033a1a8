/*
 * Fills the mine page from SPUtil. setUser shows the stored user's nickname and circular avatar,
 * or a login prompt and the default image when there is none. onActivityCreated registers the
 * receiver for the user and quit actions on the hosting activity and calls setUser once, and
 * onDestroy unregisters it. onclick opens collection, push messages, settings, suggestions and
 * about for anyone. The header, account, activity, bind and forum rows need a user and otherwise
 * lead to the login screen.
 */
package com.belvaren.ui.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.AboutUsActivity;
import com.belvaren.ui.activity.AccountSetActivity;
import com.belvaren.ui.activity.ActivitisActivity;
import com.belvaren.ui.activity.BindAccountActivity;
import com.belvaren.ui.activity.CollotionActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyPMColAvtivity;
import com.belvaren.ui.activity.SystemSettingActivity;
import com.belvaren.ui.activity.UserBindActivity;
import com.belvaren.ui.activity.UserSuggestActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的: the user (nickname and avatar, or a login prompt) and the rows to the user's screens.
 * A login, a change of the user or a logout is broadcast, and the page then shows the user again.
 */
public class ZY_RightFragment extends BaseFragment {

    @ViewInject(R.id.mine_avatar_iv)
    private ImageView mine_avatar_iv;
    @ViewInject(R.id.mine_nickname_tv)
    private TextView mine_nickname_tv;

    /**
     * The action is not checked: both registered actions simply make the page re-read the user.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUser();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvaren.cms.user");
        filter.addAction("com.belvaren.cms.quit");
        activity.registerReceiver(br, filter);
        // Called directly as well, since the receiver only reacts to broadcasts sent after it is
        // registered.
        setUser();
    }

    private void setUser() {
        UserBean user = spu.getUser();
        if (user == null) {
            mine_nickname_tv.setText("点击登录");
            // Set directly, without the image loader, since there is no avatar path to load.
            mine_avatar_iv.setImageResource(R.drawable.default_img);
        } else {
            mine_nickname_tv.setText(user.getNickname());
            // Circllogo crops to a circle and shows the default image while loading, for an empty
            // path or when loading fails.
            ImageLoader.getInstance().displayImage(user.getAvatar_path(), mine_avatar_iv,
                    DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Circllogo));
        }
    }

    @OnClick({R.id.mine_user_ll, R.id.mine_account_tv, R.id.mine_collection_tv, R.id.mine_activity_tv,
            R.id.mine_bind_tv, R.id.mine_forum_tv, R.id.mine_pushmsg_tv, R.id.mine_setting_tv,
            R.id.mine_suggest_tv, R.id.mine_about_tv})
    private void onclick(View v) {
        Intent intent = new Intent();
        // Read at tap time, so the login check sees whatever SPUtil holds now.
        UserBean user = spu.getUser();
        switch (v.getId()) {
            case R.id.mine_collection_tv:
                // Without a user the favourites come from the local table.
                intent.setClass(activity, CollotionActivity.class);
                break;
            case R.id.mine_pushmsg_tv:
                intent.setClass(activity, MyPMColAvtivity.class);
                break;
            case R.id.mine_setting_tv:
                intent.setClass(activity, SystemSettingActivity.class);
                break;
            case R.id.mine_suggest_tv:
                intent.setClass(activity, UserSuggestActivity.class);
                break;
            case R.id.mine_about_tv:
                intent.setClass(activity, AboutUsActivity.class);
                break;
            // Reached by the header, account, activity, bind and forum rows; for a logged-in user
            // the header and account rows both open account settings.
            default:
                // The other screens read the user.
                if (user == null) {
                    TUtils.toast("请登录");
                    intent.setClass(activity, LoginActivity.class);
                } else if (v.getId() == R.id.mine_activity_tv) {
                    intent.setClass(activity, ActivitisActivity.class);
                } else if (v.getId() == R.id.mine_bind_tv) {
                    intent.setClass(activity, BindAccountActivity.class);
                } else if (v.getId() == R.id.mine_forum_tv) {
                    // With a forum account the user binds it ("have"); without one fills in a name ("Nohave").
                    new AlertDialog.Builder(activity).setItems(new String[]{"已有论坛帐号", "没有论坛帐号"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent bind = new Intent(activity, UserBindActivity.class);
                                    bind.putExtra("type", which == 0 ? "have" : "Nohave");
                                    // Started from the fragment with request code 100, so the
                                    // result returns to this fragment rather than only to the
                                    // activity.
                                    startActivityForResult(bind, 100);
                                    AAnim.ActivityStartAnimation(activity);
                                }
                            }).show();
                    // Returns before startActivity, since the intent has no target on this path
                    // and the dialog starts its own activity once an item is chosen.
                    return;
                } else {
                    intent.setClass(activity, AccountSetActivity.class);
                }
        }
        startActivity(intent);
        // Runs right after startActivity, which is when the fade pair is applied to the
        // transition.
        AAnim.ActivityStartAnimation(activity);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated; without it the receiver would stay
        // registered on the activity.
        activity.unregisterReceiver(br);
        super.onDestroy();
    }
}
