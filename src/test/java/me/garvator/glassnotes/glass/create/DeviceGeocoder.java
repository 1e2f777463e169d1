package me.garvator.glassnotes.glass.create;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder (the host): finds the places a test lists, by name or at their point. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    static final List<Address> places = new ArrayList<>();
    /** Whether a point was looked up on the main thread, which a screen must not block. */
    static boolean onMainThread;

    @Implementation
    protected void getFromLocationName(String name, int max, double lowLat, double lowLng, double highLat,
                                       double highLng, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places)
            if (found.size() < max && place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
                found.add(place);
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
        onMainThread |= Looper.myLooper() == Looper.getMainLooper();
        List<Address> found = new ArrayList<>();
        for (Address place : places)
            if (found.size() < max && place.getLatitude() == lat && place.getLongitude() == lng)
                found.add(place);
        listener.onGeocode(found);
    }
}
