/*
 * Runs a camera preview on a SurfaceView and tries to decode a QR code from every preview frame,
 * stopping at the first success. The camera exists from onResume to onPause, while the surface is
 * created and destroyed through the SurfaceHolder callbacks. Either event can come first, so the
 * preview starts only when both hasSurface is set and camera is non-null. The first decoded text
 * goes to handleResult, which either returns it or forwards it, and then finishes the activity.
 */
package com.fenrania.syspapp.view.home;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

import java.io.IOException;

/**
 * Scans a QR code from the camera's preview frames. With the extra "f" = "1" the text goes back
 * to the caller as "inviteCode"; otherwise it opens AvoidFakeActivity with it as "result".
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    /**
     * surfaceCreated sets this flag and surfaceDestroyed clears it; onResume starts the preview
     * only when it is true.
     */
    private boolean hasSurface = false;
    private QRCodeReader reader = new QRCodeReader();

    public CaptureActivity() {
        super(R.layout.activity_capture);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "扫一扫", true);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default camera is opened again on every resume, because onPause releases it.
        camera = Camera.open();
        // Read once after each open; onPreviewFrame uses these dimensions to interpret every frame
        // buffer.
        previewSize = camera.getParameters().getPreviewSize();
        // Registered here, so frames are read even before the surface is ready.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release, so no frame is delivered for a camera that has
        // already been released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            // An IOException here is only logged, and the preview is started anyway.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sensor is landscape; turn the picture upright for a portrait screen.
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        // camera is null while the activity is paused; in that case onResume starts the preview
        // later.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    // Each frame is NV21; its first width*height bytes are the luminance plane that zxing reads.
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        Result result;
        try {
            // HybridBinarizer turns the luminance into black and white before the QR reader looks
            // for a code.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
            return;
        } finally {
            // In finally, the reader's state is cleared between frames whether the decode
            // succeeded or failed.
            reader.reset();
        }
        // Removing the callback first stops later frames from delivering the same code again
        // before finish takes effect.
        camera.setPreviewCallback(null);
        handleResult(result.getText());
    }

    private void handleResult(String text) {
        // The literal comes first in the comparison, so a missing extra, which is null, takes the
        // else branch without an exception.
        if ("1".equals(getIntent().getStringExtra("f"))) {
            Intent intent = new Intent();
            intent.putExtra("inviteCode", text);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent(_context, AvoidFakeActivity.class);
            intent.putExtra("result", text);
            startActivity(intent);
        }
        finish();
    }
}
