/*
 * Product share record: id, type, voltage, series, spec and structure strings plus a float price.
 */
package com.fenrania.syspapp.model;

public class ShareProductModel {
    public String productId;
    public String productType;
    public String supportVoltage;
    public float price;
    public String seriesName;
    public String specName;
    public String structure;

}
