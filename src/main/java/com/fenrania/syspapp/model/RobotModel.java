/*
 * Holds a name and a Content string as two public fields.
 */
package com.fenrania.syspapp.model;

public class RobotModel {
    public String name;
    public String Content;
}
