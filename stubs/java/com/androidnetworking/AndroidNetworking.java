/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no Maven registry
 * serves. It holds only what the app calls: initialize, and post(url) with the request chain after
 * it (see ANRequest). The HTTP is done by OkHttp 3; see ANRequest.getAsString.
 */
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    /**
     * Makes the shared OkHttp client. The context is not needed by this stand-in.
     */
    public static void initialize(Context context) {
        getClient();
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** The client of every request that was not given its own (setOkHttpClient). */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
