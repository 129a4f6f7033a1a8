// Stand-in for ShareSDK (a third-party sign-in service, not rebuilt): lets the app's code run; each platform answers with a local account. Only the members the app calls.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One sign-in platform. showUser signs in the platform's local account and reports it to the
 * listener as ACTION_USER_INFOR on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db;
    private final String localNickname;
    private boolean valid;
    private PlatformActionListener listener;

    protected Platform(String name, String localNickname) {
        this.db = new PlatformDb(name);
        this.localNickname = localNickname;
    }

    public String getName() {
        return db.getPlatformNname();
    }

    public boolean isValid() {
        return valid;
    }

    /** No client or browser sign-in here, so the choice changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void removeAccount() {
        valid = false;
        db.userId = null;
        db.userName = null;
        db.userGender = null;
        db.userIcon = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        db.userId = getName().toLowerCase() + "_local_user";
        db.userName = localNickname;
        db.userGender = "m";
        db.userIcon = "http://news.example/img/avatar.png";
        valid = true;
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        res.put("gender", db.userGender);
        res.put("icon", db.userIcon);
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            });
        }
    }
}
