/*
 * Checks a file against an expected MD5 hex string; read or digest failures are logged and count
 * as a mismatch.
 */
package com.melleno.cheap.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	private static final String TAG = "Md5Util";

	public static boolean checkMd5(File file, String md5) {
		try (InputStream is = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int result;
			while ((result = is.read(buffer)) > 0) {
				digest.update(buffer, 0, result);
			}
			// Signum 1 keeps the digest positive, and %032x puts back leading zero digits so the
			// string always has 32 characters.
			String fileMd5 = String.format("%032x", new BigInteger(1, digest.digest()));
			return fileMd5.equalsIgnoreCase(md5);
		} catch (IOException | NoSuchAlgorithmException e) {
			LogHelper.e(TAG, "fails to compute md5", e);
			return false;
		}
	}
}
