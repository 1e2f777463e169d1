// Stand-in for Google Play services' legacy Places com.google.android.gms.location.places.GeoDataApi:
// autocomplete answered by Android's Geocoder for the text within the bounds, looked up off the
// main thread and delivered on it.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {

    GeoDataApi() {
    }

    /** The filter is not used (the app passes null). */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            final GoogleApiClient client, final String query, final LatLngBounds bounds, Object filter) {
        final Handler main = new Handler(Looper.getMainLooper());
        final GeocoderResult pending = new GeocoderResult();
        new Thread() {
            @Override
            public void run() {
                final List<String> texts = new ArrayList<>();
                try {
                    List<Address> addresses = new Geocoder(client.getContext()).getFromLocationName(query, 5,
                            bounds.southwest.latitude, bounds.southwest.longitude,
                            bounds.northeast.latitude, bounds.northeast.longitude);
                    for (Address address : addresses) {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                        }
                        texts.add(text.length() > 0 ? text.toString() : address.getFeatureName());
                    }
                } catch (IOException e) {
                    // A failed lookup still delivers an empty buffer, which callers cannot tell
                    // apart from a query with no matches; the Places buffer carries a Status for
                    // that.
                    e.printStackTrace();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        pending.deliver(new AutocompletePredictionBuffer(texts));
                    }
                });
            }
        }.start();
        return pending;
    }

    /** Lives on the main thread: the callback gets the buffer once both have arrived. */
    private static class GeocoderResult extends PendingResult<AutocompletePredictionBuffer> {

        private AutocompletePredictionBuffer result;
        private ResultCallback<? super AutocompletePredictionBuffer> callback;

        @Override
        public void setResultCallback(ResultCallback<? super AutocompletePredictionBuffer> callback) {
            this.callback = callback;
            if (result != null) {
                callback.onResult(result);
            }
        }

        void deliver(AutocompletePredictionBuffer result) {
            this.result = result;
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
