/*
 * Product type entry with string id, productType and int orders.
 */
package com.fenrania.syspapp.model;

public class CommonInfoTypeModel {
    public String id;
    public String productType;
    public int orders;
}
