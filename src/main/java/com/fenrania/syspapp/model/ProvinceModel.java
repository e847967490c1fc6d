/*
 * Holds a province name and its list of CityModel entries.
 */
package com.fenrania.syspapp.model;

import java.util.List;

public class ProvinceModel {
    public String name;
    public List<CityModel> Cities;
}
