/*
 * Wraps the account HTTP calls: login, registration, verification codes and password retrieval.
 * Login state comes from a JSON UserInfoModel stored under the file name "user", which is read and
 * parsed again on every check instead of being taken from the UserInfo field. This class only
 * clears UserInfo, in logout. Each request method builds a parameter map and passes it to
 * HttpHelper with the caller's listener and response Type. None of these methods writes the user
 * file.
 */
package com.fenrania.syspapp.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.UserInfoModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserService {
    public static UserInfoModel UserInfo;
    /**
     * Logged in means the stored text exists, is not empty and parses to a non-null model.
     */
    public static boolean IsLogin(Context context){

        UserInfoModel u= GetUserInfo(context);
        if (u==null){
            return  false;
        }
        return  true;
    }
    /**
     * The listener and Type are passed straight through, so the caller decides how the reply is
     * parsed and handled.
     */
    public static void Login(Context context, String phone, String password, HttpUtils.IHttpListener listener, Type type){
        Map<String,Object> parms=new HashMap<>();
        parms.put("phone",phone);
        parms.put("password",password);
        HttpHelper.Post(context,"/user/login", parms, listener,type);
    }
    /**
     * Writing an empty string makes GetUserInfo return null. If the save throws, the exception is
     * printed and UserInfo is left as it was.
     */
    public static void logout(Context context){
        try {
            FileUtil.save(context,"user","");
            UserInfo=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void GetPassword(Context context,String phone,String valid, HttpUtils.IHttpListener listener, Type type){
        Map<String,Object> parms=new HashMap<>();
        parms.put("phone",phone);
        parms.put("valid",valid);
        HttpHelper.Get(context,"/user/getpassword", parms, listener,type);
    }
    public static void GetLoginvalidcode(Context context,String phone, HttpUtils.IHttpListener listener, Type type){
        Map<String,Object> parms=new HashMap<>();
        parms.put("phone",phone);
        HttpHelper.Get(context,"/user/getloginvalidcode", parms, listener,type);
    }
    /**
     * accounttype goes in as an Integer, so HttpHelper receives a mix of numeric and string
     * values.
     */
    public static void Regist(Context context,
                              int accounttype,
                              String city,
                              String password,
                              String inventcode,
                              String phone,
                              String province,
                              String validcode, HttpUtils.IHttpListener listener, Type type){
        Map<String,Object> parms=new HashMap<>();
        parms.put("accounttype",accounttype);
        parms.put("city",city);
        parms.put("inventcode",inventcode);
        parms.put("password",password);
        parms.put("phone",phone);
        parms.put("province",province);
        parms.put("validcode",validcode);
        HttpHelper.Post(context,"/user/register", parms, listener,type);
    }
    public static void GetRegvalidcode(Context context,String phone, HttpUtils.IHttpListener listener, Type type){
        Map<String,Object> parms=new HashMap<>();
        parms.put("phone",phone);
        HttpHelper.Get(context,"/user/getregvalidcode", parms, listener,type);
    }
    /**
     * Returns 0 when no user is stored, the same value a stored userId of 0 would give.
     */
    public static int GetUserId(Context context){
        UserInfoModel u= GetUserInfo(context);
        if (u==null){
            return  0;
        }
        return  u.userId;
    }
    public static UserInfoModel GetUserInfo(Context context){
        String user = null;
        try {
            user = FileUtil.read(context,"user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (user==null||user.isEmpty())
            return null;
        Gson gson=new Gson();
        // The stored text must be JSON matching UserInfoModel; a malformed string makes Gson throw
        // out of this method.
        return gson.fromJson(user,new TypeToken<UserInfoModel>(){}.getType());
    }
}
