/*
 * Stand-in for the request and its builder of the Fast Android Networking library
 * (com.androidnetworking), which no Maven registry serves. Only the chain the app uses:
 *   AndroidNetworking.post(url).setContentType(..).addByteBody(..).setTag(..)[.setOkHttpClient(..)]
 *       .setPriority(..).build().getAsString(listener)
 * The POST is sent by OkHttp 3 on OkHttp's worker threads; the listener is called on the main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private final PostRequestBuilder request;

    private ANRequest(PostRequestBuilder request) {
        this.request = request;
    }

    /**
     * Sends the request. A 2xx answer gives onResponse(body text); any other status gives onError
     * with the status code and body; no answer at all gives onError with code 0, "connectionError".
     */
    public void getAsString(final StringRequestListener listener) {
        Request post = new Request.Builder()
                .url(request.url)
                .post(RequestBody.create(MediaType.parse(request.contentType), request.body))
                .build();

        OkHttpClient client = request.okHttpClient != null ? request.okHttpClient : AndroidNetworking.getClient();
        client.newCall(post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(0, null, "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    ResponseBody responseBody = response.body();
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(0, null, "connectionError", e));
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    final String result = text;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(result);
                        }
                    });
                } else {
                    deliverError(listener, new ANError(response.code(), text, "responseFromServerError", null));
                }
            }
        });
    }

    private static void deliverError(final StringRequestListener listener, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class PostRequestBuilder {

        private final String url;
        private String contentType;
        private byte[] body;
        private OkHttpClient okHttpClient;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            this.body = body;
            return this;
        }

        /** Accepted and not used: nothing cancels requests by tag. */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /** A client of the caller's own (e.g. longer timeouts) for this request only. */
        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /** Accepted and not used: requests are sent in the order they are made. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
