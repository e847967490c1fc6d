/*
 * Holds a float total, RebateModel detail rows and a rule text.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class RebateInfoModel {
    public float totalmoney;
    public List<RebateModel> detail;
    public String rule;
}
