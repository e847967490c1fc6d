/*
 * Stock summary: several int totals, a leval value, per-area StockAreaModel entries and factory
 * StockModel entries.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class StockAllAreaModel {
    public int allAreaStock;
    public int totalStock;
    public int areaStock;
    public int factoryStock;
    public int otherStock;
    public int leval;
    public List<StockAreaModel> area;
    public List<StockModel> factory;
}
