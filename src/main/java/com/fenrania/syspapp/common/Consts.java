/*
 * Shared string constants: three app identifiers, a fragment action tag and server paths. Each
 * path starts with a slash because HttpHelper.getUrl appends it directly to a host with no
 * trailing slash.
 */
package com.fenrania.syspapp.common;

public class Consts {

    /**
     * These fields are public and not final, so any code can reassign them at runtime.
     */
    public static String QQAppId = "YOUR_QQ_APP_ID";
    public static String WeiboAppKey = "YOUR_WEIBO_APP_KEY";
    public static String WeixinAppId = "YOUR_WEIXIN_APP_ID";

    public static String FragmentAction_REBIND = "reBind";

    public static String URL_product_getCommonType = "/product/getCommonType";
    public static String URL_product_getProductTypeByCommonId = "/product/getProductTypeByCommonId";
    public static String URL_product_getProductSpecByCommonId = "/product/getProductSpecByCommonId";
    public static String URL_product_getCommonProductPrice = "/product/getCommonProductPrice";
    public static String URL_product_getRepertoryFront = "/product/getRepertoryFront";
    public static String URL_product_getCacheCommonType = "/product/getCacheCommonType";

    public static String URL_user_valid = "/user/valid";
    public static String URL_user_uploadImg = "/user/uploadImg";

    public static String URL_product_shareproduct = "/product/shareproduct";

    public static String URL_user_myInviteCode = "/user/myInviteCode";
}
