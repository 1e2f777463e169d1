// Stand-in for Google Play services' legacy Places
// com.google.android.gms.location.places.AutocompletePrediction: one prediction's full text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final String fullText;

    AutocompletePrediction(String fullText) {
        this.fullText = fullText;
    }

    /** The style would mark the matched part; plain text is returned. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
