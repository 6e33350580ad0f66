/*
 * Runs a bound service that floats a button over other apps and, on each tap, builds a fresh
 * MediaProjection from the stored consent, mirrors the screen into an ImageReader and saves the
 * first frame as a PNG in app storage. Clients get the instance through LocalBinder and must set
 * the listener before a tap, since every outcome is sent to it.
 */
package com.dorrezo;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Bound by RNScreenCaptureModule: shows the floating button and, on its tap, captures the screen
 * from the consent kept in MediaProjectionSingleton.
 */
public class LocalService extends Service {
    /**
     * Also the name given to each capture's virtual display.
     */
    private static final String TAG = "LocalService";
    private final IBinder mBinder = new LocalBinder();
    private OnCaptureImageListener mListener;
    /**
     * Non-null exactly while the button is in the window manager; show and hide test it so the
     * view is never added twice or removed when absent.
     */
    private View mFloatView;

    public interface OnCaptureImageListener {
        void onSuccess(String path);

        void onFailed(String errorMsg);
    }

    public class LocalBinder extends Binder {
        public LocalService getService() {
            return LocalService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing if the button is already shown; adding the overlay window needs the
     * draw-over-apps permission.
     */
    public void showFloatView() {
        if (mFloatView != null) {
            return;
        }
        mFloatView = LayoutInflater.from(this).inflate(R.layout.float_layout, null);
        mFloatView.findViewById(R.id.float_id).setOnClickListener(v -> captureScreen());
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android 8.0 (API 26); older releases
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the window beneath while the button still
        // receives taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mFloatView, params);
    }

    public void hideFloatView() {
        if (mFloatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mFloatView);
            mFloatView = null;
        }
    }

    private void captureScreen() {
        MediaProjectionSingleton consent = MediaProjectionSingleton.getInstance();
        // A result of 0 equals RESULT_CANCELED and is also the unset default, so both count as no
        // consent.
        if (consent.getIntent() == null || consent.getResult() == 0) {
            mListener.onFailed("No screen capture permission");
            return;
        }
        try {
            MediaProjection projection = consent.getMediaProjectionManager().getMediaProjection(consent.getResult(), consent.getIntent());
            if (projection == null) {
                mListener.onFailed("No media projection");
                return;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // RGBA_8888 gives four bytes per pixel, in the byte order an ARGB_8888 bitmap copies
            // from a buffer.
            ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            // API 34 and above refuse a virtual display to a projection without a callback.
            projection.registerCallback(new MediaProjection.Callback() {
            }, null);
            VirtualDisplay display = projection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
            // A null handler delivers frames on the calling thread's looper, here the main thread
            // that ran the click.
            reader.setOnImageAvailableListener(r -> {
                // Unregistering first means only one frame is saved, even though the mirror keeps
                // producing more.
                r.setOnImageAvailableListener(null, null);
                try (Image image = r.acquireLatestImage()) {
                    if (image == null) {
                        mListener.onFailed("No frame");
                    } else {
                        mListener.onSuccess(savePng(image, width, height));
                    }
                } catch (Exception e) {
                    mListener.onFailed(String.valueOf(e));
                } finally {
                    // Runs on success and failure alike, so each tap's display, reader and
                    // projection are released.
                    display.release();
                    r.close();
                    projection.stop();
                }
            }, null);
        } catch (Exception e) {
            mListener.onFailed(String.valueOf(e));
        }
    }

    private String savePng(Image image, int width, int height) throws Exception {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Row width in pixels including padding: a 1080-pixel screen with a 4352-byte row stride
        // and 4-byte pixels gives 1088, so the bitmap takes the buffer row for row.
        int rowWidth = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        File file = new File(getFilesDir(), "capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Cropping to width by height drops the padding columns; PNG is lossless, so the
            // quality of 100 has no effect.
            Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
