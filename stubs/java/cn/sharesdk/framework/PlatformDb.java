// Stand-in for ShareSDK (a third-party sign-in service, not rebuilt): lets the app's code run; each platform answers with a local account. Only the members the app calls.
package cn.sharesdk.framework;

/** The signed-in account of one platform; empty while the platform is not valid. */
public class PlatformDb {
    private final String platformName;
    String userId;
    String userName;
    String userGender;
    String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
