/*
 * Full order view: cost, count, total and freight figures kept as strings except the int
 * freightType, then delivery, payment and creation dates, receiver contact and address, status and
 * logistics text, a paid flag and its OrderModel line items.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class OrderDetailModel {

    public String cableCost;
    public String toolCost;
    public int freightType;
    public String toolCount;
    public String totalPrice;
    public String totalMeters;
    public String freight;
    public String benefit;
    public String deliveryDate;
    public String deliveryUpdatedate;
    public String payDate;
    public String reciverName;
    public String reciverPhone;
    public String reciveAddress;
    public String createDate;
    public String orderno;
    public String orderStatus;
    public String logisticsInfo;
    public boolean hasPaid;

    public List<OrderModel> list;
}
