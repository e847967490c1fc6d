// Stand-in for the WeChat SDK's factory of its API.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    // A share is an ACTION_SEND to the WeChat app, started with the given context (an Activity):
    // EXTRA_SUBJECT the title, EXTRA_TEXT the description, "url" the link, "thumbData" the
    // thumbnail and "scene" the scene.
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public void registerApp(String appId) {
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // Nothing is checked here, while the WeChat SDK's sendReq returns false for a
                // thumbData over 32 KB.
                WXMediaMessage m = req.message;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, m.title)
                        .putExtra(Intent.EXTRA_TEXT, m.description)
                        .putExtra("url", m.mediaObject.webpageUrl)
                        .putExtra("thumbData", m.thumbData)
                        .putExtra("scene", req.scene);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
