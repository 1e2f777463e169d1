// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (its native decoder is
// built for Android only): shows the GIF's first frame, decoded by BitmapFactory; it does not
// animate, so stop() has nothing to stop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void stop() {
    }
}
