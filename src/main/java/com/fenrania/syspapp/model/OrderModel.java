/*
 * One order line: product identifiers and spec, meters as an int, float prices and weight, and an
 * istax flag.
 */
package com.fenrania.syspapp.model;

public class OrderModel {
    public String productId;
    public String productType;
    public String supportVoltage;
    public String specName;
    public int meters;
    public float price;
    public float totalPrice;
    public float weight;
    public boolean istax;
}
