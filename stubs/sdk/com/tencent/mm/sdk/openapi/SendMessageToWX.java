// Stand-in for the WeChat SDK's send-message request holder.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        // Share into a chat.
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
