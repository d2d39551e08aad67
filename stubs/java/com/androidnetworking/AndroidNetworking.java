/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no Maven registry
 * serves. It holds only what the app calls: initialize, post(url) and the request chain after it
 * (see ANRequest), and cancel(tag). The HTTP is done by OkHttp 3; see ANRequest.getAsString.
 */
package com.androidnetworking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;
    // calls sent and not yet answered, so that cancel(tag) can find them
    private static final List<Call> runningCalls = new ArrayList<>();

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

    /**
     * Cancels every running request with this tag; a cancelled request calls no listener.
     */
    public static void cancel(Object tag) {
        synchronized (runningCalls) {
            for (Call call : runningCalls) {
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /** The client of every request that was not given its own (setOkHttpClient). */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static void callStarted(Call call) {
        synchronized (runningCalls) {
            runningCalls.add(call);
        }
    }

    static void callFinished(Call call) {
        synchronized (runningCalls) {
            runningCalls.remove(call);
        }
    }
}
