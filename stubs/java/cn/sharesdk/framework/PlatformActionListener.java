// Stand-in for ShareSDK (a third-party sign-in service, not rebuilt): lets the app's code run; each platform answers with a local account. Only the members the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
