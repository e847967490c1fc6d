/*
 * Rebate row with int lv and float count, rate and earnings.
 */
package com.fenrania.syspapp.model;

public class RebateModel {
    public int lv;
    public float count;
    public float rate;
    public float earnings;
}
