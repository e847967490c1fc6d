/*
 * Series record: id, name, voltage, orders, its type and spec lists, and a nested two-level string
 * price map.
 */
package com.fenrania.syspapp.model;

import java.util.HashMap;
import java.util.List;

public class CommonInfoSeriesModel {
    public int id;
    public String name;
    public String voltage;
    public int orders;
    public List<CommonInfoTypeModel> types;
    public List<CommonInfoSpecModel> specs;
    public HashMap<String,HashMap<String,String>> prices;
}
