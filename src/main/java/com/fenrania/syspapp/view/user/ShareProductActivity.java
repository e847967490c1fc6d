/*
 * Shows the products of one series and lets the user share a link to that series through QQ, Weibo
 * or WeChat. setupView fetches the series names, loads the first one through setListView, and
 * wires the series picker, the toggle that shows the share panel, and the three share buttons.
 * setListView makes two independent requests: one refills listData behind the adapter, the other
 * sets shareUrl, which the QQ and Weibo buttons need to be non-empty before they share. A Weibo
 * result arrives either in the launching intent of a recreated activity or through onNewIntent,
 * and both paths hand it to the same weiboResponse handler. Successful QQ and Weibo shares are
 * reported through CommonService with the series name currently shown in serise_name.
 */
package com.fenrania.syspapp.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.model.ShareProductModel;
import com.fenrania.syspapp.service.CommonService;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.user.Adapter.ShareProductAdapter;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The layout id goes to the BaseActivity constructor; setupView does all view lookup and listener
 * wiring.
 */
public class ShareProductActivity extends BaseActivity {
    private ListView listView;
    /**
     * The adapter holds this same list, so setListView clears and refills it in place and then
     * notifies the adapter; replacing the list object would leave the adapter showing the old one.
     */
    private List<ShareProductModel> listData = new ArrayList<>();
    private ShareProductAdapter adapter;
    private View share_head;
    private TextView serise_name;
    /**
     * Set only from a picker result; the series loaded at startup lives only in serise_name's
     * text, which is also what the share reports read.
     */
    private String seriseName;
    private View shareBody;
    private Button share_btn;
    private View qq;
    private View weibo;
    private View weixin;
    private Tencent mTencent;
    private IWXAPI iwxapi;
    private IWeiboShareAPI mWeiboShareAPI = null;

    private IWeiboHandler.Response weiboResponse;

    private String ShareContent = "示例公司最新报价单，详情请点击进入！";
    private String ShareTitle = "示例公司销报价分享";
    private String ShareIconUrl = "http://share.example/logo.png";
    private String ShareAppName = "示例公司APP";
    /**
     * Tracks whether shareBody is shown; each share_btn click flips it and then sets the panel
     * visibility and button text to match.
     */
    private boolean isShareBodyVisible = false;
    /**
     * Empty until the share-link request succeeds. The QQ and Weibo buttons refuse to share while
     * it is empty, and a refused link request sets it back to empty.
     */
    private String shareUrl = "";

    public ShareProductActivity() {
        super(R.layout.activity_share_product);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "产品分享", true);
        listView = (ListView) findViewById(R.id.listview);

        adapter = new ShareProductAdapter(_context, 0, listData);
        listView.setAdapter(adapter);

        share_head = findViewById(R.id.share_head);
        share_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult reads the chosen name from the seriseName extra of an OK
                // result.
                startActivityForResult(new Intent(_context, SerisePopActivity.class), 1);
            }
        });
        serise_name = (TextView) findViewById(R.id.serise_name);
        // Fetches the series names; the first one becomes the initial selection, loading its
        // products and share link and appearing in the header.
        HttpHelper.Get(_context, "/user/getserise", new HashMap<String, Object>(), new HttpUtils.IHttpListener<ResultData<List<String>>>() {
            @Override
            public void Success(ResultData<List<String>> rep) {
                // A non-zero Code shows the server message. Error does nothing, so a failed
                // request leaves the list empty and shareUrl unset.
                if (rep.Code == 0) {
                    // with no series there is nothing to list yet
                    if (!rep.Result.isEmpty()) {
                        setListView(rep.Result.get(0));
                        serise_name.setText(rep.Result.get(0));
                    }
                } else {
                    Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error() {
            }
        }, new TypeToken<ResultData<List<String>>>() {
        }.getType());
        // The QQ and Weibo clients are created here and the Weibo app is registered straight away,
        // before any share button can send a request; the WeChat client is set up by regToWx at
        // the end.
        mTencent = Tencent.createInstance(Consts.QQAppId, this.getApplicationContext());
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Consts.WeiboAppKey);
        mWeiboShareAPI.registerApp();
        // 分享结果回调，onNewIntent 中同样需要使用
        weiboResponse = new IWeiboHandler.Response() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse != null) {
                    // Code 0 shows the success toast and reports the share with the shown series
                    // name; 1 and 2 only show a toast, and any other code is ignored.
                    switch (baseResponse.errCode) {
                        case 0:
                            Toast.makeText(_context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                            CommonService.ShareSuccess(_context, "weibo", "share", serise_name.getText().toString());
                            break;
                        case 1:
                            Toast.makeText(_context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                            break;
                        case 2:
                            Toast.makeText(_context,
                                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg,
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        };
        // On recreation the launching intent goes to the Weibo handler, so a result carried by
        // that intent still reaches weiboResponse; a fresh start skips this.
        if (_savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(this.getIntent(), weiboResponse);
        }

        shareBody = findViewById(R.id.shareBody);
        share_btn = (Button) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then sync the view: true shows the panel and relabels the button 完成,
                // false hides it with GONE, so it takes no space, and restores 分享.
                isShareBodyVisible = !isShareBodyVisible;
                if (isShareBodyVisible) {

                    share_btn.setText("完成");
                    shareBody.setVisibility(View.VISIBLE);
                } else {
                    shareBody.setVisibility(View.GONE);
                    share_btn.setText("分享");
                }
            }
        });
        qq = findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from an asynchronous request, so a tap before it arrives, or
                // after a refused request, only shows a toast.
                if (shareUrl.isEmpty()) {
                    Toast.makeText(_context, "分享链接还未初始化！请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    qqShare();
                }
            }
        });
        weibo = findViewById(R.id.weibo);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareUrl.isEmpty()) {
                    Toast.makeText(_context, "分享链接还未初始化！请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    weiboShare();
                }

            }
        });

        weixin = findViewById(R.id.weixin);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinShare();
            }
        });


        // iwxapi is set only by this call, so weixinShare depends on setupView having run.
        regToWx();
    }

    /**
     * Loads both things that depend on the chosen series: the share link and the product list. The
     * two requests are independent and may finish in either order. Until the new link arrives,
     * shareUrl keeps the previous series' link. A product request that fails with Error keeps the
     * old list on screen.
     */
    private void setListView(String serise) {
        HashMap<String, Object> shareMap = new HashMap<>();
        shareMap.put("seriesName", serise);
        HttpHelper.Get(_context, Consts.URL_product_shareproduct, shareMap, new HttpUtils.IHttpListener<ResultData<String>>() {
            @Override
            public void Success(ResultData<String> rep) {
                // a refused link leaves none, so the share buttons wait for one
                shareUrl = rep.Code == 0 && rep.Result != null ? rep.Result : "";
            }

            @Override
            public void Error() {

            }
        }, new TypeToken<ResultData<String>>() {
        }.getType());
        HashMap<String, Object> map = new HashMap<>();
        map.put("seriesName", serise);
        HttpHelper.Get(_context, "/product/getProductBySeries", map, new HttpUtils.IHttpListener<ResultData<List<ShareProductModel>>>() {
            @Override
            public void Success(ResultData<List<ShareProductModel>> rep) {
                // The list is replaced rather than appended to, so switching series never mixes
                // products; Code 0 with a null Result falls to the toast branch.
                if (rep.Code == 0 && rep.Result != null) {

                    listData.clear();
                    listData.addAll(rep.Result);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error() {

            }
        }, new TypeToken<ResultData<List<ShareProductModel>>>() {
        }.getType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so leaving the picker without a choice keeps the current
        // series and list.
        switch (resultCode) {
            case RESULT_OK:
                seriseName = data.getExtras().getString("seriseName");
                serise_name.setText(seriseName);
                setListView(seriseName);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, weiboResponse);
    }

    //QQ
    public void qqShare() {
        // Builds the QQ share bundle with title, summary, target link, image URL and app name; the
        // outcome goes to a fresh BaseUiListener for each share.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", ShareTitle);
        params.putString("summary", ShareContent);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", ShareIconUrl);
        params.putString("appName", ShareAppName);
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * Receives the QQ share outcome: onComplete casts the payload to JSONObject and reports the
     * share, while errors and cancels are only logged.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            doComplete((JSONObject) o);
        }


        /**
         * values is not read; the report uses only the series name shown when the share completes.
         */
        protected void doComplete(JSONObject values) {
            CommonService.ShareSuccess(_context, "qq", "share", serise_name.getText().toString());
        }

        @Override
        public void onError(UiError e) {
            Log.i("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {

            Log.i("onCancel", "");

        }

        public void onComplete(JSONObject response) {
            Log.i("JZJ", response.toString());
        }
    }

    /**
     * Picks the message form from the installed Weibo client. A client at or above the API
     * threshold gets text, a picture and a web card linking to shareUrl. An older client gets text
     * only, which does not carry the link. With no supported client, only a toast appears.
     */
    private void weiboShare() {
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                TextObject textObject = new TextObject();
                textObject.text = ShareContent;
                weiboMessage.textObject = textObject;


                ImageObject imageObject = new ImageObject();
                // The same logo drawable is decoded twice, once as the posted picture and once as
                // the card thumbnail, so each object holds its own Bitmap.
                Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                imageObject.setImageObject(imgBitmap);
                weiboMessage.imageObject = imageObject;

                WebpageObject mediaObject = new WebpageObject();
                // generateGUID gives the card a fresh identify value on every share.
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = ShareTitle;
                mediaObject.description = ShareContent;

                // 设置网页对象的缩略图
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                mediaObject.setThumbImage(bitmap);
                mediaObject.actionUrl = shareUrl;
                weiboMessage.mediaObject = mediaObject;

                // 2. 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(this, request);
            } else {
                /**
                 * 微博客户端支持的 API 版本较低时，只分享文本。
                 */
                WeiboMessage weiboMessage = new WeiboMessage();
                TextObject textObject = new TextObject();
                textObject.text = ShareContent;
                weiboMessage.mediaObject = textObject;

                // 2. 初始化从第三方到微博的消息请求
                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.message = weiboMessage;

                // 3. 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(this, request);
            }

        } else {
            Toast.makeText(this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
        }

    }

    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(this, Consts.WeixinAppId, true);

        //将应用的appId注册到微信
        iwxapi.registerApp(Consts.WeixinAppId);
    }

    /**
     * Shares shareUrl as a web page to a WeChat chat (WXSceneSession), with title, description and
     * a PNG thumbnail of logo_2. The thumbnail bitmap is recycled after encoding because only its
     * bytes are sent.
     */
    private void weixinShare() {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = ShareTitle;
        msg.description = ShareContent;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_2);
        //bitmap转bytearray
        msg.thumbData = bmpToByteArray(thumb, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond count.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        //调用api接口，发送数据到微信
        iwxapi.sendReq(req);
    }

    /**
     * A null type gives just the millisecond time. Otherwise the type is prefixed, because the
     * concatenation belongs wholly to the else branch: buildTransaction("webpage") at time 123
     * gives "webpage123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG and returns the bytes; the quality value 100 has no effect on the
     * lossless PNG format. With needRecycle true, the bitmap is recycled right after compress, so
     * the caller must not draw it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the declared
        // exception.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
