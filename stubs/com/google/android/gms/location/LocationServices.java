// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: only the
// API token.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();
}
