// Stand-in for the WeChat SDK's web page object: the link of a share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
