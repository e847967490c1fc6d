/*
 * Plain data holder with two public string fields and no logic.
 */
package com.fenrania.syspapp.model.Resp;

public class SaveOrderResp {
    public String orderId;
    public String CreateDate;
}
