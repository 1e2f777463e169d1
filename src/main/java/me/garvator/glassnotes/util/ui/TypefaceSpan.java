/*
 * A text span that measures and draws its text with a font loaded from the app's assets. Fonts are
 * looked up by name in a shared cache of up to twelve entries and read from the assets' fonts
 * folder on a miss, so setContext must be called before a span is built.
 */
package me.garvator.glassnotes.util.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

public class TypefaceSpan
extends MetricAffectingSpan {
    public TypefaceSpan(String typefaceName) {
        mTypeface = sTypefaceCache.get(typefaceName);

        if (mTypeface == null) {
            String fileName = typefaceName;
            // A bare name gets .ttf appended, e.g. "title" loads fonts/title.ttf, while a name
            // containing a dot is used as given.
            if (!fileName.contains(".")) {
                fileName += ".ttf";
            }
            mTypeface = Typeface.createFromAsset(TypefaceSpan.context.getApplicationContext().getAssets(), "fonts/" + fileName);

            // Cache the loaded Typeface
            sTypefaceCache.put(typefaceName, mTypeface);
        }
    }
    /**
     * Keyed by the name as passed in, so "x" and "x.ttf" are cached as separate entries.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);
    private Typeface mTypeface;
    private static Context context;
    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring and drawing get the same typeface and flag, so measured widths match the drawn
        // glyphs.
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Sets the context used to load fonts from the assets.
     * @param context context whose application assets hold the fonts
     */
    public static void setContext(Context context) {
        TypefaceSpan.context = context;
    }
}
