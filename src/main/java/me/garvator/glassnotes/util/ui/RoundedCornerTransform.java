/*
 * A Picasso transformation that crops an image to its centred square and redraws it with rounded
 * corners. The crop is painted through a shader onto a new square bitmap, and key keeps results
 * for different radii apart in Picasso's cache.
 */
package me.garvator.glassnotes.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornerTransform
implements Transformation {

    private float radius;

    public RoundedCornerTransform() {
        this.radius = 0.0f;
    }

    public RoundedCornerTransform(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int min = Math.min(source.getWidth(), source.getHeight());
        // Centres the crop: for a 300x200 source, min is 200 and the square starts at x 50, y 0.
        Bitmap bitmap = Bitmap.createBitmap(source, (source.getWidth() - min) / 2, (source.getHeight() - min) / 2, min, min);
        if (bitmap != source) {
            source.recycle();
        }
        Bitmap copy = Bitmap.createBitmap(min, min, source.getConfig());
        if (copy == null) {
            copy = source;
        }
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Without a set radius the corner is an eighth of the side, e.g. 25 for a 200 px square;
        // any non-zero radius overrides it.
        float localRadius = min / 8.0f;
        if (radius != 0) localRadius = radius;
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, min, min), localRadius, localRadius, paint);
        bitmap.recycle();
        return copy;
    }

    @Override
    public String key() {
        // Includes the radius so transforms with different radii are cached separately.
        return "rounded_corners" + radius;
    }
}
