/*
 * Stand-in for com.androidnetworking.interfaces.StringRequestListener of the Fast Android
 * Networking library (not served by any Maven registry). Both methods are called on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
