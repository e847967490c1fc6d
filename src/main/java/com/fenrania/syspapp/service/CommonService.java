/*
 * Sends a GET request to /index/shareSuccess carrying the given p, action and serise values as
 * query parameters. Both callbacks are empty, so the caller never learns whether the request
 * succeeded or failed.
 */
package com.fenrania.syspapp.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;

import java.util.HashMap;
import java.util.Map;

public class CommonService{
    public static void ShareSuccess(Context context,String p,String action,String serise){
        Map<String,Object> parms=new HashMap<>();
        parms.put("p",p);
        parms.put("action",action);
        parms.put("serise",serise);
        // The anonymous TypeToken subclass keeps the generic type, so the reply can be parsed as
        // ResultData<String>.
        HttpHelper.Get(context,"/index/shareSuccess", parms, new HttpUtils.IHttpListener<ResultData<String>>() {
            @Override
            public void Success(ResultData<String> rep) {
            }
            @Override
            public void Error() {
            }
        }, new TypeToken<ResultData<String>>(){}.getType());
    }
}
