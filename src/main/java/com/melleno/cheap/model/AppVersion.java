/*
 * Holds one release description parsed from a JSON object: version code, name, package file name,
 * download url, publish date and checksum string. Each is read once in the constructor and exposed
 * through getters.
 */
package com.melleno.cheap.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion {
	private static final String JSON_VERSION_CODE = "version_code";
	private static final String JSON_VERSION_NAME = "version_name";
	private static final String JSON_APK_NAME = "apk_name";
	private static final String JSON_APP_URL = "app_url";
	private static final String JSON_DATE = "publish_date";
	private static final String JSON_MD5 = "md5";
	
	private final int versionCode;
	private final String versionName;
	private final String apkName;
	private final String appUrl;
	private final String date;
	private final String md5;
	/**
	 * Reads all six keys. A missing key makes the JSONObject getter throw JSONException, so no
	 * partly filled object is returned. The date stays a raw string.
	 */
	public AppVersion(JSONObject jsonObject) throws JSONException {
		versionCode = jsonObject.getInt(JSON_VERSION_CODE);
		versionName = jsonObject.getString(JSON_VERSION_NAME);
		apkName = jsonObject.getString(JSON_APK_NAME);
		appUrl = jsonObject.getString(JSON_APP_URL);
		date = jsonObject.getString(JSON_DATE);
		md5 = jsonObject.getString(JSON_MD5);
	}
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getApkName() {
		return apkName;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public String getDate() {
		return date;
	}
	public String getMd5() {
		return md5;
	}
}
