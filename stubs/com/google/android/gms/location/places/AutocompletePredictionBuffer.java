// Stand-in for Google Play services' legacy Places
// com.google.android.gms.location.places.AutocompletePredictionBuffer: the predictions of one
// autocomplete query.
package com.google.android.gms.location.places;

import java.util.List;

public class AutocompletePredictionBuffer {

    private final List<String> texts;

    AutocompletePredictionBuffer(List<String> texts) {
        this.texts = texts;
    }

    public int getCount() {
        return texts.size();
    }

    public AutocompletePrediction get(int position) {
        return new AutocompletePrediction(texts.get(position));
    }

    public void release() {
    }
}
