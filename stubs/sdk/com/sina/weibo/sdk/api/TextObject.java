// Stand-in for the Weibo share SDK's text object: the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
