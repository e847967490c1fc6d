/*
 * Order summary: date, number and status strings, a float cost and a paid flag.
 */
package com.fenrania.syspapp.model;

public class MyOrderModel {
    public String createDate;
    public String orderNo;
    public String orderStatus;
    public String payStatus;
    public String deliveryDate;
    public float orderCost;
    public boolean hasPaid;

}
