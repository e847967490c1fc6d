// Stand-in for the Weibo share SDK's single message: one text.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
