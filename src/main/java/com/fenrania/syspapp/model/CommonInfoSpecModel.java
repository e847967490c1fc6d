/*
 * Spec entry with string id, specName and an int orders value.
 */
package com.fenrania.syspapp.model;

public class CommonInfoSpecModel {
    public String id;
    public String specName;
    public int orders;
}
