/*
 * Base for the app's HTTP handlers. addQueueAndStart issues a GET for the stored URL with this
 * object as the loopj response handler, a success hands the body to the subclass's onPostExecute,
 * and subclasses report back through the OnPostListener.
 */
package com.melleno.cheap.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melleno.cheap.helper.LogHelper;

import org.apache.http.Header;

public abstract class UrlTargetHandler extends AsyncHttpResponseHandler {

    private static final String TAG = "UrlTargetHandler";

    public interface OnPostListener {
        void onPostListener(Object o);
    }

    protected OnPostListener onPostListener;
    private final String url;

    public UrlTargetHandler(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setOnPostListener(OnPostListener onPostListener) {
        this.onPostListener = onPostListener;
    }

    public void addQueueAndStart() {
        HttpHelper.get(getUrl(), null, this);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onPostExecute(responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failures are only logged and onPostExecute is not called, so no listener hears about a
        // failed request.
        LogHelper.e(TAG, String.format("%d", statusCode), error);
    }

    public abstract void onPostExecute(byte[] bytes);
}
