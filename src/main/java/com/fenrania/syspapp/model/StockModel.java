/*
 * One stock row of id, label, unit, note, voltage and price strings plus int METERS; Gson matches
 * field names exactly by default, so these upper-case names must equal the JSON keys.
 */
package com.fenrania.syspapp.model;

public   class StockModel{
    public String FACTORYSTOCKID;
    public String PRODUCTTYPE;
    public String PRODUCTSERIESID;
    public String PRODUCTSERIESNO;
    public String PRODUCTSPECID;
    public String PRODUCTSPEC;
    public int METERS;
    public String UNIT;
    public String NOTE;
    public String SUPPORTVOLTAGE;
    public String PRODUCTID;
    public String SERIESNAME;
    public String price;
}
