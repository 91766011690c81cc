/*
 * Reads a whole file from the app's assets into a byte array by copying it through a 1024-byte
 * buffer into an in-memory stream. Both streams are closed in the finally block whether the read
 * succeeds or fails, and errors while closing are only printed.
 */
package com.melleno.cheap.helper;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class AssetReaderHelper {

	private static final String TAG = "AssetReaderHelper";

	public static byte[] readAssetFile(Context context, String fileName) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		ByteArrayOutputStream bs = null;
		byte[] bytes = null;
		try {
			is = assetManager.open(fileName);
			bs = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int result = 0;
			// The loop ends when read returns -1 at the end of the stream.
			while (( result = is.read(buffer, 0, 1024)) > 0) {
				bs.write(buffer, 0, result);
			}
			bytes = bs.toByteArray();
		} catch (IOException e) {
			LogHelper.e(TAG, "fails to read asset file", e);
			// On a read failure callers get an empty array rather than null.
			// ProductDetailFormatter relies on this through its empty-template check.
			return "".getBytes();
		} finally {
			IoClose(is);
			IoClose(bs);
		}

		return bytes;

	}

	private static void IoClose(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
