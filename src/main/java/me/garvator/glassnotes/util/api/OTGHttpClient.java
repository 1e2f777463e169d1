/*
 * An AsyncHttpClient whose constructor sets a ten-second connect timeout (1000 ms × 10).
 */
package me.garvator.glassnotes.util.api;

import com.loopj.android.http.AsyncHttpClient;

public class OTGHttpClient extends AsyncHttpClient {
    public static final int CONNECTION_TIMEOUT = 1000 * 10;
    public OTGHttpClient() {
        this.setConnectTimeout(CONNECTION_TIMEOUT);
    }
}
