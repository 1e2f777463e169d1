// Stand-in for Google Play services' legacy Places com.google.android.gms.location.places.Places:
// the API token and the GeoDataApi entry point.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {

    public static final Api GEO_DATA_API = new Api();

    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
