/*
 * Recursive node: id, name, lv, price and taxprice strings, and a children list of the same type.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class ProductLevelModel {
    public String id;
    public String name;
    public int lv;
    public String price;
    public String taxprice;
    public List<ProductLevelModel> children;
}
