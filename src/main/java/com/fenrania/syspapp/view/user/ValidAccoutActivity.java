/*
 * Lets a user submit identity verification: a company name, an ID number, a company image and two
 * ID card images. Tapping an image view starts SelectPicActivity for a result with that slot's
 * request code. onActivityResult shows the picked file, compresses it and uploads it as Base64,
 * and upload stores the URL the server returns in the slot matching the request code. The submit
 * button checks the images and fields, then send posts the text fields with the three stored URLs
 * to Consts.URL_user_valid, but only once every upload has returned a URL.
 */
package com.fenrania.syspapp.view.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class ValidAccoutActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Request codes that tie each SelectPicActivity result, and later each upload answer, to one
     * of the three image slots.
     */
    public static final int TO_SELECT_PHOTO_IDCard1 = 11;
    public static final int TO_SELECT_PHOTO_IDCard2 = 12;
    public static final int TO_SELECT_PHOTO_Company = 13;
    private EditText tv_validaccount_companyname;
    private EditText tv_validaccount_idno;
    private Button validaccount_submit_btn;
    private ImageView companyIV;
    private ImageView idcardIV1;
    private ImageView idcardIV2;
    /**
     * Local file path of each picked image; empty until a pick succeeds.
     */
    private String picPath_company = "";
    private String picPath_idcard1 = "";
    private String picPath_idcard2 = "";
    /**
     * Server URL returned by upload for each slot. It is cleared on every new pick and filled only
     * by a successful upload, and send needs all three.
     */
    private String picPath_companyUrl = "";
    private String picPath_idcard1Url = "";
    private String picPath_idcard2Url = "";
    private Bitmap picPath_companyBitmap = null;
    private Bitmap picPath_idcard1Bitmap = null;
    private Bitmap picPath_idcard2Bitmap = null;

    public ValidAccoutActivity() {
        super(R.layout.activity_valid_accout);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this,"身份验证", true);

        tv_validaccount_companyname = (EditText) this.findViewById(R.id.tv_validaccount_companyname);
        tv_validaccount_idno = (EditText) this.findViewById(R.id.tv_validaccount_idno);
        validaccount_submit_btn = (Button) findViewById(R.id.validaccount_submit_btn);
        // The activity itself handles clicks for the submit button and the three image views,
        // dispatching on the view id in onClick.
        validaccount_submit_btn .setOnClickListener(this);
        companyIV = (ImageView) this.findViewById(R.id.tv_validaccount_companyimg);
        companyIV.setOnClickListener(this);
        idcardIV1 = (ImageView) this.findViewById(R.id.tv_validaccount_idcard1);
        idcardIV2 = (ImageView) this.findViewById(R.id.tv_validaccount_idcard2);
        idcardIV1.setOnClickListener(this);
        idcardIV2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three image cases open the same picker and differ only in request code, which
        // decides where onActivityResult stores the result.
        switch(v.getId())
        {
            case R.id.tv_validaccount_companyimg:
            {
                Intent intent=new Intent(this,SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO_Company);
                break;
            }
            case R.id.tv_validaccount_idcard1:
            {
                Intent intent=new Intent(this,SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO_IDCard1);
                break;
            }
            case R.id.tv_validaccount_idcard2:
            {
                Intent intent=new Intent(this,SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO_IDCard2);
                break;
            }
            case R.id.validaccount_submit_btn:
                // Checks run in order: the three local image paths, then company name, then ID
                // number; each failure shows a toast and stops. Only local paths are checked here,
                // so a pick whose upload has not answered yet still reaches send.
                if(picPath_company.isEmpty() || picPath_idcard1.isEmpty() || picPath_idcard2.isEmpty())
                {
                    Toast.makeText(_context, "请上传相关图片", Toast.LENGTH_SHORT).show();
                }
                else {
                    String companyname = tv_validaccount_companyname.getText().toString();
                    String idno = tv_validaccount_idno.getText().toString();
                    if (companyname.isEmpty()) {
                        Toast.makeText(_context, "公司名称不能为空", Toast.LENGTH_SHORT).show();
                    } else if (idno.isEmpty()) {
                        Toast.makeText(_context, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // This long toast is shown even when send then finds an upload URL missing
                        // and posts nothing.
                        Toast.makeText(_context, "正在上传", Toast.LENGTH_LONG).show();
                        send();
                    }
                }
                break;
        }
    }

    private void send()
    {
        // Does nothing, with no message of its own, while any path or uploaded URL is empty. Once
        // all six are set, it re-reads and re-checks the two text fields before posting.
        if(picPath_company.isEmpty() || picPath_idcard1.isEmpty() || picPath_idcard2.isEmpty()||
                picPath_companyUrl.isEmpty() || picPath_idcard1Url.isEmpty() || picPath_idcard2Url.isEmpty())
        {}
        else {


            String companyname = tv_validaccount_companyname.getText().toString();
            String idno = tv_validaccount_idno.getText().toString();
            if (companyname.isEmpty()) {
                Toast.makeText(_context, "公司名称不能为空", Toast.LENGTH_SHORT).show();
            } else if (idno.isEmpty()) {
                Toast.makeText(_context, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Request body keys: IDcard is the ID number, IDcardpic1 and IDcardpic2 are the
                // two card image URLs, companyname is the name and companypic is the company image
                // URL.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("IDcard", idno);
                map.put("IDcardpic1", picPath_idcard1Url);
                map.put("IDcardpic2", picPath_idcard2Url);
                map.put("companyname", companyname);
                map.put("companypic", picPath_companyUrl);
                HttpHelper.Post(_context, Consts.URL_user_valid, map, new HttpUtils.IHttpListener<ResultData<String>>() {
                    @Override
                    public void Success(ResultData<String> rep) {
                        Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                        if (rep.Code == 0) {

                        }
                    }

                    @Override
                    public void Error() {
                        Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                    }
                }, new TypeToken<ResultData<String>>() {
                }.getType());
            }
        }

    }

    /**
     * Posts one Base64 image with its file extension to Consts.URL_user_uploadImg. requestCode is
     * final so the anonymous callback can use it to choose the slot that receives the returned
     * URL.
     */
    private void upload(String base64,final int requestCode, String ext)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("base64",base64);
        map.put("ext",ext);
        HttpHelper.Post(_context, Consts.URL_user_uploadImg, map, new HttpUtils.IHttpListener<ResultData<String>>()
        {
            @Override
            public void Success(ResultData<String> rep) {
                // A non-zero code leaves that slot's URL empty, as the pick left it, and is shown.
                if (rep.Code == 0) {
                    // The checks are exclusive because requestCode holds one value; any code other
                    // than 11, 12 or 13 stores nothing.
                    if(requestCode==TO_SELECT_PHOTO_IDCard1) {
                        picPath_idcard1Url = rep.Result;
                    }
                    if(requestCode==TO_SELECT_PHOTO_IDCard2) {
                        picPath_idcard2Url=rep.Result;
                    }
                    if(requestCode==TO_SELECT_PHOTO_Company) {
                        picPath_companyUrl=rep.Result;
                    }
                } else {
                    Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                }
            }

            // A failed upload stores nothing and is shown, so send() keeps refusing until the
            // image is picked again and uploads.
            @Override
            public void Error() {
                Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<ResultData<String>>() {
        }.getType());
    }

    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    private static String requestURL = "http://203.0.113.10:8080/fileUpload/p/file!upload";
    private ImageView imageView;
    private Button selectButton;
    private Button uploadButton;
    private TextView uploadImageResult;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // inJustDecodeBounds false decodes the full pixels rather than only the size. RGB_565
        // stores 2 bytes per pixel instead of 4, so a 1000 by 1000 image takes about 2 MB instead
        // of about 4 MB.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;//图片颜色存储模式
        options.inDither = true;	//减少颜色数
        Bitmap bitmap  = null;

        String ext = "";

        // Each branch needs RESULT_OK and its own request code, so at most one runs per result.
        // Each stores the picker's photo_path extra, shows the decoded image and takes the
        // extension.
        if (resultCode  == RESULT_OK && requestCode == TO_SELECT_PHOTO_Company) {
            picPath_company = data.getStringExtra("photo_path");
            // the new image has no uploaded URL until its own upload answers
            picPath_companyUrl = "";
            Log.i("IMG", "最终选择的图片=" + picPath_company);
            bitmap = BitmapFactory.decodeFile(picPath_company, options);
            companyIV.setImageBitmap(bitmap);
            // The extension is the text after the last dot, e.g. "/sdcard/a.jpg" gives "jpg". With
            // no dot, lastIndexOf returns -1, so the extension becomes the whole path.
            ext = picPath_company.substring(picPath_company.lastIndexOf('.')+1,picPath_company.length());
        }
        if (resultCode  == RESULT_OK && requestCode == TO_SELECT_PHOTO_IDCard2) {
            picPath_idcard2 = data.getStringExtra("photo_path");
            picPath_idcard2Url = "";
            Log.i("IMG", "最终选择的图片=" + picPath_idcard2);
            bitmap = BitmapFactory.decodeFile(picPath_idcard2, options);
            idcardIV2.setImageBitmap(bitmap);
            ext = picPath_idcard2.substring(picPath_idcard2.lastIndexOf('.')+1,picPath_idcard2.length());
        }
        if (resultCode  == RESULT_OK && requestCode == TO_SELECT_PHOTO_IDCard1) {
            picPath_idcard1 = data.getStringExtra("photo_path");
            picPath_idcard1Url = "";
            Log.i("IMG", "最终选择的图片=" + picPath_idcard1);
            bitmap = BitmapFactory.decodeFile(picPath_idcard1, options);
            idcardIV1.setImageBitmap(bitmap);
            ext = picPath_idcard1.substring(picPath_idcard1.lastIndexOf('.')+1,picPath_idcard1.length());
        }

        // nothing to upload when the selection was cancelled or the image could not be decoded
        if (bitmap != null) {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // Re-encodes as JPEG at quality 10 on the 0 to 100 scale, whatever format the picked
            // file had; ext still carries the picked file's own extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            byte[] b=baos.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, which stay in the string sent.
            // Base64 output is plain ASCII, so new String gives the same text under the usual
            // default charsets.
            b= Base64.encode(b,Base64.DEFAULT);
            String base64=new String(b);
            upload(base64, requestCode,ext);
        }
        // The superclass handler runs last, after the upload has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
