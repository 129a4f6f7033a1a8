package com.belvaren.zhonglv.wxapi;

import android.content.Context;
import android.content.Intent;

/**
 * Sharing through the system share sheet.
 */
public class SharedUtil {

    /**
     * Offers the title and link to the apps that take text (the flag, platform and image are not
     * used by the share sheet).
     */
    public static void showShares(boolean silent, String platform, String title, String url, String imageUrl, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        context.startActivity(Intent.createChooser(send, "分享"));
    }
}
