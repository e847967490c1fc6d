/*
 * Shows the user's invite code and its QR image, and saves that image to the device on long press.
 * setupView requests the code from the server. On code 0 it fills the text, loads the QR image in
 * the background with the logo as placeholder, and sizes the image view to half the screen width.
 * A long press takes the bitmap the image view currently holds and passes it to
 * saveImageToGallery, which writes a JPEG file and also inserts the bitmap into the media store.
 */
package com.fenrania.syspapp.view.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.AsynImageLoader;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.MyInviteCodeModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/*
    我的邀请码
 */
public class MyInviteCodeActivity extends BaseActivity {
    private ImageView qr;
    private TextView invitecode;
    /**
     * Screen width in pixels, set when the code arrives and used to size the QR image.
     */
    private int width;

    public MyInviteCodeActivity() {
        super(R.layout.activity_my_invite_code);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "我的邀请码", true);
        qr = (ImageView) findViewById(R.id.qr);
        invitecode = (TextView) findViewById(R.id.invitecode_tv);
        HttpHelper.Get(_context, Consts.URL_user_myInviteCode, new HashMap<String, Object>(), new HttpUtils.IHttpListener<ResultData<MyInviteCodeModel>>() {
            @Override
            public void Success(ResultData<MyInviteCodeModel> rep) {
                if (rep.Code == 0) {
                    WindowManager wm = (WindowManager) _context
                            .getSystemService(Context.WINDOW_SERVICE);
                    width = wm.getDefaultDisplay().getWidth();
                    invitecode.setText(rep.Result.invitecode);
                    AsynImageLoader.getInstance().showImageAsyn(qr, rep.Result.url, R.drawable.logo);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) qr.getLayoutParams();
                    // For example, a screen width of 1080 gives the QR view 540 by 540.
                    lp.width = width / 2;
                    lp.height = width / 2;
                }
            }

            @Override
            public void Error() {

            }
        }, new TypeToken<ResultData<MyInviteCodeModel>>() {
        }.getType());

        qr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(_context, "正在保存", Toast.LENGTH_SHORT).show();
                // The cast requires the image view to hold a BitmapDrawable at the moment of the
                // press.
                Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
                saveImageToGallery(_context, image);
                return false;
            }
        });
    }

    /**
     * 保存bitmap到本地
     */
    public static void saveImageToGallery(Context context, Bitmap mBitmap) {
        // Files go into an SYXL folder at the external storage root, and the folder is created on
        // the first save.
        File appDir = new File(Environment.getExternalStorageDirectory(), "SYXL");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds names each file, so saves made at different moments do
        // not overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // JPEG quality 100 is the least lossy setting; try-with-resources closes the stream even
        // if writing throws, and write errors are only printed.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the gallery's copy is the saved picture: when storage can't take it, nothing was saved
        if (MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmap, fileName, null) == null) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The scan broadcast asks the media scanner to index the written file by its file URI.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolved once when the class loads: the external storage root when storage is mounted,
     * otherwise the fixed path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡

    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/syxl";//保存的确切位置


}
