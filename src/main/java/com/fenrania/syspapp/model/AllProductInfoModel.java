/*
 * Pairs a version number with the top-level ProductLevelModel tree list.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class AllProductInfoModel {
    public int version;
    public List<ProductLevelModel> list;
}
