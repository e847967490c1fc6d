/*
 * Signed-in user record; HttpUtils sends its session_id as the PHPSESSID cookie whenever one is
 * stored.
 */
package com.fenrania.syspapp.model;

public class UserInfoModel {
    public String phone;
    public String city;
    public boolean isAccountVerified;
    public boolean isInvitecodeBound;
    public String province;
    public String session_id;
    public int accounttype;
    public int userId;
}
