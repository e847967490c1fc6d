/*
 * Holds a city name with its ProID and CityID string identifiers.
 */
package com.fenrania.syspapp.model;

public class CityModel {
    public String name;
    public String ProID;
    public String CityID;
}
