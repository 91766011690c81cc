/*
 * Stand-in for ShareSDK's framework, a social-share SDK that no registry serves here. It keeps
 * only the call that the app makes; the share panel of this stand-in needs no setting up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here, unlike ShareSDK, which initializes itself.
	 */
	public static void initSDK(Context context) {
	}
}
