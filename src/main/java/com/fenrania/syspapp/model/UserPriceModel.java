/*
 * Per-product price row: id, type, voltage and spec strings, with float price, taxprice and
 * weight.
 */
package com.fenrania.syspapp.model;

public class UserPriceModel {
    public String productId;
    public String productType;
    public String supportVoltage;
    public String specName;
    public float price;
    public float taxprice;
    public float weight;
}
