/*
 * Sends every GET through one shared AsyncHttpClient, so cancel() aborts all requests made through
 * it, interrupting ones already running.
 */
package com.melleno.cheap.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void cancel() {
        client.cancelAllRequests(true);
    }
}
