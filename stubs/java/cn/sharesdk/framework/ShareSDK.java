// Stand-in for ShareSDK (a third-party sign-in service, not rebuilt): lets the app's code run; each platform answers with a local account. Only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Platform[] PLATFORMS = {new QQ(), new Wechat(), new SinaWeibo()};

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        for (Platform p : PLATFORMS) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }
}
