// Stand-in for the QQ SDK's entry point: hands shares to the QQ app (com.tencent.mobileqq).
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    // Starts an ACTION_SEND to the QQ app with the params as extras. onComplete (an empty
    // JSONObject) when it started, onError when the QQ app could not be started.
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").setType("text/plain")
                .putExtras(params);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ could not be started", e.getMessage()));
            return;
        }
        // onComplete runs once QQ starts, while the QQ SDK reports only after QQ returns.
        listener.onComplete(new JSONObject());
    }
}
