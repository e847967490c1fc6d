/*
 * Holds an invite code string together with a url string.
 */
package com.fenrania.syspapp.model;

public class MyInviteCodeModel {
    public String invitecode;
    public String url;
}
