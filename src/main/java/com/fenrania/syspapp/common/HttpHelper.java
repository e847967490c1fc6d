package com.fenrania.syspapp.common;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Joins a path to the host (the fixed one, unless the property syspapp.host names another) and
 * hands it to a new HttpUtils, which runs the request on its own thread.
 */
public class HttpHelper {

   private static final String _host="https://server.example/app";

   public static void Get(Context context,String path, Map<String,Object> params, HttpUtils.IHttpListener listener,Type type){
       HttpUtils httpUtils=new HttpUtils();
       httpUtils.Get(context,getUrl(path),new HashMap<>(params),listener,type);
   }

    public static void Post(Context context,String path,Map<String,Object> params,HttpUtils.IHttpListener listener,Type type){
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.Post(context,getUrl(path), new HashMap<>(params),listener,type);
    }

    private static String getUrl(String path){
        // the system property syspapp.host points the app at another backend, such as the one in stubs/
        return System.getProperty("syspapp.host",_host)+path;
    }
}
