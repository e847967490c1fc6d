package com.fenrania.syspapp.common;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Joins a path to the fixed host and hands it to a new HttpUtils, which runs the request on its
 * own thread.
 */
public class HttpHelper {

   private static final String _host="https://server.example/app";

   public static void Get(Context context,String path, HashMap<String,Object> params, HttpUtils.IHttpListener listener,Type type){
       HttpUtils httpUtils=new HttpUtils();
       httpUtils.Get(context,getUrl(path),params,listener,type);
   }

    public static void Post(Context context,String path,HashMap<String,Object> params,HttpUtils.IHttpListener listener,Type type){
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.Post(context,getUrl(path), params,listener,type);
    }

    private static String getUrl(String path){
        String url=_host+path;
        return url;
    }
}
