// Stand-in for ShareSDK (a third-party sign-in service, not rebuilt): lets the app's code run; each platform answers with a local account. Only the members the app calls.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "微博本地用户");
    }
}
