/*
 * One area's stock: province and city names and ids, a FACTORYSTOCKID, METERS and its StockModel
 * products.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class StockAreaModel{
    public String Province;
    public String City;
    public String CityID;
    public String ProvinceID;
    public String FACTORYSTOCKID;
    public int METERS;
    public List<StockModel> Product;
}
