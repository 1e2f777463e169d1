// Stand-in for the Facebook SDK's com.facebook.GraphResponse: handed to the request's callback
// beside the answer; the app reads nothing from it.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
