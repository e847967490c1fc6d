// Stand-in for the Weibo share SDK's factory of its API.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    private static final String WEIBO = "com.sina.weibo";

    // A share is an ACTION_SEND to the Weibo app: EXTRA_TEXT the text, and for a multi message
    // EXTRA_SUBJECT the page title, "url" the page link and "image" the image Bitmap.
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            // registerApp does nothing in this stub, while the Weibo SDK registers the app key
            // with the Weibo client.
            @Override
            public void registerApp() {
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return getWeiboAppSupportAPI() != -1;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                try {
                    return context.getPackageManager().getPackageInfo(WEIBO, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return -1;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (!intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("errCode", 0);
                response.errMsg = intent.getStringExtra("errMsg");
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                return send(activity, share().putExtra(Intent.EXTRA_TEXT, request.message.mediaObject.text));
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                // All three parts are needed here: a null text, web page or image object throws
                // NullPointerException, while the Weibo SDK sends a message holding only some.
                WeiboMultiMessage m = request.multiMessage;
                return send(activity, share()
                        .putExtra(Intent.EXTRA_TEXT, m.textObject.text)
                        .putExtra(Intent.EXTRA_SUBJECT, m.mediaObject.title)
                        .putExtra("url", m.mediaObject.actionUrl)
                        .putExtra("image", m.imageObject.bitmap));
            }
        };
    }

    private static Intent share() {
        return new Intent(Intent.ACTION_SEND).setPackage(WEIBO).setType("text/plain");
    }

    private static boolean send(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
