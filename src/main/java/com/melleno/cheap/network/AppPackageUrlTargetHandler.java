/*
 * Writes a downloaded response body to the file path given at construction, then tells the
 * listener, with a null argument, that the file is ready.
 */
package com.melleno.cheap.network;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppPackageUrlTargetHandler extends UrlTargetHandler {
    private final String path;

    public AppPackageUrlTargetHandler(String url, String path) {
        super(url);
        this.path = path;
    }

    @Override
    public void onPostExecute(byte[] bytes) {
        DataOutputStream dataOutputStream = null;
        try {
            // FileOutputStream creates or truncates the file at path. The listener is reached only
            // after both write and close succeed, so on an IOException it is never called.
            dataOutputStream = new DataOutputStream(new FileOutputStream(path));
            dataOutputStream.write(bytes);
            dataOutputStream.close();
            onPostListener.onPostListener(null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
