/*
 * An invisible go-between screen. onCreate at once asks for content of any image type.
 * onActivityResult copies the chosen content into a new file in the cache directory, sets the
 * result and finishes. A cancel or a failed copy both end with RESULT_CANCELED.
 */
package com.fenrania.syspapp.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the system image picker and copies the picked image into an app file. The result carries
 * that file's path in the extra "photo_path". It has no layout of its own.
 */
public class SelectPicActivity extends Activity {
    /**
     * Request code for the picker. onActivityResult never checks it, because this is the only
     * request the screen makes.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // The caller takes the text after the last dot as the extension.
                File file = new File(getCacheDir(), "pic" + System.currentTimeMillis() + ".jpg");
                // data.getData() is the URI of the picked content. Its bytes are copied unchanged,
                // so the file holds the source's own format whatever extension its name has.
                InputStream in = getContentResolver().openInputStream(data.getData());
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                Intent result = new Intent();
                result.putExtra("photo_path", file.getAbsolutePath());
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
