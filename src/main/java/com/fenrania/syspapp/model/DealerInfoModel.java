/*
 * Holds a dealer's name and phone number as plain strings.
 */
package com.fenrania.syspapp.model;

public class DealerInfoModel {
    public String dealerName;
    public String phone;
}
