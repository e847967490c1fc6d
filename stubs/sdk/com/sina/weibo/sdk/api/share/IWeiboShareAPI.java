// Stand-in for the Weibo share SDK's API: hands shares to the Weibo app (com.sina.weibo).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    void registerApp();

    // Whether the Weibo app is installed.
    boolean isWeiboAppSupportAPI();

    // The installed Weibo app's version code, -1 if it is not installed.
    int getWeiboAppSupportAPI();

    // Reads the int extra "errCode" and the String extra "errMsg"; false if the intent has no errCode.
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    // Starts the Weibo app's share screen; false if it could not be started.
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
