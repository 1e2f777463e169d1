/*
 * Crops a bitmap to its centred square, then paints that square through a clamped shader into a
 * new anti-aliased circle with the same side, recycling each intermediate so only the circle
 * survives.
 */
package me.garvator.glassnotes.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle.
 */
public class CircleTransform
implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int min = Math.min(source.getWidth(), source.getHeight());
        // A 300x200 source gives min 200 and a crop at x 50, y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - min) / 2, (source.getHeight() - min) / 2, min, min);
        if (squared != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = min / 2.0f;
        canvas.drawCircle(r, r, r, paint);
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        // A fixed key means every instance shares one cache entry per image.
        return "circle";
    }
}
