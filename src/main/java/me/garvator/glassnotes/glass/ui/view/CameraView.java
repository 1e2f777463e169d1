package me.garvator.glassnotes.glass.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Back camera preview. The camera opens when the window shows (after START_DELAY while
 * shouldDelay is set) and is released when it hides or the view is detached; the preview runs
 * while the surface exists. setShouldSaveBitmap(true) keeps the next preview frame for getBitmap.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int START_DELAY = 1000;

    private Camera camera;
    private boolean surfaceReady = false;
    private boolean shouldDelay = true;
    private boolean shouldSaveBitmap = false;
    private Bitmap bitmap;

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startCamera();
        }
    };

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setShouldDelay(boolean shouldDelay) {
        this.shouldDelay = shouldDelay;
    }

    /**
     * Passing true drops the kept frame, so getBitmap is null until the next frame arrives.
     */
    public void setShouldSaveBitmap(boolean shouldSaveBitmap) {
        this.shouldSaveBitmap = shouldSaveBitmap;
        if (shouldSaveBitmap) {
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Opens the camera if needed and (re)starts the preview once the surface exists. Frames reach
     * onPreviewFrame from then on.
     */
    public void startCamera() {
        try {
            if (camera == null) {
                camera = Camera.open();
                if (camera == null) {
                    return;
                }
                // The screen is portrait and the back sensor is mounted landscape.
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewCallback(this);
            if (surfaceReady) {
                camera.stopPreview();
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        removeCallbacks(startRunnable);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            removeCallbacks(startRunnable);
            postDelayed(startRunnable, shouldDelay ? START_DELAY : 0);
        } else {
            releaseCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            startCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Preview frames are NV21. Only a requested frame is converted, pixel by pixel (YUV to RGB), to
     * a Bitmap.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!shouldSaveBitmap) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] pixels = new int[size.width * size.height];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int luma = data[y * size.width + x] & 0xFF;
                // One V,U pair per 2x2 block, after the luma plane.
                int uv = size.width * size.height + (y / 2) * size.width + (x & ~1);
                int v = (data[uv] & 0xFF) - 128;
                int u = (data[uv + 1] & 0xFF) - 128;
                pixels[y * size.width + x] = Color.rgb(clamp(luma + 1.402f * v),
                        clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        bitmap = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
        shouldSaveBitmap = false;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
