// Stand-in for the WeChat SDK's API: hands shares to the WeChat app (com.tencent.mm).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    void registerApp(String appId);

    // Starts the WeChat app's share screen; false if it could not be started.
    boolean sendReq(SendMessageToWX.Req req);
}
