/*
 * Passes the response body, decoded as a String, to the listener, which must be set before the
 * request completes.
 */
package com.melleno.cheap.network;

public class VersionUrlTargetHandler extends UrlTargetHandler {
    public VersionUrlTargetHandler(String url) {
        super(url);
    }

    @Override
    public void onPostExecute(byte[] bytes) {
        onPostListener.onPostListener(new String(bytes));
    }
}
