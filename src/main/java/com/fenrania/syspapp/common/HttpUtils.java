/*
 * Runs form-encoded HTTP GET and POST requests on a new background thread and delivers the result
 * on the thread that called Get or Post. Get and Post create a Handler, then start a
 * HttpRequestThread whose run() adds the query string for GET, calls performGetRequest or
 * performPostRequest, and sends what 0 with the body or what 1 when there is none. The Handler
 * parses the body with Gson into the given type, opens LoginActivity on Code 401, then calls the
 * listener. Both request methods send the stored session_id as a PHPSESSID cookie when a user is
 * stored.
 */
package com.fenrania.syspapp.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.model.UserInfoModel;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.user.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {
    private static final String LOG_TAG = "Http->JDK";
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    /**
     * Milliseconds. GET applies it to both connect and read, POST only to connect, so POST reads
     * keep the connection's default read timeout.
     */
    private static final int CONNECT_TIME_OUT = 3000;

    /**
     * run() branches on these tags; any other value sends nothing and, with result still null,
     * ends in a what 1 message.
     */
    private final static int Method_GET = 1;
    private final static int Method_POST = 2;

    private static String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Matches getParamsData, which encodes the body in the same UTF-8 charset named here.
     */
    private static String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Expects baseUrl to already carry the query string built in run(); returns the body text on
     * status 200, else null.
     */
    private static String performGetRequest(Context context, String baseUrl) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(baseUrl);
            if (url != null) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECT_TIME_OUT);
                connection.setReadTimeout(CONNECT_TIME_OUT);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                // Without a stored user the request still goes out, just with no Cookie header.
                UserInfoModel userInfoModel = UserService.GetUserInfo(context);
                if (userInfoModel != null) {
                    connection.setRequestProperty("Cookie", "PHPSESSID=" + userInfoModel.session_id);
                }

                // Only 200 is success: a 201 or 204, for example, is logged and leaves result
                // null, which run() turns into a what 1 message.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    InputStream inputStream = connection.getInputStream();
                    result = getResultString(inputStream, getParamsEncoding());
                } else {
                    Log.e(LOG_TAG, "Connection failed: " + connection.getResponseCode());
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
        }
        return result;
    }

    private static String performPostRequest(Context context, String baseUrl, Map<String, Object> params) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(baseUrl);
            if (url != null) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECT_TIME_OUT);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                UserInfoModel userInfoModel = UserService.GetUserInfo(context);
                if (userInfoModel != null) {
                    connection.setRequestProperty("Cookie", "PHPSESSID=" + userInfoModel.session_id);
                }

                // Null for a null or empty map; then no body or Content-Length is written and the
                // POST goes out empty.
                byte[] data = getParamsData(params);
                connection.setRequestProperty(HEADER_CONTENT_TYPE, getBodyContentType());

                if (data != null) {
                    // Fixed-length mode streams exactly data.length bytes without buffering the
                    // whole body; writing a different count makes the connection fail.
                    connection.setFixedLengthStreamingMode(data.length);
                    connection.setRequestProperty(HEADER_CONTENT_LENGTH, String.valueOf(data.length));
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(data);
                    // the body may carry credentials, so only its size is logged
                    Log.i(LOG_TAG, "Request body length: " + data.length);
                }

                // getResponseCode completes the request and reads the status line, so it must come
                // after the body write.
                int responseCode = connection.getResponseCode();
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    result = getResultString(connection.getInputStream(), getParamsEncoding());
                } else {
                    Log.e(LOG_TAG, "Connection failed: " + connection.getResponseCode());
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
        }
        return result;
    }

    /**
     * Example: {id=5, q="a b"} becomes "id=5&q=a+b", with pair order following map iteration. Only
     * values are URL-encoded, so keys must already be URL-safe; a null value is sent as the text
     * "null".
     */
    private static byte[] getParamsData(Map<String, Object> params) {
        byte[] data = null;
        try {
            if (params != null && !params.isEmpty()) {
                StringBuffer buffer = new StringBuffer();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    buffer.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), getParamsEncoding())).append("&");
                }
                // Drops the '&' after the last pair; the map is non-empty here, so there is always
                // one to drop.
                buffer.deleteCharAt(buffer.length() - 1);
                data = buffer.toString().getBytes(getParamsEncoding());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Collects the stream in 1024-byte chunks and decodes once at the end, so a multi-byte UTF-8
     * character split across two chunks still decodes whole. A null stream or a read error yields
     * an empty string, which run() treats as failure.
     */
    private static String getResultString(InputStream inputStream, String encode) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        String result = "";
        if (inputStream != null) {
            try {
                while ((len = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }
                result = new String(outputStream.toByteArray(), encode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private class HttpRequestThread implements Runnable {

        private Handler _handler;
        private int _method;
        private String _url;
        private HashMap<String, Object> _params;
        private Context _context;

        public HttpRequestThread(Context context, Handler handler, int method, String url, HashMap<String, Object> params) {
            _handler = handler;
            _method = method;
            _url = url;
            _params = params;
            _context = context;
        }

        @Override
        public void run() {
            String result = null;
            if (_method == Method_GET) {
                // Example: .../product/x with {id=5} grows to .../product/x?id=5& and the trim
                // below leaves .../product/x?id=5. With an empty map the url ends in a bare '?'.
                _url += "?";

                // GET needs a non-null map because the entries are iterated with no check; POST
                // accepts null through getParamsData.
                Iterator<Map.Entry<String, Object>> iter = _params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    Object key = entry.getKey();
                    String s = null;
                    try {
                        s = URLEncoder.encode(String.valueOf(entry.getValue()), getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    _url += key + "=" + s + "&";
                }
                //去掉最后一个&
                int index = _url.lastIndexOf("&");
                if (index > 0 && index == _url.length() - 1) {
                    _url = _url.substring(0, _url.length() - 1);
                }
                Log.i("Info", _url);
                result = performGetRequest(_context, _url);
            } else if (_method == Method_POST) {
                Log.i("Info", _url);
                result = performPostRequest(_context, _url, _params);
            }
            if (result != null && !result.isEmpty()) {
                Log.i("Info", result);
                // what 0 carries the response text. what 1 signals failure: no body, or an empty one.
                Message msg = _handler.obtainMessage(0, result);
                _handler.sendMessage(msg);
            } else {
                Message msg = _handler.obtainMessage(1, result);
                _handler.sendMessage(msg);
            }
        }
    }

    public void Get(final Context context, String url, HashMap<String, Object> params
            , final HttpUtils.IHttpListener listener, final Type type) {
        // The no-argument Handler binds to the calling thread's Looper, so Get must be called from
        // a thread that has one, normally the main thread, and the callbacks run there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Gson gSon = new Gson();
                    // A parameterized type, e.g. from a Gson TypeToken for
                    // ResultData<UserInfoModel>, makes Result a UserInfoModel; with plain
                    // ResultData.class Gson fills Result with generic maps and lists.
                    ResultData r = gSon.fromJson((String) msg.obj, type);
                    // A 401 opens the login screen but does not stop Success below from running
                    // with the same result.
                    if (r.Code == 401) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    // type must fit the ResultData shape, since the parse is read as ResultData.
                    listener.Success(r);
                } else {
                    listener.Error();
                }
            }
        };
        // One new thread per call; nothing here holds a reference to it, so a started request
        // cannot be cancelled.
        Thread thread = new Thread(new HttpRequestThread(context, handler, Method_GET, url, params));
        thread.start();
    }

    /**
     * Same as Get except the Method_POST tag, so params travel in the body rather than the query
     * string.
     */
    public void Post(final Context context, String url, HashMap<String, Object> params, final HttpUtils.IHttpListener listener, final Type type) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Gson gSon = new Gson();
                    ResultData r = gSon.fromJson((String) msg.obj, type);
                    if (r.Code == 401) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    listener.Success(r);
                } else {
                    listener.Error();
                }
            }
        };
        Thread thread = new Thread(new HttpRequestThread(context, handler, Method_POST, url, params));
        thread.start();
    }

    /**
     * Get and Post take the raw type, so Success receives the parsed ResultData with no
     * compile-time check on T; Error carries no detail about the failure.
     */
    public interface IHttpListener<T> {
        void Success(T data);

        void Error();
    }
}
