package me.garvator.glassnotes.util.ml;

import android.graphics.Matrix;

public class ImageUtils {

    /**
     * Maps a srcWidth x srcHeight frame onto a dstWidth x dstHeight one, turned by
     * applyRotation degrees (a multiple of 90). With maintainAspectRatio the frame is scaled
     * evenly to cover the destination and centred (a centre crop); without it, each axis is
     * stretched to fit.
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int applyRotation, boolean maintainAspectRatio) {
        Matrix matrix = new Matrix();

        // Rotate and scale about the frame's centre.
        matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
        matrix.postRotate(applyRotation);

        // A quarter turn swaps the frame's width and height.
        boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        int inWidth = transpose ? srcHeight : srcWidth;
        int inHeight = transpose ? srcWidth : srcHeight;

        if (inWidth != dstWidth || inHeight != dstHeight) {
            float scaleX = dstWidth / (float) inWidth;
            float scaleY = dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                float scale = Math.max(scaleX, scaleY);
                matrix.postScale(scale, scale);
            } else {
                matrix.postScale(scaleX, scaleY);
            }
        }

        matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        return matrix;
    }
}
