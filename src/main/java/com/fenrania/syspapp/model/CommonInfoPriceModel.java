/*
 * Pairs a spec string with a HashMap of string keys to price strings.
 */
package com.fenrania.syspapp.model;

import java.util.HashMap;

public class CommonInfoPriceModel {
    public String spec;
    public HashMap<String,String> prices;
}
